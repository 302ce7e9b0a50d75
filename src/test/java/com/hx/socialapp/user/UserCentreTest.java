/*
 * Robolectric tests of MainActivity's user tab: the summary fields and the screen each row starts,
 * the register dialog a guest gets, logging out from the profile screen, and moving to another
 * community in SocialActivity. userTab builds MainActivity, switches to the user tab and lets
 * Screens.settle run; ProfileTest reuses it. Started activities are read from the application
 * shadow's queue, which tests first drain of what the other tabs started, so each later read
 * belongs to the click just made. Backend.state exposes the server users table, and AppConfig
 * exposes the locally saved user and flags.
 */
package com.hx.socialapp.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hx.socialapp.Constant;
import com.hx.socialapp.MainActivity;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.activity.home.AnnouncementActivity;
import com.hx.socialapp.activity.login.LoginActivity;
import com.hx.socialapp.activity.store.OrderAddressActivity;
import com.hx.socialapp.activity.store.ShopCartActivity;
import com.hx.socialapp.activity.user.AboutActivity;
import com.hx.socialapp.activity.user.MyTrendActivity;
import com.hx.socialapp.activity.user.PersonInfoActivity;
import com.hx.socialapp.activity.user.SocialActivity;
import com.hx.socialapp.activity.user.attention.MyAttentionActivity;
import com.hx.socialapp.activity.user.coupon.MyCouponActivity;
import com.hx.socialapp.activity.user.order.MyOrderActivity;
import com.hx.socialapp.activity.user.point.MyPointActivity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.service.FriendApplyService;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.view.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import backend.Backend;
import io.rong.imlib.RongIMClient;

