/*
 * Opens the change-transaction-password screen; the code only sets the title text and colour and
 * makes the back arrow close the activity.
 */
package com.hx.socialapp.activity.crowd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;

/**
 * 修改交易密码
 */

public class ModifyTranPasswordActivity extends BaseActivity {

    private TextView mTitleText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_tran_pass);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setText(getResources().getString(R.string.modifyTranPass));
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));
        // Finishing the activity returns to whichever screen started it.
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
