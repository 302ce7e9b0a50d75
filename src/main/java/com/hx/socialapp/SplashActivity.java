/*
 * Shows the splash layout for DELAY ms, then reads the "STATE" login flag (false when unset) and
 * opens MainActivity or LoginActivity, finishing itself.
 */
package com.hx.socialapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.hx.socialapp.activity.login.LoginActivity;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.util.AppConfig;

/**
 * 启动页---停留片刻，然后按登录状态进入主界面或登录界面
 */
public class SplashActivity extends BaseActivity {
    private static final int DELAY = 2000;//停留时间

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mHandler.postDelayed(new Runnable() {
            public void run() {
                Boolean isLogin = (Boolean) AppConfig.get(SplashActivity.this, "STATE", false);
                startActivity(new Intent(SplashActivity.this, isLogin ? MainActivity.class : LoginActivity.class));
                finish();
            }
        }, DELAY);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending jump, so leaving within the delay starts no further screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
