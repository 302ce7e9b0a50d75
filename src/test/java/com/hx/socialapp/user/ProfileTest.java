/*
 * Robolectric tests that drive the profile screen reached from the user tab: the avatar row
 * through an image picker and the camera, the nickname, sex and hobby editors, and the three-hobby
 * limit. Each test signs in as u000001 and opens PersonInfoActivity through personInfo. It then
 * walks through the sub-screens with open and Step.back, which pair a click with the for-result
 * request it started and later feed the finished screen's result code and intent back to the
 * caller. Assertions check the screen text, the backend users table and the UserEntity that
 * AppConfig keeps under "USER".
 */
package com.hx.socialapp.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.activity.user.PersonInfoActivity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import backend.Backend;
import io.rong.imkit.RongIM;
import lzy.imagepicker.bean.ImageItem;

/** Editing my profile: avatar through the picker, nickname, sex and hobbies. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Taken from Robolectric in each setUp; used to grant permissions and to read what AppConfig
     * saved.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Paired with Screens.finish in tearDown, which JUnit runs even when an assertion fails.
        Screens.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Screens.finish();
    }

    /** PersonInfoActivity as the user tab's avatar row opens it. */
    private PersonInfoActivity personInfo() {
        // Sign-in has to come before userTab, which builds and sets up MainActivity at once.
        Screens.signIn("u000001");
        UserCentreTest.userTab().get().findViewById(R.id.user_avatar_layout).performClick();
        // Screens.next with a class gives the started PersonInfoActivity as a live instance whose
        // views the tests then click.
        return Screens.next(PersonInfoActivity.class);
    }

    /** Clicks the view and builds the screen it started for a result. */
    private static Step open(Activity from, View clicked) {
        clicked.performClick();
        // The request is read from the shadow right after the click and before Screens.next builds
        // the screen, so the request and the screen belong to the same start; back needs the
        // request's intent to route the result.
        return new Step(from, shadowOf(from).getNextStartedActivityForResult(), Screens.next());
    }

    /**
     * Links a caller, the start-for-result request it made and the screen built for it, so the
     * result reaches the right activity under the original request.
     */
    private static final class Step {
        final Activity from;
        final ShadowActivity.IntentForResult request;
        final Activity screen;

        Step(Activity from, ShadowActivity.IntentForResult request, Activity screen) {
            this.from = from;
            this.request = request;
            this.screen = screen;
        }

        /** Waits for the screen to finish and hands its result back, as Android would. */
        void back() {
            // Waiting first means the result code and intent read below are the ones the screen
            // set before finishing.
            Screens.until(screen::isFinishing);
            // Robolectric matches the request intent to the request code it was started with, so
            // the caller's onActivityResult gets that code along with the screen's data.
            shadowOf(from).receiveResult(request.intent, shadowOf(screen).getResultCode(),
                    shadowOf(screen).getResultIntent());
        }
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // The position is passed as the item id as well. getChildAt indexes laid-out children
        // only, so the item must be on screen.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static String text(Activity a, int id) {
        // A missing id gives a NullPointerException rather than an empty string.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void avatarTakenWithTheCameraIsCroppedUploadedAndShown() throws Exception {
        // Granted before the profile opens, so the picker's camera path finds the permission
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonInfoActivity info = personInfo();
        Step picker = open(info, info.findViewById(R.id.avatar_layout));
        // The grid is found by position: the content root's first child, then that child's second
        // child. A change to that layout breaks the cast.
        AdapterView<?> grid = (AdapterView<?>) ((ViewGroup) ((ViewGroup) picker.screen
                .findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Position 0 is the camera tile, so the picker starts an image-capture request instead of
        // picking a stored picture.
        clickItem(grid, 0); // 拍照
        ShadowActivity.IntentForResult camera = shadowOf(picker.screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Screens.takePhoto(picker.screen, camera.intent);
        // The picker's result carries the chosen items as a serialized ArrayList under
        // extra_result_items; the first item's path is the cropped file, whose name contains
        // CROP_.
        @SuppressWarnings("unchecked")
        String cropped = ((ArrayList<ImageItem>) shadowOf(picker.screen).getResultIntent()
                .getSerializableExtra("extra_result_items")).get(0).path;
        assertTrue(cropped.contains("CROP_"));
        picker.back();
        // Polls until the saved user's photo differs from its starting path, that is, until the
        // upload has finished and the profile has saved the new path.
        Screens.until(() -> !"9998/upload/avatar/u000001.jpg".equals(
                ((UserEntity) AppConfig.readObject(app, "USER")).getPhoto()));

        String photo = Backend.state().table("users").get("u000001").getString("photo");
        assertTrue(photo.startsWith("9998/upload/"));
        assertEquals(photo, ((UserEntity) AppConfig.readObject(app, "USER")).getPhoto());
        // The path is appended after a colon, so its leading 9998 becomes the port. The bytes
        // served from that port and path must equal the cropped file.
        try (InputStream served = new URL("https://server.example:" + photo).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get(cropped)), served.readAllBytes());
        }
        // The IM library's cached user info must also point its portrait at the new path.
        assertTrue(RongIM.getInstance().getUserInfo("u000001").getPortraitUri().toString().contains(photo));
    }

    @Test
    public void nicknameSexAndHobbiesAreSavedOnTheServer() {
        PersonInfoActivity info = personInfo();

        Step nick = open(info, info.findViewById(R.id.nick_layout));
        ((TextView) nick.screen.findViewById(R.id.nick_edit)).setText("小张");
        // menu_text saves each editor. back then returns its result to the profile screen, whose
        // text is checked next.
        nick.screen.findViewById(R.id.menu_text).performClick();
        nick.back();
        assertEquals("小张", text(info, R.id.nick_text));

        Step sex = open(info, info.findViewById(R.id.sex_layout));
        // Position 1 of the sex list is 女, which the server row stores as sex 2, as asserted
        // below.
        clickItem((AdapterView<?>) sex.screen.findViewById(R.id.sex_listview), 1); // 女
        sex.screen.findViewById(R.id.menu_text).performClick();
        sex.back();
        assertEquals("女", text(info, R.id.sex_text));

        Step hobby = open(info, info.findViewById(R.id.hobby_layout));
        AdapterView<?> grid = (AdapterView<?>) hobby.screen.findViewById(R.id.hobby_gridview);
        // Waits until all 12 tiles are laid out and tile 5 (摄影) shows as chosen. The user starts
        // from 篮球 and 摄影. Turning 摄影 off and 跑步 on gives 篮球,跑步, and 钓鱼 added below makes three.
        Screens.until(() -> grid.getChildCount() == 12 && grid.getChildAt(5).isActivated());
        clickItem(grid, 5); // 摄影 off
        clickItem(grid, 2); // 跑步 on
        // Opened from the hobby screen, so the added hobby's result goes back to the hobby screen,
        // not to the profile.
        Step add = open(hobby.screen, hobby.screen.findViewById(R.id.add_layout));
        ((TextView) add.screen.findViewById(R.id.hobby_edit)).setText("钓鱼");
        add.screen.findViewById(R.id.menu_text).performClick();
        add.back();
        hobby.screen.findViewById(R.id.menu_text).performClick();
        hobby.back();
        assertEquals("篮球,跑步,钓鱼", text(info, R.id.hobby_text));

        JSONObject u = Backend.state().table("users").get("u000001");
        assertEquals("小张", u.getString("nickname"));
        assertEquals(2, u.getIntValue("sex"));
        assertEquals("篮球,跑步,钓鱼", u.getString("interested"));
        UserEntity saved = (UserEntity) AppConfig.readObject(app, "USER");
        assertEquals("小张", saved.getNickname());
        assertEquals("篮球,跑步,钓鱼", saved.getInterested());
    }

    @Test
    public void aFourthHobbyIsRefused() {
        PersonInfoActivity info = personInfo();
        Step hobby = open(info, info.findViewById(R.id.hobby_layout));
        AdapterView<?> grid = (AdapterView<?>) hobby.screen.findViewById(R.id.hobby_gridview);
        Screens.until(() -> grid.getChildCount() == 12 && grid.getChildAt(5).isActivated());
        clickItem(grid, 2); // 跑步: the third
        // The user starts with two hobbies, so 跑步 is the third; the click on tile 3 must be
        // refused with the toast and leave that tile unselected.
        clickItem(grid, 3); // 游泳: a fourth
        assertEquals("最多选择3个爱好", Screens.toast());
        assertFalse(grid.getChildAt(3).isActivated());
        hobby.screen.findViewById(R.id.menu_text).performClick();
        hobby.back();
        // 跑步 is saved before 摄影, the order of their tiles (2 and 5), although 摄影 was chosen first.
        assertEquals("篮球,跑步,摄影", Backend.state().table("users").get("u000001").getString("interested"));
    }
}
