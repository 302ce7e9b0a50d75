/*
 * Shows a static recharge failure screen from activity_recharge_fail, with no listeners and only
 * the system back behaviour.
 */
package com.hx.socialapp.activity.crowd;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;

/**
 * 充值失败
 */
public class RechargeFailActivity extends BaseActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_fail);
    }
}
