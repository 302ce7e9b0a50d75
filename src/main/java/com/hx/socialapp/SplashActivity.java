package com.hx.socialapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.hx.socialapp.activity.login.LoginActivity;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.AdTypeEntity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;

import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 启动页---显示开机广告，然后按登录状态进入主界面或登录界面
 */
public class SplashActivity extends BaseActivity {
    private static final int DELAY = 2000;//广告停留时间

    private ImageView mAdImage;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mAdImage = (ImageView) findViewById(R.id.splash_image);
        requestAd();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                Boolean isLogin = (Boolean) AppConfig.get(SplashActivity.this, "STATE", false);
                startActivity(new Intent(SplashActivity.this, isLogin ? MainActivity.class : LoginActivity.class));
                finish();
            }
        }, DELAY);
    }

    private void requestAd() {
        RequestParams params = ParamsUtil.getInstances().getAdList(ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(this, params, ContantUrl.BASE_SP_HTTP + ContantUrl.adList, new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                Map map = (Map) Constant.getPerson(result, Map.class);
                CommonEntity info = (CommonEntity) Constant.getPerson(result, CommonEntity.class);
                if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    List<AdTypeEntity> list = Constant.getPersons(map.get("data") + "", AdTypeEntity.class);
                    for (AdTypeEntity item : list) {
                        if (ContantUrl.adOpen.equals(item.getName())) {
                            app.imageLoader.displayImage(ContantUrl.BASE_SP_HTTP + item.getPicpath(), mAdImage,
                                    Utils.setImageLoaderImg(R.drawable.pic_launchpage_fail, R.drawable.pic_launchpage, 0));
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String errorMsg) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
