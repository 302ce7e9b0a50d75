/*
 * Tests the about screen's update check and the download that UpdateService performs. Each test
 * signs in and grants WRITE_EXTERNAL_STORAGE before anything else. After the user tab opens, the
 * tests watch the VERSION object in AppConfig to tell whether the app found a newer server
 * version. One test accepts the update dialog, then runs UpdateService with the very intent the
 * app asked for, records listener events and compares the saved APK with the bytes its URL serves.
 * The other makes the server version not newer and checks that no dialog or service start follows.
 */
package com.hx.socialapp.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.hx.socialapp.MainActivity;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.activity.user.AboutActivity;
import com.hx.socialapp.datastruct.UpdateEntity;
import com.hx.socialapp.update.UpdateProgressListener;
import com.hx.socialapp.update.UpdateService;
import com.hx.socialapp.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** About and update, and the download service. */
@RunWith(RobolectricTestRunner.class)
public class AboutUpdateTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Screens.start();
        app = RuntimeEnvironment.getApplication();
        Screens.signIn("u000001");
        // The download writes to external storage, so the permission is granted up front.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        Screens.finish();
    }

    /** The UpdateService start the app asked for, or null (other services are passed over). */
    private Intent updateStart() {
        Intent i;
        // Each call takes one intent off the shadow's queue. Starts of other services are consumed
        // on the way, and a second call will not see the same UpdateService intent again.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (UpdateService.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void newerVersionIsDownloadedWithProgress() throws Exception {
        MainActivity main = UserCentreTest.userTab().get();
        // The latest server version is saved under "VERSION" asynchronously, so the test waits for
        // it.
        Screens.until(() -> AppConfig.readObject(app, "VERSION") != null);
        UpdateEntity version = (UpdateEntity) AppConfig.readObject(app, "VERSION");
        assertEquals("1.1", version.getSubversion());
        main.findViewById(R.id.user_about_layout).performClick();
        AboutActivity about = Screens.next(AboutActivity.class);
        assertEquals("当前版本:v1.0", ((TextView) about.findViewById(R.id.about_version_text)).getText().toString());

        about.findViewById(R.id.about_upgrade_layout).performClick();
        // Accepts the update from the dialog. The app should then show the background-download
        // toast and ask for an UpdateService start.
        Screens.dialog().findViewById(R.id.txt_now).performClick();
        assertEquals("正在后台下载", Screens.toast());
        Intent start = updateStart();

        List<String> events = new ArrayList<>();
        // The listener is set before the service is created so that even the start event is
        // recorded. It is static, so it is cleared afterwards to keep it out of other tests.
        UpdateService.setUpdateProgressListener(new UpdateProgressListener() {
            public void start() { events.add("start"); }
            public void update(int precent) { events.add("" + precent); }
            public void success() { events.add("success"); }
            public void error() { events.add("error"); }
        });
        // The service is built with the captured intent and started with flags 0 and start id 1.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        Screens.until(() -> events.contains("success") || events.contains("error"));
        UpdateService.setUpdateProgressListener(null);

        assertEquals("start", events.get(0));
        // The last progress value before success must be 100.
        assertEquals("100", events.get(events.size() - 2));
        assertEquals("success", events.get(events.size() - 1));
        File apk = new File(app.getExternalFilesDir(null), "socialapk/socialapp.apk");
        // The saved file must match, byte for byte, what the version's URL serves.
        try (InputStream served = new URL(version.getUrl()).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
    }

    @Test
    public void versionNotNewerOffersNoDownload() {
        // The server's 1.1 row becomes 1.0, the same as the installed v1.0, so it is no longer
        // newer.
        Backend.state().table("versions").find("subversion", "1.1").put("subversion", "1.0");
        UpdateEntity stale = new UpdateEntity();
        stale.setId("2");
        stale.setSubversion("1.1");
        // A stale saved 1.1 version is planted. The app is expected to clear it once the server
        // reports nothing newer.
        AppConfig.saveObject(app, "VERSION", stale);
        MainActivity main = UserCentreTest.userTab().get();
        Screens.until(() -> AppConfig.readObject(app, "VERSION") == null);
        main.findViewById(R.id.user_about_layout).performClick();
        AboutActivity about = Screens.next(AboutActivity.class);

        about.findViewById(R.id.about_upgrade_layout).performClick();
        assertEquals("暂无版本可更新", Screens.toast());
        assertNull(Screens.dialog());
        // Neither a dialog nor an UpdateService start follows when there is no update.
        assertNull(updateStart());
    }
}
