/*
 * Main screen that holds five tab fragments in a pager whose page is changed by tab clicks through
 * selectTab. On creation it reads the stored "USER", sets the cart count, starts
 * FriendApplyService, connects to RongIM, fetches upgrade info, and registers a receiver that
 * closes the screen. RongIM calls back into getUserInfo for names and avatars, and unread-count
 * changes are rebroadcast as "messagecount". onDestroy undoes the receiver, the service and the
 * RongIM connection.
 */
package com.hx.socialapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.activity.crowd.CrowdFundedFragment;
import com.hx.socialapp.activity.home.HomeFragment;
import com.hx.socialapp.activity.social.SocialFragment;
import com.hx.socialapp.activity.store.StoreFragment;
import com.hx.socialapp.activity.user.UserFragment;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.UpdateEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.db.FriendListTable;
import com.hx.socialapp.db.ShopCartTable;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.service.FriendApplyService;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.view.NoScrollViewPager;

import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * 主界面---首页、邻里、商城、众筹、我的五个标签页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, RongIM.UserInfoProvider {
    private static final String TAG = "MainActivity";
    /**
     * Order must match mFragments: index i is both the i-th tab label and the i-th page.
     */
    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_social, R.id.main_tab_store,
            R.id.main_tab_crowd, R.id.main_tab_user};

    private NoScrollViewPager mViewPager;
    private Fragment[] mFragments;
    private BroadcastReceiver mBroadcastReceiver = null;
    private UserEntity mUserItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // connectRong and getUserInfo dereference this, so a saved user must exist before this
        // screen opens.
        mUserItem = (UserEntity) AppConfig.readObject(this, "USER");
        mFragments = new Fragment[]{new HomeFragment(), new SocialFragment(), new StoreFragment(),
                new CrowdFundedFragment(), new UserFragment()};
        mViewPager = (NoScrollViewPager) findViewById(R.id.main_viewpager);
        mViewPager.setScroll(false);
        // A limit of 4 keeps all five fragments alive, so switching tabs does not recreate them.
        mViewPager.setOffscreenPageLimit(mFragments.length - 1);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The same instances from mFragments are handed out; the adapter asks only for
                // positions it has no fragment for yet.
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }
        });
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // Runs after the listeners are attached: shows the first page and colours its label.
        selectTab(0);

        // 注册成功时带来的小区名
        String address = getIntent().getStringExtra("address");
        if (!TextUtils.isEmpty(address)) {
            Toast.makeText(this, address, Toast.LENGTH_SHORT).show();
        }

        Constant.CART_COUNT = ShopCartTable.getCount();
        startService(new Intent(this, FriendApplyService.class));
        connectRong();
        requestUpgrade();

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 退出登录或修改密码后关闭主界面
                finish();
            }
        };
        // Registered through the non-exported helper, so only this app's broadcasts close the
        // screen.
        Constant.registerAppReceiver(this, mBroadcastReceiver, new IntentFilter("com.hx.socialapp.mainfinish"));
    }

    private void selectTab(int index) {
        mViewPager.setCurrentItem(index, false);
        // The chosen tab turns green and every other tab hint-coloured.
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(getResources().getColor(
                    i == index ? R.color.green_color : R.color.hint_color));
        }
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked view back to its tab index; ids not in TAB_IDS do nothing.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                selectTab(i);
            }
        }
    }

    /**
     * 连接融云，未读消息数以 messagecount 广播发给邻里页
     */
    private void connectRong() {
        // Makes this activity the source RongIM asks for user names and avatars (getUserInfo
        // below).
        RongIM.setUserInfoProvider(this, true);
        RongIM.connect(mUserItem.getToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.i(TAG, "token incorrect");
            }

            @Override
            public void onSuccess(String userId) {
                Log.i(TAG, "rong connected " + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.i(TAG, "rong error " + errorCode);
            }
        });
        // Each change is resent as a "messagecount" broadcast with the count in the "count" extra.
        // It covers the five conversation types listed.
        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new RongIM.OnReceiveUnreadCountChangedListener() {
            @Override
            public void onMessageIncreased(int count) {
                Intent intent = new Intent("com.hx.socialapp.messagecount");
                intent.putExtra("count", count);
                sendBroadcast(intent);
            }
        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP,
                Conversation.ConversationType.SYSTEM, Conversation.ConversationType.PUBLIC_SERVICE,
                Conversation.ConversationType.APP_PUBLIC_SERVICE);
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        // The signed-in user comes from memory and everyone else from the local friend table. Null
        // is returned for unknown users or users with no id.
        UserEntity user = userId.equals(mUserItem.getId()) ? mUserItem : FriendListTable.getItem(userId);
        if (user == null || TextUtils.isEmpty(user.getId())) {
            return null;
        }
        return new UserInfo(user.getId(), user.getNickname(), Uri.parse("https://server.example:" + user.getPhoto()));
    }

    /**
     * 检查新版本，保存为 VERSION 供关于页使用
     */
    private void requestUpgrade() {
        // Sends the installed version name and the server version name. Only a "000" reply changes
        // the saved "VERSION".
        app.httpRequest.xPostjson(this, ParamsUtil.getInstances().appUpgrade(Constant.getAppVersion(this), ContantUrl.SERVER_VERSION_NAME),
                ContantUrl.BASE_SP_HTTP + ContantUrl.appUpgrade, new RequestResultJsonCallBack() {
                    @Override
                    public void onSucess(String result) {
                        // The reply is parsed twice: as a Map to reach the nested "object" and as
                        // CommonEntity to read the return code.
                        Map map = Constant.getPerson(result, Map.class);
                        CommonEntity info = Constant.getPerson(result, CommonEntity.class);
                        if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            UpdateEntity item = Constant.getPerson(map.get("object") + "", UpdateEntity.class);
                            AppConfig.saveObject(MainActivity.this, "VERSION", item);
                        }
                    }

                    // On failure nothing happens, so the last saved "VERSION" stays.
                    @Override
                    public void onFailure(int errorNo, String errorMsg) {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate set up, before the base class tears down.
        unregisterReceiver(mBroadcastReceiver);
        stopService(new Intent(this, FriendApplyService.class));
        RongIM.getInstance().disconnect();
        super.onDestroy();
    }
}
