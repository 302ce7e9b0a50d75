package com.hx.socialapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.util.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import backend.Backend;

/**
 * What the tests and the launcher share: the backend stand-in, a signed-in user, time passing on the
 * main looper while replies come in, the screens the app starts, and what a screen shows.
 */
public final class Screens {
    private Screens() {
    }

    /**
     * The host at the app's start: the manifest's content providers created, as Android creates them before
     * any screen (Robolectric makes them only when first asked for), and the backend stand-in running and
     * freshly seeded.
     */
    public static void start() {
        try {
            // FileProvider keeps its roots in a static cache, naming the data folder of the test before
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Backend.start();
        Backend.reset();
        try {
            PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                    RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers) {
                RuntimeEnvironment.getApplication().getContentResolver()
                        .acquireContentProviderClient(provider.authority).close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ends a test while its app still stands: the replies to its calls land and are handled now, and none
     * reaches the main looper in the next test's set-up.
     */
    public static void finish() {
        long deadline = System.currentTimeMillis() + 20000;
        do {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("replies kept coming after the test");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Backend.awaitQuiet(300, 10000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (!shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Saves a seeded user as the signed-in one (what LoginActivity leaves behind). */
    public static UserEntity signIn(String userId) {
        JSONObject row = Backend.state().table("users").get(userId);
        UserEntity user = JSONObject.parseObject(row.toJSONString(), UserEntity.class);
        user.setToken(userId + "@test");
        AppConfig.saveObject(RuntimeEnvironment.getApplication(), "USER", user);
        AppConfig.put(RuntimeEnvironment.getApplication(), "STATE", true);
        return user;
    }

    /** Lets the main looper run, its clock moving on, until the condition holds (replies arrive on other threads). */
    public static void until(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            step();
        }
    }

    /** Lets the main looper run for a while of wall time, for replies nobody waits on by name. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the activity the app asked for last (from any screen), as Android would; null when none. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The started activity of the given class, skipping others started before it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (intent != null) {
                Activity a = next();
                if (type.isInstance(a)) {
                    return (T) a;
                }
            } else if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no " + type.getSimpleName() + " started");
            } else {
                step();
            }
        }
    }

    /** Answers the camera as a device's would: a small photo written where the app asked (EXTRA_OUTPUT), RESULT_OK. */
    public static void takePhoto(Activity asker, Intent camera) throws IOException {
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the app's FileProvider names "imagepicker" its files-path of the same name
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(RuntimeEnvironment.getApplication().getFilesDir(), output.getPath()));
        shadowOf(asker).receiveResult(camera, Activity.RESULT_OK, null);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The shown views under root whose text is exactly this. */
    public static View withText(View root, String text) {
        for (TextView v : texts(root)) {
            if (text.contentEquals(v.getText())) {
                return v;
            }
        }
        return null;
    }

    /** Every shown TextView (buttons and edit boxes too) under root, in layout order. */
    public static List<TextView> texts(View root) {
        List<TextView> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** Every shown view of that type under root (not looking inside one), in layout order. */
    public static <T extends View> List<T> shown(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (v.getVisibility() == View.VISIBLE) {
            if (type.isInstance(v)) {
                out.add(type.cast(v));
            } else if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    collect(((ViewGroup) v).getChildAt(i), type, out);
                }
            }
        }
    }

    private static void collect(View v, List<TextView> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The id's resource name, or "" for none. */
    public static String idName(View v) {
        try {
            return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Clicks the view, or the first parent that takes clicks (a label inside a clickable row). */
    public static void click(View v) {
        View target = v;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        (target.isClickable() ? target : v).performClick();
    }

    /** What a screen shows: its class and its shown, non-empty texts. */
    public static String describe(Activity a) {
        StringBuilder sb = new StringBuilder("== ").append(a.getClass().getSimpleName()).append('\n');
        for (ViewPager p : shown(a.getWindow().getDecorView(), ViewPager.class)) {
            if (p.getAdapter() != null) {
                sb.append("  [").append(idName(p)).append("] page ").append(p.getCurrentItem() + 1)
                        .append(" of ").append(p.getAdapter().getCount()).append('\n');
            }
        }
        for (TextView v : texts(a.getWindow().getDecorView())) {
            if (!v.getGlobalVisibleRect(new Rect())) {
                continue; // on another page or scrolled out of the window
            }
            CharSequence t = v.getText().length() > 0 ? v.getText() : v.getHint();
            if (t != null && t.length() > 0) {
                sb.append("  [").append(idName(v)).append("] ").append(t.toString().replace('\n', ' ')).append('\n');
            }
        }
        return sb.toString();
    }
}
