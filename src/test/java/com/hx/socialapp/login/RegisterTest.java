/*
 * Exercises sign-up, the user agreement, forgotten-password reset and password change by clicking
 * through real activities under Robolectric against the in-process Backend, then reads Backend
 * tables and AppConfig to check what was stored. Each test opens with Screens.start() and closes
 * with Screens.finish(). Screens.next is used to reach the activity that the previous click
 * opened. verify and reset share one SMS step: request a code, wait until the backend holds one
 * for that phone, then type it back. The logIn, popup, text and type helpers are imported from
 * LoginTest.
 */
package com.hx.socialapp.login;

import static com.hx.socialapp.login.LoginTest.logIn;
import static com.hx.socialapp.login.LoginTest.popup;
import static com.hx.socialapp.login.LoginTest.text;
import static com.hx.socialapp.login.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.hx.socialapp.Constant;
import com.hx.socialapp.MainActivity;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.activity.login.AddressActivity;
import com.hx.socialapp.activity.login.LoginActivity;
import com.hx.socialapp.activity.login.PasswordActivity;
import com.hx.socialapp.activity.login.ProtocolActivity;
import com.hx.socialapp.activity.login.RegisterActivity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.dialog.TouristDialog;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.view.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Registering, the user agreement, resetting or changing the password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() {
        // Paired with Screens.finish() in tearDown, so every test starts from a fresh Screens
        // state rather than one left by an earlier test.
        Screens.start();
    }

    @After
    public void tearDown() {
        Screens.finish();
    }

    @Test
    public void newPhoneRegistersInTheChosenCommunity() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register_btn).performClick();
        // verify returns only once the AREA setting has a value, so the address text clicked next
        // belongs to a loaded community step.
        AddressActivity address = verify(Screens.next(RegisterActivity.class), "13900000001", "newpass123");
        address.findViewById(R.id.address_text).performClick();
        View picker = popup();
        ((WheelView) picker.findViewById(R.id.address_city_view)).setCurrentItem(1); // 深圳市
        // The sure button applies the wheel's current choice to address_text. The expected string
        // below joins province, city, district and community into one line.
        picker.findViewById(R.id.address_sure_btn).performClick();
        assertEquals("广东省深圳市福田区翠苑小区", text(address, R.id.address_text));
        type(address, R.id.address_detail_edit, "2栋301");
        address.findViewById(R.id.register_btn).performClick();
        // Registering lands directly on the main screen rather than returning to login.
        MainActivity main = Screens.next(MainActivity.class);
        // Only the community part of the chosen address travels to MainActivity, in the "address"
        // extra.
        assertEquals("翠苑小区", main.getIntent().getStringExtra("address"));
        // Reads the stored row by phone. The test ties the second city choice to smallareaid 2,
        // and the new account gets usertype 1.
        JSONObject row = Backend.state().table("users").find("mobilephone", "13900000001");
        assertEquals(1, row.getIntValue("usertype"));
        assertEquals(2, row.getIntValue("smallareaid"));
        assertEquals("2栋301", row.getString("address"));
        // The stored password is Constant.getMD5 of the typed text, not the plain text.
        assertEquals(Constant.getMD5("newpass123"), row.getString("password"));
        // After registering, the user is cached under "USER" and STATE is set to true. The cached
        // id must equal the Backend row id.
        UserEntity saved = (UserEntity) AppConfig.readObject(main, "USER");
        assertEquals(row.getString("id"), saved.getId());
        assertEquals(true, AppConfig.get(main, "STATE", false));
    }

    @Test
    public void guestConfirmingTheTouristDialogRegistersTheSameAccount() {
        // Cloning keeps the put calls below from changing the shared defaults document that other
        // rows are built from.
        JSONObject guest = (JSONObject) Backend.state().doc("defaults").getJSONObject("user").clone();
        guest.put("mobilephone", "13900000002");
        // usertype -1 marks this row as a guest. The test expects registration to raise the same
        // row to 1.
        guest.put("usertype", -1);
        String id = Backend.state().table("users").insert(guest).getString("id");
        // Signing in before building MainActivity lets the main screen start as this guest.
        Screens.signIn(id);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_user).performClick();
        main.findViewById(R.id.user_point_layout).performClick();
        // For a guest, tapping the points entry opens a TouristDialog instead of the points
        // screen. Its confirm button leads into registration.
        assertTrue(Screens.dialog() instanceof TouristDialog);
        Screens.dialog().findViewById(R.id.txt_confirm).performClick();
        AddressActivity address = verify(Screens.next(RegisterActivity.class), "13900000002", "newpass123");
        address.findViewById(R.id.address_text).performClick();
        // Confirms the picker without moving any wheel, so the default choice is used. The test
        // expects that choice to give smallareaid 1.
        popup().findViewById(R.id.address_sure_btn).performClick();
        address.findViewById(R.id.register_btn).performClick();
        Screens.next(MainActivity.class);
        // Reads back by the original guest id, proving the guest row itself was updated.
        JSONObject row = Backend.state().table("users").get(id);
        assertEquals(1, row.getIntValue("usertype"));
        assertEquals(1, row.getIntValue("smallareaid"));
        // Exactly one row carries this phone, so registering a guest must not insert a second
        // account.
        assertEquals(1, Backend.state().table("users").where("mobilephone", "13900000002").size());
    }

    @Test
    public void theAgreementShowsFromTheCommunityStep() {
        // Opens the community step directly with the account and password extras that verify's
        // path would normally pass.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class)
                .putExtra("account", "13900000005").putExtra("password", "newpass123");
        Robolectric.buildActivity(AddressActivity.class, intent).setup().get()
                .findViewById(R.id.protocol_btn).performClick();
        ProtocolActivity protocol = Screens.next(ProtocolActivity.class);
        // The agreement text arrives asynchronously, so the test waits for a non-empty title
        // before comparing it with the backend's agreement document.
        Screens.until(() -> text(protocol, R.id.protocol_title).length() > 0);
        assertEquals(Backend.state().doc("agreement").getString("title"), text(protocol, R.id.protocol_title));
        assertTrue(text(protocol, R.id.protocol_content).contains("注册即表示您同意遵守本协议"));
    }

    @Test
    public void forgottenPasswordIsResetAndOnlyTheNewOneLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_password_btn).performClick();
        // The same PasswordActivity serves both reset and change. Here its title shows the
        // forgotten-password variant.
        PasswordActivity password = Screens.next(PasswordActivity.class);
        assertEquals("忘记密码", text(password, R.id.title_text));
        reset(password, "13800000002", "newpass123");
        LoginActivity again = Screens.next(LoginActivity.class);
        // A successful reset returns to LoginActivity with no dialog left open.
        assertNull(Screens.dialog());
        // Row u000002 is the seeded account behind phone 13800000002, and its stored hash must now
        // be the new password's.
        assertEquals(Constant.getMD5("newpass123"), Backend.state().table("users").get("u000002").getString("password"));
        // The previous password must now be refused: the test waits for the matching toast and
        // stays on login.
        logIn(again, "13800000002", "hx123456");
        Screens.until(() -> "密码错误".equals(Screens.toast()));
        logIn(again, "13800000002", "newpass123");
        Screens.next(MainActivity.class);
    }

    @Test
    public void changingThePasswordClosesTheMainScreen() {
        // Signing in first gives MainActivity and the password screen a current user to work with.
        Screens.signIn("u000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The title extra, set to the modify_password string, puts PasswordActivity into change
        // mode.
        Intent intent = new Intent(main, PasswordActivity.class)
                .putExtra("title", main.getString(R.string.modify_password));
        PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
        reset(password, "13800000001", "newpass123");
        // Changing the password sends the user back to login, and the earlier MainActivity must be
        // finishing.
        Screens.next(LoginActivity.class);
        assertTrue(main.isFinishing());
        UserEntity saved = (UserEntity) AppConfig.readObject(main, "USER");
        // The cached USER object is rewritten with the new MD5 hash, so the local copy matches the
        // backend.
        assertEquals(Constant.getMD5("newpass123"), saved.getPassword());
    }

    /** Gets the code for the phone and passes it with the password: the community step follows. */
    private static AddressActivity verify(RegisterActivity register, String phone, String password) {
        // Types the phone first, because the code request uses the phone in account_edit.
        type(register, R.id.account_edit, phone);
        register.findViewById(R.id.get_verify_code).performClick();
        // The code request is asynchronous. Reading smsCode before it is recorded would type null.
        Screens.until(() -> Backend.state().smsCode(phone) != null);
        type(register, R.id.verify_edit, Backend.state().smsCode(phone));
        type(register, R.id.password_edit, password);
        register.findViewById(R.id.next_btn).performClick();
        AddressActivity address = Screens.next(AddressActivity.class);
        // Waits until AddressActivity has stored a non-empty AREA setting, so callers begin on the
        // community step only after that data has been saved.
        Screens.until(() -> !"".equals(AppConfig.get(address, "AREA", "")));
        return address;
    }

    /**
     * Runs the same code steps as verify but finishes with complete_btn and returns nothing.
     * Callers use Screens.next to find the screen it opens.
     */
    private static void reset(PasswordActivity screen, String phone, String password) {
        type(screen, R.id.account_edit, phone);
        screen.findViewById(R.id.get_verify_code).performClick();
        Screens.until(() -> Backend.state().smsCode(phone) != null);
        type(screen, R.id.verify_edit, Backend.state().smsCode(phone));
        type(screen, R.id.password_edit, password);
        screen.findViewById(R.id.complete_btn).performClick();
    }
}
