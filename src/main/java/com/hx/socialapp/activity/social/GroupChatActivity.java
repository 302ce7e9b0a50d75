/*
 * Group chat screen with a white title bar, a back button that closes it, and a "save" menu item.
 * The title is taken from the "title" query parameter of the launching intent's data URI, so
 * callers must start it with a URI that carries that parameter.
 */
package com.hx.socialapp.activity.social;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;

public class GroupChatActivity extends BaseActivity implements View.OnClickListener  {

    private Context mContext;
    private TextView mTitleText;
    private TextView mMenuText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_group_chat);
        initView();
    }

    private void initView()
    {
        mTitleText = (TextView)findViewById(R.id.title_text);
        mMenuText = (TextView)findViewById(R.id.menu_text);
        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupChatActivity.this.finish();
            }
        });
        mMenuText.setOnClickListener(this);
        mMenuText.setText(getResources().getString(R.string.save));
        // getData must return a URI here; with no query value for "title", getQueryParameter
        // returns null.
        mTitleText.setText(getIntent().getData().getQueryParameter("title"));
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.menu_text:
                break;
        }

    }
}