/** The user tab: the summary and its rows, logging out, moving to another community. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    /**
     * Taken from Robolectric in each setUp; its shadow records the activities, broadcasts and
     * services the app starts.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        Screens.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Screens.finish();
    }

    /** MainActivity as after login, on its user tab. */
    static ActivityController<MainActivity> userTab() {
        // setup runs create, start and resume, so the tab button exists and can be clicked right
        // away.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_tab_user).performClick();
        // Lets queued work from the tab switch run before callers read the user tab's views.
        Screens.settle(300);
        return main;
    }

    /** The class name of the screen the app started last. */
    private String opened() {
        // getNextStartedActivity removes the intent it returns, so each call reads the start after
        // the previous one. If nothing was started, the call throws.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void summaryShowsTheSavedUserAndEachRowOpensItsScreen() {
        // Signed in before userTab, so the summary shows this saved user.
        Screens.signIn("u000001");
        MainActivity main = userTab().get();
        assertEquals("张伟", ((TextView) main.findViewById(R.id.user_nick_text)).getText().toString());
        assertEquals("3", ((TextView) main.findViewById(R.id.user_level_text)).getText().toString());
        // The community line joins province, city, district, community and the detail address with
        // no separators.
        assertEquals("广东省广州市市辖区水木年华小区3栋1单元502",
                ((TextView) main.findViewById(R.id.user_social_text)).getText().toString());
        // The sex icon is identified by the drawable resource its background was created from.
        assertEquals(R.drawable.icon_male,
                shadowOf(main.findViewById(R.id.user_sex_image).getBackground()).getCreatedFromResId());
        // Drains the started-activity queue so that the loop below pairs each row click with its
        // own start.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the other tabs started
        }

        int[] rows = {R.id.user_avatar_layout, R.id.user_order_layout, R.id.user_shopcart_layout,
                R.id.user_address_layout, R.id.user_coupon_layout, R.id.user_attention_layout,
                R.id.user_social_layout, R.id.user_trend_layout, R.id.user_point_layout, R.id.user_about_layout};
        Class<?>[] screens = {PersonInfoActivity.class, MyOrderActivity.class, ShopCartActivity.class,
                OrderAddressActivity.class, MyCouponActivity.class, MyAttentionActivity.class,
                SocialActivity.class, MyTrendActivity.class, MyPointActivity.class, AboutActivity.class};
        // rows and screens are parallel arrays: the i-th click must start the i-th class.
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), opened());
        }
        // 收货地址 in its list mode, 我的动态 of the user
        main.findViewById(R.id.user_address_layout).performClick();
        // A missing type extra reads as 0, so this fails unless the address row passes 1. The
        // trend row must pass the signed-in id as personid.
        assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("type", 0));
        main.findViewById(R.id.user_trend_layout).performClick();
        assertEquals("u000001", shadowOf(app).getNextStartedActivity().getStringExtra("personid"));
        // 众筹 asks for a real name first
        main.findViewById(R.id.lay_crowd).performClick();
        // Instead of starting a screen, the crowd-funding entry shows a dialog with the real-name
        // prompt.
        assertEquals("未实名，请先实名", ((TextView) Screens.dialog().findViewById(R.id.txt_tips)).getText().toString());
    }

    @Test
    public void guestGetsTheRegisterDialogOnMemberRows() {
        // Setting usertype to -1 on the server row before sign-in is what makes u000005 a guest in
        // this test.
        Backend.state().table("users").get("u000005").put("usertype", -1);
        Screens.signIn("u000005");
        MainActivity main = userTab().get();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the other tabs started
        }
        int[] blocked = {R.id.user_coupon_layout, R.id.user_attention_layout, R.id.user_social_layout,
                R.id.user_trend_layout, R.id.user_point_layout};
        for (int id : blocked) {
            // Each blocked row must show a dialog and start nothing. The dialog is dismissed so it
            // is not still showing when the next row is clicked.
            main.findViewById(id).performClick();
            assertNotNull(Screens.dialog());
            Screens.dialog().dismiss();
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        // The avatar row still opens the profile for a guest.
        main.findViewById(R.id.user_avatar_layout).performClick();
        assertEquals(PersonInfoActivity.class.getName(), opened());
    }

    @Test
    public void logOutLeavesForLoginAndClosesMain() {
        Screens.signIn("u000001");
        ActivityController<MainActivity> main = userTab();
        // The IM client is connected as u000001 beforehand, so the empty id at the end shows that
        // logout disconnected it.
        assertEquals("u000001", RongIMClient.getInstance().getCurrentUserId());
        main.get().findViewById(R.id.user_avatar_layout).performClick();
        PersonInfoActivity info = Screens.next(PersonInfoActivity.class);

        info.findViewById(R.id.quit_btn).performClick();
        Screens.dialog().findViewById(R.id.txt_confirm).performClick();
        Screens.settle(100);

        // Read with a default of true, STATE must come back false, so logout wrote false rather
        // than leaving it unset.
        assertEquals(false, AppConfig.get(app, "STATE", true));
        assertTrue(Screens.next() instanceof LoginActivity);
        assertTrue(info.isFinishing());
        assertTrue(main.get().isFinishing());
        // MainActivity is driven through pause, stop and destroy by hand, and only then must the
        // stopped-service queue show FriendApplyService.
        main.pause().stop().destroy();
        assertEquals(FriendApplyService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("", RongIMClient.getInstance().getCurrentUserId());
    }

    /** SocialActivity (type 0) from the user tab, its community list loaded. */
    private SocialActivity socialScreen(MainActivity main) {
        // Waits until AREA in AppConfig is non-empty, where the loaded area data is kept, before
        // the address wheel is used.
        main.findViewById(R.id.user_social_layout).performClick();
        SocialActivity social = Screens.next(SocialActivity.class);
        Screens.until(() -> !"".equals(AppConfig.get(app, "AREA", "")));
        return social;
    }

    private int addressBroadcasts() {
        // getBroadcastIntents holds every broadcast sent so far, so this counts all addressmodify
        // broadcasts since the test began.
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.hx.socialapp.addressmodify".equals(i.getAction())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void movingToAnotherCommunityMovesTheUserAndTellsTheTabs() {
        Screens.signIn("u000001");
        MainActivity main = userTab().get();
        SocialActivity social = socialScreen(main);

        social.findViewById(R.id.address_layout).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View wheels = popup.getContentView();
        // The confirm button gets its listener only once the wheels are bound to data, hence the
        // wait. City index 1 cascades to 深圳市, 福田区 and 翠苑小区.
        Screens.until(() -> wheels.findViewById(R.id.address_sure_btn).hasOnClickListeners());
        ((WheelView) wheels.findViewById(R.id.address_city_view)).setCurrentItem(1); // 深圳市 → 福田区 → 翠苑小区
        wheels.findViewById(R.id.address_sure_btn).performClick();
        assertEquals("广东省深圳市福田区翠苑小区", ((TextView) social.findViewById(R.id.address_text)).getText().toString());
        ((TextView) social.findViewById(R.id.address_detail_edit)).setText("B座1203");
        social.findViewById(R.id.menu_text).performClick();
        // Saving finishes the screen, so its finishing marks the end of the save.
        Screens.until(social::isFinishing);

        JSONObject u = Backend.state().table("users").get("u000001");
        // The server row must hold the new community id 2, its name, district code 440304 and the
        // new detail address.
        assertEquals(2, u.getIntValue("smallareaid"));
        assertEquals("翠苑小区", u.getString("smallareas"));
        assertEquals("440304", u.getString("areaid"));
        assertEquals("B座1203", u.getString("address"));
        UserEntity saved = (UserEntity) AppConfig.readObject(app, "USER");
        assertEquals(2, saved.getSmallareaid());
        assertEquals("深圳市", saved.getCity());
        // Exactly one addressmodify broadcast is sent for the change.
        assertEquals(1, addressBroadcasts());
        // The mall reloads its area after the broadcast, so Constant.AREA_ID becomes the new
        // district.
        Screens.until(() -> "440304".equals(Constant.AREA_ID)); // the mall's area, asked again
        assertEquals("翠苑小区", ((TextView) main.findViewById(R.id.store_title_smallarea_text)).getText().toString());
    }

    @Test
    public void savingTheSameCommunitySendsNoAddressChange() {
        Screens.signIn("u000001");
        // Only the detail address changes; the community stays the one the user already has.
        SocialActivity social = socialScreen(userTab().get());
        ((TextView) social.findViewById(R.id.address_detail_edit)).setText("3栋1单元503");
        social.findViewById(R.id.menu_text).performClick();
        Screens.until(social::isFinishing);

        assertEquals("3栋1单元503", Backend.state().table("users").get("u000001").getString("address"));
        // The address is still saved, but no addressmodify broadcast is sent, because the
        // community did not change.
        assertEquals(0, addressBroadcasts());
    }
}
