/*
 * Shows one shop passed in by the launching Intent and offers two actions on it. onCreate reads
 * the ShopEntity extra before inflating the layout, then initViews binds the views, wires the
 * clicks and calls freshData, so the entity must be set before initViews runs. freshData copies
 * the name, category, scores and open time into text views and loads the logo through ImageLoader.
 * Tapping the description row opens ShopDetailDescActivity with the shop's description. Tapping
 * the service row records the shop as a contact in FriendListTable and opens a RongIM private chat
 * keyed by the shop id.
 */
package com.hx.socialapp.activity.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.ShopEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.db.FriendListTable;
import com.hx.socialapp.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class ShopDetailActivity extends BaseActivity implements OnClickListener {
    private static final String TAG = "ShopDetailActivity";
    /**
     * Intent extra key under which the caller must put a Serializable ShopEntity; onCreate reads
     * it back with getSerializableExtra.
     */
    public static final String item = "item";
    private Context mContext;

    private TextView mTitleText;
    private ShopEntity mShopItem = new ShopEntity();

    private ImageView mShopImage;
    private TextView mShopName;
    private TextView mShopType;
    private TextView mShopCommmodityScore;
    private TextView mShopServiceScore;
    private TextView mShopLogisticsScore;
    private TextView mShopOpenTime;
    private RelativeLayout mDescLayout;
    private RelativeLayout mServiceLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        // Read before initViews, since freshData reads mShopItem straight away; the cast assumes
        // the extra is a ShopEntity.
        this.mShopItem = (ShopEntity) getIntent().getSerializableExtra(item);
        this.setContentView(R.layout.activity_shopdetail);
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
        mShopImage = (ImageView) findViewById(R.id.shop_detail_image);
        mShopName = (TextView) findViewById(R.id.shop_detail_name);
        mShopType = (TextView) findViewById(R.id.shop_detail_type);
        mShopCommmodityScore = (TextView) findViewById(R.id.shop_commodity_score);
        mShopServiceScore = (TextView) findViewById(R.id.shop_service_score);
        mShopLogisticsScore = (TextView) findViewById(R.id.shop_logistics_score);
        mShopOpenTime = (TextView) findViewById(R.id.shop_detail_time);
        findViewById(R.id.shop_detail_service_layout).setOnClickListener(this);
        findViewById(R.id.shop_detail_desc_layout).setOnClickListener(this);
        findViewById(R.id.title_layout).setBackgroundColor(
                this.getResources().getColor(R.color.white));
        findViewById(R.id.back_image).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ShopDetailActivity.this.finish();
            }
        });
        mTitleText.setText(this.mContext.getResources().getString(R.string.store_shop_detail));
        mTitleText.setTextColor(this.getResources().getColor(R.color.title_color));
        // Runs last so every view field above is already found before freshData writes into it.
        freshData();
    }

    private void freshData() {
        mShopName.setText(mShopItem.getShopname());
        mShopType.setText(mShopItem.getShopcatid());
        // Appending an empty string turns each score into a String, so the CharSequence overload
        // of setText is used.
        mShopCommmodityScore.setText(mShopItem.getProductevaluate() + "");
        mShopServiceScore.setText(mShopItem.getServiceevaluate() + "");
        mShopLogisticsScore.setText(mShopItem.getLogisticsevaluate() + "");
        mShopOpenTime.setText(mShopItem.getCreatetime());
        // The image field is appended to a fixed host prefix to form the full URL; the chat avatar
        // below builds the same URL, so both must change together.
        ImageLoader.getInstance().displayImage("https://img.example:" + mShopItem.getImage(),
                mShopImage, Utils.setLoaderRoundImg());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_detail_desc_layout:// 商家描述
                Intent descintent = new Intent(this.mContext, ShopDetailDescActivity.class);
                Bundle descbundle = new Bundle();
                descbundle.putString(ShopDetailDescActivity.desc, mShopItem.getDescri());
                descintent.putExtras(descbundle);
                startActivity(descintent);
                break;
            case R.id.shop_detail_service_layout:// 联系客服
                // Looks up any stored contact row for the shop id. An empty id on the result means
                // no row exists, so the shop is inserted with sort tag "4"; otherwise the row is
                // updated and given the same tag.
                UserEntity entity = FriendListTable.getItem(mShopItem.getId());
                UserEntity entity0 = new UserEntity();
                entity0.setId(mShopItem.getId());
                entity0.setNickname(mShopItem.getShopname());
                entity0.setPhoto(mShopItem.getImage());
                if (TextUtils.isEmpty(entity.getId())) {
                    FriendListTable.insertUser(entity0, "4");
                } else {
                    entity0.setSort("4");
                    FriendListTable.updateUser(entity0);
                }
                // When getInstance returns null, the contact row is still saved but no chat opens.
                if (RongIM.getInstance() != null) {
                    // Caches the shop's id, name and logo URL as a user before the chat opens, so
                    // the conversation can show them for this id.
                    RongIM.getInstance().refreshUserInfoCache(
                            new UserInfo(mShopItem.getId(), mShopItem.getShopname(), Uri
                                    .parse("https://img.example:" + mShopItem.getImage())));
                    RongIM.getInstance().startPrivateChat(mContext, mShopItem.getId(),
                            mShopItem.getShopname());
                }
                break;
            default:
                break;
        }
    }
}
