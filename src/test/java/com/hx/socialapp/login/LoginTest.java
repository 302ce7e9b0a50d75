/*
 * Runs the login flows against Backend: the guide screen when its request fails, password login
 * for a resident, refused phone numbers, guest login with an SMS code, and choosing a community
 * when the account has none. Screens.next follows each step to the activity it starts. Results are
 * read back from AppConfig (the saved USER object and the GUIDE, STATE and AREA keys), from
 * FriendListTable and from Backend rows. The static helpers type into text fields, press the login
 * button and fetch the content of the latest popup.
 */
package com.hx.socialapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hx.socialapp.GuideActivity;
import com.hx.socialapp.MainActivity;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.activity.login.LoginActivity;
import com.hx.socialapp.activity.login.LoginTouriseActivity;
import com.hx.socialapp.activity.user.SocialActivity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.db.FriendListTable;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.view.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.Backend;

/** Guide pages, logging in, guest log in, and the first login's community. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        Screens.start();
    }

    @After
    public void tearDown() {
        Screens.finish();
    }

    @Test
    public void aFailedGuideRequestLeavesTheGuideForTheNextLaunch() {
        // With the server stopped the guide request fails, so the start button stays visible and
        // GUIDE stays false, and the guide shows again on the next launch.
        Backend.stop();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Screens.until(() -> Screens.toast() != null);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.guide_start).getVisibility());
        assertEquals(false, AppConfig.get(guide, "GUIDE", false));
    }

    @Test
    public void residentLogsInAndGetsTokenFriendsAndNeighbours() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "13800000001", "hx123456");
        Screens.next(MainActivity.class);
        // A successful login opens MainActivity and finishes the login screen.
        assertTrue(login.isFinishing());
        UserEntity saved = (UserEntity) AppConfig.readObject(login, "USER");
        assertEquals("u000001", saved.getId());
        // The token saved with the user must be the one the server issued to u000001 in imtokens.
        assertEquals(Backend.state().table("imtokens").find("userId", "u000001").getString("token"), saved.getToken());
        assertEquals(true, AppConfig.get(login, "STATE", false));
        // Friend lists are read by the key passed to getFriend: key 1 must hold exactly u000002
        // and u000004, and key 2 must hold at least u000003.
        assertEquals(Set.of("u000002", "u000004"), new HashSet<>(ids(FriendListTable.getFriend("1"))));
        assertTrue(ids(FriendListTable.getFriend("2")).contains("u000003"));
    }

    @Test
    public void loginRefusesAnUnknownPhoneAndAnEmptyOne() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "13999999999", "hx123456");
        // The server refuses the unknown number, so that toast arrives asynchronously; the empty
        // number is refused locally, so its toast is there at once.
        Screens.until(() -> "该手机号未注册".equals(Screens.toast()));
        logIn(login, "", "hx123456");
        assertEquals(login.getString(R.string.telephone_null), Screens.toast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void guestLogsInWithTheCodeSentToThePhone() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_tourise).performClick();
        LoginTouriseActivity guest = Screens.next(LoginTouriseActivity.class);
        type(guest, R.id.account_edit, "13900000001");
        guest.findViewById(R.id.get_verify_code).performClick();
        // The code is sent asynchronously, so the test waits until Backend has recorded one for
        // this number before typing it in.
        Screens.until(() -> Backend.state().smsCode("13900000001") != null);
        type(guest, R.id.verify_edit, Backend.state().smsCode("13900000001"));
        guest.findViewById(R.id.btn_login).performClick();
        Screens.next(MainActivity.class);
        assertTrue(login.isFinishing());
        JSONObject row = Backend.state().table("users").find("mobilephone", "13900000001");
        // Guest login creates a users row with usertype -1 and saves the same id and type locally.
        assertEquals(-1, row.getIntValue("usertype"));
        UserEntity saved = (UserEntity) AppConfig.readObject(guest, "USER");
        assertEquals(row.getString("id"), saved.getId());
        assertEquals(-1, saved.getUsertype());
    }

    @Test
    public void residentWithoutCommunityPicksOneBeforeTheMainScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "13800000006", "hx123456");
        final SocialActivity social = Screens.next(SocialActivity.class);
        // STATE stays false until a community is chosen and becomes true once the choice is saved.
        assertEquals(false, AppConfig.get(social, "STATE", false));
        // The picker needs the area list cached under AREA, so the test waits until it has been
        // fetched.
        Screens.until(() -> !"".equals(AppConfig.get(social, "AREA", "")));
        social.findViewById(R.id.address_layout).performClick();
        View picker = popup();
        ((WheelView) picker.findViewById(R.id.address_province_view)).setCurrentItem(1); // 湖南省
        // Confirming writes province, city, area and community into the address text.
        picker.findViewById(R.id.address_sure_btn).performClick();
        assertEquals("湖南省长沙市岳麓区麓山小区", text(social, R.id.address_text));
        social.findViewById(R.id.menu_text).performClick();
        Screens.next(MainActivity.class);
        JSONObject row = Backend.state().table("users").get("u000006");
        // Saving stores the chosen community on the user row as smallareaid 4.
        assertEquals(4, row.getIntValue("smallareaid"));
        assertEquals("湖南省", row.getString("province"));
        assertEquals(true, AppConfig.get(social, "STATE", false));
    }

    @Test
    public void residentWithNoCommunityOnRecordIsAskedForOneAndMayGoBack() {
        JSONObject row = Backend.state().table("users").get("u000006");
        for (String field : new String[]{"province", "city", "area", "smallareas"}) {
            row.remove(field); // as a server that stores none sends it
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "13800000006", "hx123456");
        SocialActivity social = Screens.next(SocialActivity.class);
        // With no address fields on the user, the address starts empty and confirming is refused
        // with a toast.
        assertEquals("", text(social, R.id.address_text));
        social.findViewById(R.id.menu_text).performClick();
        assertEquals("地址不能为空，请选择社区", Screens.toast());
        // Going back is still allowed and finishes the screen.
        social.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(social.isFinishing());
    }

    /**
     * Fills both fields and then presses login; shared by the tests that log in with a password.
     */
    static void logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.account_edit, phone);
        type(login, R.id.password_edit, password);
        login.findViewById(R.id.login_btn).performClick();
    }

    /**
     * setText writes the field directly instead of sending key events.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The content of the popup shown last (the address picker). */
    static View popup() {
        View content = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Fails the test if the latest popup has no content view.
        assertNotNull(content);
        return content;
    }

    /**
     * Keeps the users' order, so callers can compare the ids as a list or wrap them in a set.
     */
    private static List<String> ids(List<UserEntity> users) {
        List<String> out = new ArrayList<>();
        for (UserEntity u : users) {
            out.add(u.getId());
        }
        return out;
    }
}
