/*
 * Shows a trade-password screen under the shared title bar. The back arrow closes it. The modify
 * button opens ModifyTranPasswordActivity and leaves this page on the back stack, with no data
 * passed either way.
 */
package com.hx.socialapp.activity.crowd;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;

/**
 * 设置交易密码
 */
public class SetTranPasswordActivity extends BaseActivity {


    private TextView mTitleText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_tranpass);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setText(getResources().getString(R.string.setTranPass));
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 关闭当前页面
                finish();
            }
        });

        // No extras are passed, and this page is not finished here, so backing out of the modify
        // screen returns to it.
        findViewById(R.id.btn_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetTranPasswordActivity.this, ModifyTranPasswordActivity.class));
            }
        });

    }
}
