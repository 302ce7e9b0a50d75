/*
 * Shows a shop's description text on a plain screen with a back button. onCreate reads the string
 * extra under the desc key before calling initViews, which sets the title and puts that text into
 * the description view.
 */
package com.hx.socialapp.activity.store;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;

public class ShopDetailDescActivity extends BaseActivity implements OnClickListener {
    private static final String TAG = "ShopDetailDescActivity";
    private Context mContext;

    private TextView mTitleText;
    private TextView mShopDesc;
    /**
     * Extra key the caller must use for the description string; ShopDetailActivity puts it there
     * in a Bundle.
     */
    public static final String desc = "desc";
    private String mDsec = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        // Replaces the empty default; if the extra is absent this gives null, and setText then
        // shows no text.
        this.mDsec = getIntent().getStringExtra(desc);
        this.setContentView(R.layout.activity_shopdetaildesc);
        this.initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initViews() {
        mTitleText = (TextView) findViewById(R.id.title_text);
        mShopDesc = (TextView) findViewById(R.id.shop_detail_desc);
        findViewById(R.id.title_layout).setBackgroundColor(
                this.getResources().getColor(R.color.white));
        findViewById(R.id.back_image).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ShopDetailDescActivity.this.finish();
            }
        });
        mTitleText.setText(this.mContext.getResources().getString(R.string.store_shop_desc));
        mTitleText.setTextColor(this.getResources().getColor(R.color.title_color));
        mShopDesc.setText(mDsec);
    }

    /**
     * No view on this screen is registered with this listener; back is handled by its own
     * anonymous listener.
     */
    @Override
    public void onClick(View v) {
    }
}
