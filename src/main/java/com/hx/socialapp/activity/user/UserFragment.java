/*
 * Renders the profile tab from the user object stored under the "USER" key and routes taps on its
 * rows to other screens. Each resume rereads that stored object and fills in the nickname, sex
 * icon, grade, address and avatar. It then posts a request whose reply copies the real-name,
 * bank-card and trade-password fields back into the same stored object, so later reads, such as
 * the crowd row's, see them. The menu, coupon, attention, social, trend and point rows show a
 * registration prompt instead of opening their screen when the user type is -1. A receiver
 * registered in onCreateView and removed in onDestroy updates a badge on the title's menu image
 * from announcement broadcasts.
 */
package com.hx.socialapp.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.activity.crowd.MyCrowdActivity;
import com.hx.socialapp.activity.crowd.RealNameConfirmActivity;
import com.hx.socialapp.activity.home.AnnouncementActivity;
import com.hx.socialapp.activity.login.RegisterActivity;
import com.hx.socialapp.activity.store.OrderAddressActivity;
import com.hx.socialapp.activity.store.ShopCartActivity;
import com.hx.socialapp.activity.user.attention.MyAttentionActivity;
import com.hx.socialapp.activity.user.coupon.MyCouponActivity;
import com.hx.socialapp.activity.user.order.MyOrderActivity;
import com.hx.socialapp.activity.user.point.MyPointActivity;
import com.hx.socialapp.base.BaseFragment;
import com.hx.socialapp.datastruct.BaseBean;
import com.hx.socialapp.datastruct.PayCrowdEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.dialog.TipsDialog;
import com.hx.socialapp.dialog.TouristDialog;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Bimp;
import com.hx.socialapp.util.FileUtil;
import com.hx.socialapp.util.ImageItem;
import com.hx.socialapp.util.Utils;
import com.jauker.widget.BadgeView;

import org.xutils.http.RequestParams;

