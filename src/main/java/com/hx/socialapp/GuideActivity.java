/*
 * Decides at launch where the user goes and, on a first run, shows swipeable guide images fetched
 * from the server. onCreate reads the stored STATE and GUIDE flags and posts a runnable. A
 * logged-in user goes to SplashActivity, and a user who has already seen the guide goes there only
 * if this activity is still on top. Otherwise requestGuide fetches the ad list, whose adOpen
 * entries supply up to three image addresses. initViewPager turns these into pages and initPoint
 * into indicator dots, and onPageSelected keeps the dots and start button in step.
 */
package com.hx.socialapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.hx.socialapp.activity.login.LoginActivity;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.AdTypeEntity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 欢迎界面---可分别请求是否第一次进入软件
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPage;
    private List<View> viewList;
    private ViewGroup vg;
    private ImageView iv_point;
    /**
     * One indicator dot per page, in page order. It is built in initPoint and read in
     * onPageSelected.
     */
    private ImageView[] ivPointArray;
    private Button ib_start;
    private Context mContext;

    /**
     * Holds full image addresses. It is filled only in requestGuide's success branch and stops
     * growing at IMAGE_MAX entries.
     */
    private List<String> imageUrls = new ArrayList<String>();
    /**
     * Upper bound on guide pages. The loop in requestGuide breaks as soon as this many adOpen
     * entries have been collected.
     */
    private static int IMAGE_MAX = 3;
    private  List<AdTypeEntity> mGuideList=new ArrayList<AdTypeEntity>();


    /**
     * 判断程序是否登陆过
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Both flags default to false when nothing is stored, so a fresh install is treated as not
        // logged in and not yet guided.
        final Boolean isLogin = (Boolean) AppConfig.get(mContext, "STATE", false);
        final Boolean isGuide = (Boolean)AppConfig.get(mContext,"GUIDE",false); //是否有引导页
        // A zero delay still defers the runnable until onCreate returns. The layout and ib_start
        // below are therefore set up before requestGuide's callbacks change the button's
        // visibility.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Log.i("GuideActivity", "GuideActivity isLogin"+String.valueOf(isLogin));
                if (isLogin) {
                    startActivity(new Intent(GuideActivity.this, SplashActivity.class));
                    finish();
                } else {
                    if(!isGuide){
                        requestGuide();
                    }else{
                        //定时器有可能不在顶部，判断一下顶部的Activity与当前的是否相同
                        Activity topActivity = app.manager.getTopActivity();
                        // A null top activity also counts as being on top. finish runs whether or
                        // not the splash is started, so this screen closes on this branch.
                        if (topActivity == null || topActivity.getClass().equals(mContext.getClass())) {
                            startActivity(new Intent(GuideActivity.this, SplashActivity.class));
                        }
                        finish();
                    }
                }
            }
        }, 0);

        setContentView(R.layout.activity_guide);
        ib_start = (Button) findViewById(R.id.guide_start);
        ib_start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reads the login flag captured in onCreate, not a fresh value, so a login made
                // while this screen was open is not seen here.
                if(isLogin){
                    startActivity(new Intent(GuideActivity.this, MainActivity.class));
                }else{
                    startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                }
                GuideActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds one dot per entry in viewList, so initViewPager must run first or viewList is null.
     * Only the first dot gets the selected drawable. Each dot is 20 by 20 raw pixels, not dp, and
     * sits in its own vertical LinearLayout tagged with its index, with 5-pixel side margins.
     */
    private void initPoint() {
        vg = (ViewGroup) findViewById(R.id.guide_point_layout);
        ivPointArray = new ImageView[viewList.size()];
        LinearLayout myLinear;
        LinearLayout.LayoutParams linearLp;
        for (int i = 0, length = viewList.size(); i < length; i++) {
            iv_point = new ImageView(this);
            iv_point.setLayoutParams(new ViewGroup.LayoutParams(20,
                    20));
            ivPointArray[i] = iv_point;
            if (i == 0) {
                iv_point.setBackgroundResource(R.drawable.default_pagecontroller_d);
            } else {
                iv_point.setBackgroundResource(R.drawable.default_pagecontroller_n);
            }
            // 创建圆点的布局参数
            linearLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            myLinear = new LinearLayout(mContext);
            // 设置每个圆点左右的间距
            linearLp.setMargins(5, 0, 5, 0);
            myLinear.setOrientation(LinearLayout.VERTICAL);
            myLinear.setTag(i);
            vg.addView(myLinear, linearLp);
            myLinear.addView(ivPointArray[i]);
        }
    }

    /**
     * Creates one full-size ImageView per address in imageUrls, stretched with FIT_XY. The app's
     * image loader fills each view with placeholder drawables for loading and failure. An empty
     * imageUrls gives a pager with no pages.
     */
    private void initViewPager() {
        mViewPage = (ViewPager) findViewById(R.id.guide_viewpage);
        viewList = new ArrayList<View>();

        int len=imageUrls.size();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i=0;i<len;i++){
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            app.imageLoader.displayImage(imageUrls.get(i), imageView,Utils.setImageLoaderImg(R.drawable.pic_launchpage_fail, R.drawable.pic_launchpage, 0));
            viewList.add(imageView);
        }

        mViewPage.setAdapter(new GuidePageAdapter(viewList));
        mViewPage.setOnPageChangeListener(this);
    }

    /**
     * Serves a fixed list of pre-built views: each page object is its view itself. That is why
     * isViewFromObject compares by identity and destroyItem removes the same view instantiateItem
     * added.
     */
    public class GuidePageAdapter extends PagerAdapter {

        private List<View> viewList;

        public GuidePageAdapter(List<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of throwing.
            return viewList != null ? viewList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Loops over imageUrls while indexing ivPointArray; both have one entry per page once
        // initPoint has run. Example with three pages and position 1: dot 1 is set to selected and
        // dots 0 and 2 to normal. The start button then stays hidden until position 2, the last
        // page.
        for (int i = 0, length = imageUrls.size(); i < length; i++) {
            ivPointArray[position].setBackgroundResource(R.drawable.default_pagecontroller_d);
            if (position != i) {
                ivPointArray[i].setBackgroundResource(R.drawable.default_pagecontroller_n);
            }
        }
        if (position == imageUrls.size() - 1) {
            ib_start.setVisibility(View.VISIBLE);
        } else {
            ib_start.setVisibility(View.INVISIBLE);
        }
    }

    private void requestGuide() {
        // The reply is parsed twice, once as a Map to pull out the raw data field and once as
        // CommonEntity for the return code and message.
        RequestParams params = ParamsUtil.getInstances().getAdList(ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, ContantUrl.BASE_SP_HTTP+ ContantUrl.adList,new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String s) {

                Map map = Constant.getPerson(s,Map.class);
                CommonEntity commonEntity = Constant.getPerson(s,CommonEntity.class);
                String data=map.get("data")+"";
                if(commonEntity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)){
                    // The flag is saved as soon as a success code arrives, even if no adOpen entry
                    // is found. Later launches then take the splash branch in onCreate.
                    AppConfig.put(mContext,"GUIDE",true);
                    mGuideList= Constant.getPersons(data,AdTypeEntity.class);
                    for(int i=0;i<mGuideList.size();i++){
                        // Only entries named adOpen count, and each relative picture path gets
                        // BASE_SP_HTTP prefixed. The size check after each entry ends the loop at
                        // three, so five matching entries still give three pages.
                        if(mGuideList.get(i).getName().equals(ContantUrl.adOpen)){
                            imageUrls.add(ContantUrl.BASE_SP_HTTP+mGuideList.get(i).getPicpath());
                        }
                        if(imageUrls.size()==IMAGE_MAX){
                            break;
                        }
                    }
                    initViewPager();
                    initPoint();

                }else{
                    Toast.makeText(mContext, commonEntity.getRtnMsg(), Toast.LENGTH_SHORT).show();
                }
                // With zero or one image there is nothing to swipe to, so the button shows at
                // once. With more it stays hidden until onPageSelected reaches the last page.
                if(imageUrls.size() <=1){
                    ib_start.setVisibility(View.VISIBLE);
                }else{
                    ib_start.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(int errorNo, String errorMsg) {
                // On failure imageUrls is still empty, so the button is shown and the pager is
                // built with no pages.
                if(imageUrls.size() <=1){
                    ib_start.setVisibility(View.VISIBLE);
                }else{
                    ib_start.setVisibility(View.INVISIBLE);
                }
                initViewPager();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
