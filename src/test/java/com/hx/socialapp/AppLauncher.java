package com.hx.socialapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * Starts the app as Android would, in Robolectric: the backend stand-in, then the manifest's Application and
 * launcher activity; the main looper runs, every activity the app starts is followed, and each screen is
 * printed (class and shown texts). Optional steps drive it, separated by spaces:
 * click:TEXT_OR_ID  item:LIST_ID:POSITION  page:PAGER_ID:PAGE (from 1)  type:ID=TEXT (TEXT "@sms:PHONE" = the
 * server's SMS code)  back  wait:MS
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> started = new ArrayList<>();
    private String lastToast;

    public static void main(String[] args) {
        System.setProperty("launcher.steps", String.join(" ", args).trim().replaceAll("\\s+", "\n"));
        org.junit.runner.Result result = new JUnitCore().run(Request.method(AppLauncher.class, "run"));
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Screens.start();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        open(launch);
        String steps = System.getProperty("launcher.steps", "");
        for (String step : steps.split("\n")) {
            if (!step.isEmpty()) {
                System.out.println("-> " + step);
                perform(step);
                show();
            }
        }
        Backend.stop();
    }

    private void open(Intent intent) throws ClassNotFoundException {
        if (!stack.isEmpty()) {
            top().pause().stop();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(type, intent).setup());
        started.add(intent);
        show();
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** Runs the looper a while, follows started activities and drops finished ones, then prints the screen. */
    private void show() throws ClassNotFoundException {
        Screens.settle(1500);
        Intent service;
        while ((service = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // the services the app starts run, as Android would run them
            Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                    .asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
        }
        Intent next = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            open(next);
            return;
        }
        boolean popped = false;
        Activity finished = null;
        Intent finishedIntent = null;
        while (!stack.isEmpty() && top().get().isFinishing()) {
            finished = top().get();
            finishedIntent = started.remove(stack.size() - 1);
            top().pause().stop().destroy();
            stack.remove(stack.size() - 1);
            popped = true;
        }
        if (stack.isEmpty()) {
            System.out.println("== (no screen left)");
            return;
        }
        if (popped) {
            top().restart().start();
            try {
                // a screen started for a result hands it back before the one below resumes
                org.robolectric.Shadows.shadowOf(top().get()).receiveResult(finishedIntent,
                        org.robolectric.Shadows.shadowOf(finished).getResultCode(),
                        org.robolectric.Shadows.shadowOf(finished).getResultIntent());
            } catch (RuntimeException notForResult) {
                // started with startActivity: nothing to hand back
            }
            top().resume();
            show();
            return;
        }
        System.out.print(Screens.describe(top().get()));
        Dialog dialog = Screens.dialog();
        if (dialog != null) {
            System.out.println("  dialog:");
            for (TextView v : Screens.texts(dialog.getWindow().getDecorView())) {
                if (v.getText().length() > 0) {
                    System.out.println("    " + v.getText());
                }
            }
        }
        if (popup() != null) {
            System.out.println("  popup:");
            for (TextView v : Screens.texts(popup().getContentView())) {
                if (v.getText().length() > 0) {
                    System.out.println("    [" + Screens.idName(v) + "] " + v.getText());
                }
            }
        }
        String toast = Screens.toast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("  toast: " + toast);
            lastToast = toast;
        }
    }

    private void perform(String step) {
        Activity a = top().get();
        List<View> root = new ArrayList<>(); // what is in front first: a dialog, a popup, then the screen
        if (Screens.dialog() != null) {
            root.add(Screens.dialog().getWindow().getDecorView());
        }
        if (popup() != null) {
            root.add(popup().getContentView());
        }
        root.add(a.getWindow().getDecorView());
        String[] p = step.split(":", 2);
        switch (p[0]) {
            case "click":
                Screens.click(find(root, p[1]));
                break;
            case "item":
                String[] q = p[1].split(":");
                AdapterView<?> list = (AdapterView<?>) find(root, q[0]);
                int pos = Integer.parseInt(q[1]);
                list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, list.getItemIdAtPosition(pos));
                break;
            case "page":
                String[] pp = p[1].split(":");
                ((android.support.v4.view.ViewPager) find(root, pp[0])).setCurrentItem(Integer.parseInt(pp[1]) - 1, false);
                break;
            case "type":
                String[] kv = p[1].split("=", 2);
                String text = kv[1].startsWith("@sms:") ? Backend.state().smsCode(kv[1].substring(5)) : kv[1];
                View box = find(root, kv[0]);
                if (!(box instanceof TextView)) {
                    box = Screens.texts(box).get(0); // the text box inside a custom input view
                }
                ((TextView) box).setText(text);
                break;
            case "back":
                a.onBackPressed();
                break;
            case "wait":
                Screens.settle(Long.parseLong(p[1]));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** A shown view, in the frontmost window that has one, whose id name or text is the key. */
    private static View find(List<View> roots, String key) {
        for (View root : roots) {
            View found = Screens.withText(root, key);
            if (found == null) {
                found = byId(root, key);
            }
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("nothing shown is called " + key);
    }

    private static PopupWindow popup() {
        PopupWindow w = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w != null && w.isShowing() ? w : null;
    }

    private static View byId(View v, String name) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (name.equals(Screens.idName(v))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = byId(g.getChildAt(i), name);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