public class UserFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Shared instance handed out by getInstance; it stays null until the first call.
     */
    public static UserFragment instance = null;
    private static String TAG = "UserFragment";
    /**
     * Request code that onActivityResult handles by reading a bitmap from the result's "data"
     * extra.
     */
    private static final int USER_IMAGE = 1;
    /**
     * Lazily creates the fragment on the first call, then returns that same cached object on every
     * call while the static field is non-null.
     */
    public static UserFragment getInstance() {
        if (instance == null) {
            instance = new UserFragment();
        }
        return instance;
    }

    private TextView mTitleText;
    private ImageView mMenuImage;

    private ImageView mAvatarImage;
    private ImageView mSexImage;
    private TextView mNickText;
    private TextView mLevelText;
    private TextView mSocialText;
    /**
     * Replaced by the stored copy in onCreateView, freshData and the crowd click; getType writes
     * server fields into whichever object is current at reply time, then saves it.
     */
    private UserEntity userEntity=new UserEntity();
    /**
     * Attached to the menu image only when the announcement count is non-zero; see
     * freshAnnounCount.
     */
    private BadgeView mBdgeView = null;
    /**
     * Kept in a field so it can be unregistered before re-registering and again in onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver = null;

    public FragmentManager fragmentManager;
    public String curFragmentTag =TAG;
    private TouristDialog dialog;
    private String directUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.user_layout,
                container,false);
        // Loads the stored user so click handlers have a value even before onResume rereads it.
        userEntity= (UserEntity) AppConfig.readObject(mContext,"USER");
        mBdgeView = new BadgeView(mContext);
        mTitleText = (TextView) rootview.findViewById(R.id.title_text);
        mMenuImage = (ImageView) rootview.findViewById(R.id.menu_image);
        mAvatarImage = (ImageView) rootview.findViewById(R.id.user_avatar_image);
        mSexImage = (ImageView) rootview.findViewById(R.id.user_sex_image);
        mNickText = (TextView) rootview.findViewById(R.id.user_nick_text);
        mLevelText = (TextView) rootview.findViewById(R.id.user_level_text);
        mSocialText = (TextView) rootview.findViewById(R.id.user_social_text);

        rootview.findViewById(R.id.back_image).setVisibility(View.GONE);
        rootview.findViewById(R.id.user_avatar_layout).setOnClickListener(this);
        rootview.findViewById(R.id.user_order_layout).setOnClickListener(this);
        rootview.findViewById(R.id.user_shopcart_layout).setOnClickListener(this);
        rootview.findViewById(R.id.user_address_layout).setOnClickListener(this);
        rootview.findViewById(R.id.user_coupon_layout).setOnClickListener(this);
        rootview.findViewById(R.id.user_attention_layout).setOnClickListener(this);
        rootview.findViewById(R.id.user_social_layout).setOnClickListener(this);
        rootview.findViewById(R.id.user_trend_layout).setOnClickListener(this);
        rootview.findViewById(R.id.user_point_layout).setOnClickListener(this);
        rootview.findViewById(R.id.user_about_layout).setOnClickListener(this);
        rootview.findViewById(R.id.lay_crowd).setOnClickListener(this);

        mMenuImage.setOnClickListener(this);

        // The menu image acts as the message entry: it opens the announcement list, or the
        // registration prompt for user type -1.
        mMenuImage.setBackgroundResource(R.drawable.title_btn_message);
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.hx.socialapp.announlist");
        intentFilter.addAction("com.hx.socialapp.announread");
        intentFilter.addAction("com.hx.socialapp.mainfinish");
        // If the view is recreated while the receiver from an earlier onCreateView is still
        // registered, that one is unregistered first, so only one instance gets the broadcasts and
        // none stays registered without a reference.
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
        mBroadcastReceiver =new MessageReceiver();
        Constant.registerAppReceiver(mContext, mBroadcastReceiver, intentFilter);
    
        return rootview;
    }
    /**
     * Rereading on each resume makes changes saved to the stored user while another screen was
     * open appear on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        freshData();
    }

    @Override
    public void onDestroy() {
        // Clearing the field after unregistering keeps a later call from unregistering the same
        // receiver twice.
        if(mBroadcastReceiver!=null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
            }
        super.onDestroy();
    }


    /**
     * Rebuilds the header from the stored user, then starts the status request, so the request
     * fires once per resume.
     */
    private void freshData() {
        userEntity= (UserEntity) AppConfig.readObject(mContext, "USER");
        mNickText.setText(userEntity.getNickname());
        // Sex 0 shows the secret icon and 1 the male icon; every other value, e.g. 2 or -1, falls
        // through to the female icon.
        if (userEntity.getSex()==0) {
            mSexImage.setBackgroundResource(R.drawable.icon_secret);
        } else if (userEntity.getSex()==1) {
            mSexImage.setBackgroundResource(R.drawable.icon_male);
        } else {
            mSexImage.setBackgroundResource(R.drawable.icon_female);
        }

        // Concatenating with an empty string turns the numeric grade into text, e.g. 3 becomes
        // "3".
        mLevelText.setText(""+userEntity.getGrade());
        // Parts are joined with no separator, so province "A", city "B", area "C", small area "D"
        // and address "E" display as "ABCDE"; a null part appears as the text "null".
        String address=userEntity.getProvince()+userEntity.getCity()+userEntity.getArea()
                +userEntity.getSmallareas()+ userEntity.getAddress();
        mSocialText.setText(address);
        // The title bar shows only the small-area part of the address.
        mTitleText.setText(userEntity.getSmallareas());
        baseApp.imageLoader.displayImage("https://social.example:" + userEntity.getPhoto(),
                mAvatarImage,Utils.setImageLoaderImg(R.drawable.icon_default,R.drawable.icon_default,20));
        getType(userEntity.getId(), ContantUrl.SERVER_VERSION_NAME);
    }


    /**
     * Posts the user id and version, and on success copies five status fields from the reply's
     * object into userEntity and saves it under "USER". The reply arrives through the callback
     * after freshData has returned, so the header built in freshData does not depend on it.
     */
    private void getType(String userinfoid, String version) {

        RequestParams params= ParamsUtil.getInstances().getUserCFstatus(userinfoid, version);
        baseApp.httpRequest.xPost(mContext, params, "https://social.example:9993/sp/user/getUserCFstatus", PayCrowdEntity.class, new RequestResultCallBack() {
            @Override
            public void onSucess(BaseBean baseBean) {
                PayCrowdEntity bean= (PayCrowdEntity) baseBean;
                PayCrowdEntity.ObjectBean objectBean=bean.getObject();
                userEntity.setHasSetBankCard(objectBean.getHasSetBankCard());
                userEntity.setHasSetTruename(objectBean.getHasSetTruename());
                userEntity.setTradePasswd(objectBean.getTradePasswd());
                userEntity.setTruename(objectBean.getTrueName());
                userEntity.setIdcard(objectBean.getIdCard());
                // Saving lets the next readObject, such as the one in the crowd click, see the
                // updated real-name flag.
                AppConfig.saveObject(mContext, "USER",userEntity);
            }

            // A failed request leaves the stored user unchanged and shows nothing to the user.
            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }


     @Override
     public void onActivityResult(int requestCode, int resultCode, Intent data) {
     super.onActivityResult(requestCode, resultCode, data);
                         Log.i(TAG, "requestCode "+requestCode);
         Log.i(TAG, "resultCode "+resultCode);
          // Only USER_IMAGE is handled; any other request code is logged and ignored.
          switch (requestCode) {

          case USER_IMAGE:
              Log.i("onActivityResult", "onActivityResult "+requestCode);
              Log.i("onActivityResult", "onActivityResult "+Bimp.tempSelectBitmap.size());
              // Adds at most up to nine shared bitmaps: with 8 already held, one more is added,
              // making 9; at 9 or more, nothing is added. The branch runs only when the result
              // code is 0.
              if (Bimp.tempSelectBitmap.size() < 9 && resultCode == 0) {

                  // The current time in milliseconds serves as the file name, so saves made in
                  // different milliseconds get different names.
                  String fileName = String.valueOf(System.currentTimeMillis());
                  Bitmap bm = (Bitmap) data.getExtras().get("data");
                  FileUtil.saveBitmap(bm, fileName);

                  ImageItem takePhoto = new ImageItem();
                  takePhoto.setBitmap(bm);
                  Bimp.tempSelectBitmap.add(takePhoto);
              }
              break;
          }
      }
    @Override
    public void onClick(View v) {
        // One Intent variable is reused by every branch; each case creates it before starting the
        // activity.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.menu_image:
                // User type -1 gets a dialog whose confirm action opens registration instead of
                // the announcements screen; the same check guards the coupon, attention, social,
                // trend and point rows.
                if (userEntity.getUsertype()==-1) {
                    dialog=new TouristDialog(mActivity, new TouristDialog.OnClickconfirmListener() {
                        @Override
                        public void confirm() {
                            startActivity(new Intent(mContext, RegisterActivity.class));
                        }
                    });
                    dialog.show();
                }else {

                intent = new Intent(mContext, AnnouncementActivity.class);
                Bundle bundle=new Bundle();
                // The announcement screen's title comes from the first entry of the service_list
                // string array.
                bundle.putString("title", getResources().getStringArray(R.array.service_list)[0]);
                intent.putExtras(bundle);
                startActivity(intent);
                }
                break;
            case R.id.user_avatar_layout:
                startActivity(new Intent(getActivity(), PersonInfoActivity.class));
                break;
            case R.id.user_order_layout:
                intent = new Intent(mContext, MyOrderActivity.class);
                Bundle orderbundle=new Bundle();
                // These empty bundles add no extras; the target screen receives the intent as if
                // none were set.
                intent.putExtras(orderbundle);
                startActivity(intent);

                break;
            case R.id.user_shopcart_layout:
                intent = new Intent(mContext, ShopCartActivity.class);
                Bundle cartbundle=new Bundle();
                intent.putExtras(cartbundle);
                startActivity(intent);
                break;
            case R.id.user_address_layout:
                intent = new Intent(mContext, OrderAddressActivity.class);
                Bundle addressbundle=new Bundle();
                // Type 1 is passed to the address screen under the "type" key.
                addressbundle.putInt("type",1);
                intent.putExtras(addressbundle);
                startActivity(intent);

                break;
            case R.id.user_coupon_layout:
                if (userEntity.getUsertype()==-1) {
                    dialog=new TouristDialog(mActivity, new TouristDialog.OnClickconfirmListener() {
                        @Override
                        public void confirm() {
                            startActivity(new Intent(mContext, RegisterActivity.class));
                        }
                    });
                    dialog.show();
                }
                else {
                intent = new Intent(mContext, MyCouponActivity.class);
                Bundle couponbundle=new Bundle();
                intent.putExtras(couponbundle);
                startActivity(intent);
                }
                break;
            case R.id.user_attention_layout:
                if (userEntity.getUsertype()==-1) {
                    dialog=new TouristDialog(mActivity, new TouristDialog.OnClickconfirmListener() {
                        @Override
                        public void confirm() {
                            startActivity(new Intent(mContext, RegisterActivity.class));
                        }
                    });
                    dialog.show();
                }else {
                intent = new Intent(mContext, MyAttentionActivity.class);
                Bundle attenbundle=new Bundle();
                intent.putExtras(attenbundle);
                startActivity(intent);
                }
                break;
            case R.id.user_social_layout:
                if (userEntity.getUsertype()==-1) {
                    dialog=new TouristDialog(mActivity, new TouristDialog.OnClickconfirmListener() {
                        @Override
                        public void confirm() {
                            startActivity(new Intent(mContext, RegisterActivity.class));
                        }
                    });
                    dialog.show();
                }
                else {
                intent = new Intent(mContext, SocialActivity.class);
                Bundle socialbundle=new Bundle();
                intent.putExtras(socialbundle);
                startActivity(intent);
                }
                break;
            case R.id.user_trend_layout:
                if (userEntity.getUsertype()==-1) {
                    dialog=new TouristDialog(mActivity, new TouristDialog.OnClickconfirmListener() {
                        @Override
                        public void confirm() {
                            startActivity(new Intent(mContext, RegisterActivity.class));
                        }
                    });
                    dialog.show();
                } else {
                intent = new Intent(mContext, MyTrendActivity.class);
                Bundle trendbundle=new Bundle();
                // The id sent as "personid" is read again from storage rather than taken from
                // userEntity.
                UserEntity userinfo= (UserEntity) AppConfig.readObject(mContext, "USER");
                trendbundle.putString("personid", userinfo.getId());
                intent.putExtras(trendbundle);
                startActivity(intent);
                }
                break;
            case R.id.user_point_layout:
                if (userEntity.getUsertype()==-1) {
                    dialog=new TouristDialog(mActivity, new TouristDialog.OnClickconfirmListener() {
                        @Override
                        public void confirm() {
                            startActivity(new Intent(mContext, RegisterActivity.class));
                        }
                    });
                    dialog.show();
                } else {
                intent = new Intent(mContext, MyPointActivity.class);
                startActivity(intent);
                }
                break;
            case R.id.lay_crowd:
                // Rereads storage here because getType may have saved a newer real-name flag after
                // freshData loaded userEntity.
                userEntity = (UserEntity) AppConfig.readObject(mActivity, "USER");
                // A flag of 0 shows a tips dialog whose confirm opens the real-name confirmation
                // screen; any other value opens the crowd screen directly.
                if (userEntity.getHasSetTruename() == 0) {
                    tipsDialog = new TipsDialog(mActivity, "未实名，请先实名", new TipsDialog.OnClickconfirmListener() {
                        @Override
                        public void confirm() {
                            Intent relIntent = new Intent(mActivity, RealNameConfirmActivity.class);
                            startActivity(relIntent);
                        }
                    });
                    tipsDialog.show();
                }
                else{
                    intent = new Intent(mContext, MyCrowdActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.user_about_layout:
                intent = new Intent(mContext, AboutActivity.class);
                startActivity(intent);
                break;
        }
    }

    private TipsDialog tipsDialog;
    /**
     * Hides the badge when the shared count is 0; otherwise it attaches the badge to the menu
     * image's top-right corner and shows the count, e.g. 3 shows "3".
     */
    private void freshAnnounCount() {
        if (Constant.ANNOUN_COUNT == 0) {
            mBdgeView.setVisibility(View.GONE);
        } else {
            mBdgeView.setTargetView(mMenuImage);
            mBdgeView.setBadgeGravity(Gravity.RIGHT
                    |Gravity.TOP);
            mBdgeView.setBadgeCount(Constant.ANNOUN_COUNT);
            mBdgeView.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Handles the announlist action by storing the broadcast count and redrawing the badge, and
     * the announread action by redrawing with the current shared count. Any other registered
     * action is received and ignored.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.i(TAG, "intent.getAction()intent.getAction()"+intent.getAction());
            if (intent.getAction().equals("com.hx.socialapp.announlist")) {
                // A broadcast without a "count" extra sets the count to 0, which hides the badge.
                Constant.ANNOUN_COUNT =intent.getIntExtra("count", 0);
                freshAnnounCount();
            } else if(intent.getAction().equals("com.hx.socialapp.announread")) {
                freshAnnounCount();
            }

        }


    }
}
