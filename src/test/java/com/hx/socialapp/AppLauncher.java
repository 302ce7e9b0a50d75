/*
 * Runs the app end to end as a single JUnit test. main packs the steps into a system property and
 * runs only the run method. run opens the launcher activity, then applies each step through
 * perform and calls show after it. show follows what the app did: it starts activities and
 * services, answers prompts, pops finished screens, delivers results, and calls itself again until
 * nothing is pending, and only then prints the screen. stack and started are parallel lists that
 * always change together, and the remaining fields remember what has already been handled or
 * printed.
 */
package com.hx.socialapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.hx.socialapp.contacts.FriendsTest;
import com.hx.socialapp.view.WheelView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.Backend;

/**
 * Starts the app as Android would, in Robolectric: the backend stand-in, then the manifest's Application and
 * launcher activity; the main looper runs, every activity the app starts is followed, and each screen is
 * printed (class, shown texts and the text of the pages its web views load). The device's part is done too:
 * finished screens and stopped services are destroyed, permission prompts are allowed, the camera takes a
 * photo and the address book holds the tests' PhoneBook. Optional steps drive it, separated by spaces:
 * click:TEXT_OR_ID  item:LIST_ID:POSITION  page:PAGER_ID:PAGE (from 1)  type:ID=TEXT (TEXT "@sms:PHONE" = the
 * server's SMS code)  wheel:ID=POSITION|yyyy-MM-dd|HH:mm  back  wait:MS; "ID#N" names the Nth shown view of an id.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    /**
     * Live activities with the top one last; it has the same size and order as started.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Intent each stacked activity was built with, at the same index; the one popped last is
     * handed to receiveResult.
     */
    private final List<Intent> started = new ArrayList<>();
    /**
     * One controller per service class name, so a second start of the same service reuses its
     * instance.
     */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * The permission request already allowed, compared by identity, so a request the shadow still
     * reports is not answered twice.
     */
    private ShadowActivity.PermissionsRequest answered;
    /**
     * Shared across all services, so the first startCommand gets id 1 and the id only grows.
     */
    private int startId;
    /**
     * getAllNotifications returns every notification on each pass, so this set keeps each title
     * and text line from printing twice.
     */
    private final Set<String> notified = new HashSet<>();
    /**
     * The shown-toast list only grows, so this count marks where the unprinted toasts begin.
     */
    private int toastsPrinted;

    public static void main(String[] args) {
        // Any whitespace separates steps, e.g. "click:Login   back" becomes "click:Login\nback",
        // so a step's own text cannot contain spaces.
        System.setProperty("launcher.steps", String.join(" ", args).trim().replaceAll("\\s+", "\n"));
        org.junit.runner.Result result = new JUnitCore().run(Request.method(AppLauncher.class, "run"));
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Exit code 0 when the test passed and 1 otherwise, after printing each failure trace.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Screens.start();
        // Registers the tests' PhoneBook under the contacts authority so the app's address-book
        // queries reach it.
        Robolectric.buildContentProvider(FriendsTest.PhoneBook.class).create(ContactsContract.AUTHORITY);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        open(launch);
        String steps = System.getProperty("launcher.steps", "");
        // An empty property yields one empty step, which the check below skips.
        for (String step : steps.split("\n")) {
            if (!step.isEmpty()) {
                System.out.println("-> " + step);
                perform(step);
                show();
            }
        }
        // Only reached when every step succeeded; an exception skips this call.
        Backend.stop();
    }

    private void open(Intent intent) throws Exception {
        // The covered screen is paused and stopped but stays on the stack, as on Android.
        if (!stack.isEmpty()) {
            top().pause().stop();
        }
        // Only explicit intents reach here; the activity class is loaded by its component name.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(type, intent).setup());
        started.add(intent);
        show();
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** Runs the looper a while, follows started activities and drops finished ones, then prints the screen. */
    private void show() throws Exception {
        Screens.settle(1500);
        // Starts below the top: a finishing top is handled further down, where it can hand back a
        // result.
        for (int i = stack.size() - 2; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                // a finished screen below the top is destroyed where it stands (it is stopped already)
                stack.remove(i).destroy();
                // Keeps started aligned with stack.
                started.remove(i);
            }
        }
        ShadowApplication device = shadowOf(RuntimeEnvironment.getApplication());
        // Services run first, so an activity a service starts is seen by the check below in the
        // same pass.
        runServices(device);
        Intent next = device.getNextStartedActivity();
        // Each call takes one queued intent, and open calls show again, so the queue drains one
        // screen at a time.
        if (next != null && next.getComponent() != null) {
            open(next);
            return;
        }
        // Implicit intents: the camera is simulated, permission prompts are left for the check
        // below, and anything else is only printed.
        if (next != null) {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction())) {
                System.out.println("  camera: a photo is taken");
                Screens.takePhoto(top().get(), next);
            } else if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) { // prompts: below
                System.out.println("  outside the app: " + next.getAction() + " " + next.getData());
            }
            // Recurs to take the next queued intent or the pending permission request.
            show();
            return;
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(top().get()).getLastRequestedPermission();
        if (asked != null && asked != answered) {
            // the user taps Allow
            answered = asked;
            System.out.println("  permission " + Arrays.toString(asked.requestedPermissions) + ": allowed");
            device.grantPermissions(asked.requestedPermissions);
            // A new int array is all zeros, which is PERMISSION_GRANTED for every permission
            // asked.
            top().get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
            show();
            return;
        }
        boolean popped = false;
        Activity finished = null;
        Intent finishedIntent = null;
        // Several screens may finish together; after the loop finished and finishedIntent hold the
        // last one popped, the one directly above the new top.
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
            // Restart and start come before the result and resume after it, in the order Android
            // uses: onRestart, onStart, onActivityResult, onResume.
            top().restart().start();
            try {
                // a screen started for a result hands it back before the one below resumes
                shadowOf(top().get()).receiveResult(finishedIntent,
                        shadowOf(finished).getResultCode(),
                        shadowOf(finished).getResultIntent());
            } catch (RuntimeException notForResult) {
                // started with startActivity: nothing to hand back
            }
            top().resume();
            // The resumed screen may start something at once, so the whole pass runs again.
            show();
            return;
        }
        // Reached only when nothing is pending, so the printed screen is the settled one.
        System.out.print(Screens.describe(top().get()));
        for (WebView web : Screens.shown(top().get().getWindow().getDecorView(), WebView.class)) {
            String url = shadowOf(web).getLastLoadedUrl();
            // Both http and https pages are fetched; other schemes are not.
            if (url != null && url.startsWith("http")) {
                System.out.println("  [" + Screens.idName(web) + "] page " + url);
                System.out.println("    " + pageText(url));
            }
        }
        Dialog dialog = Screens.dialog();
        if (dialog != null) {
            System.out.println("  dialog:");
            for (TextView v : Screens.texts(dialog.getWindow().getDecorView())) {
                // Empty text views are skipped.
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
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            String line = shadowOf(n).getContentTitle() + ": " + shadowOf(n).getContentText();
            // Set.add returns false for a repeat, so the same title and text posted again is not
            // reprinted.
            if (notified.add(line)) {
                System.out.println("  notification: " + line);
            }
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // E.g. with 5 toasts shown and 3 printed, only indices 3 and 4 are printed, and then the
        // count becomes 5.
        for (Toast toast : toasts.subList(toastsPrinted, toasts.size())) {
            // The toast's text is read by reflection from the shadow's "text" field.
            System.out.println("  toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
        }
        toastsPrinted = toasts.size();
    }

    /** The services the app starts run, as Android would run them (one instance each); stopped ones are destroyed. */
    private void runServices(ShadowApplication device) throws ClassNotFoundException {
        Intent intent;
        // Drains every service start queued since the last pass.
        while ((intent = device.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            // Only the first start creates the service; later starts just deliver another
            // onStartCommand to the same instance.
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
        // A stop for a service that is not running, never started or already destroyed, is
        // ignored.
        while ((intent = device.getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        // Services that called stopSelf are destroyed; removing through the iterator avoids a
        // ConcurrentModificationException on the map.
        for (Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> service = it.next();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                it.remove();
            }
        }
    }

    /** The page as the server serves it, as a web view would show its text: tags dropped. */
    private static String pageText(String url) {
        // Any failure is returned as text instead of thrown, so one bad page does not end the run.
        try (InputStream in = new URL(url).openStream()) {
            // With (?is), script and style blocks are dropped along with their content, and \1
            // makes the closing tag match the opening one. Remaining tags become spaces and
            // whitespace collapses, e.g. "<p>Hi<b>there</b></p>" gives "Hi there".
            return new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replaceAll("(?is)<(script|style)\\b.*?</\\1>", " ").replaceAll("<[^>]*>", " ")
                    .replace("&nbsp;", " ").replaceAll("\\s+", " ").trim();
        } catch (Exception e) {
            return "(not loaded: " + e + ")";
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
        // The limit of 2 keeps later colons in the value, e.g. "wheel:t=12:30" gives p[1]
        // "t=12:30". "back" has no p[1], and its case never reads one.
        String[] p = step.split(":", 2);
        switch (p[0]) {
            case "click":
                tap(find(root, p[1]));
                break;
            case "wheel":
                String[] wv = p[1].split("=", 2);
                View wheel = find(root, wv[0]);
                // A WheelView takes a position index; a DatePicker takes yyyy-MM-dd; anything else
                // is cast to TimePicker and given HH:mm.
                if (wheel instanceof WheelView) {
                    ((WheelView) wheel).setCurrentItem(Integer.parseInt(wv[1]));
                } else if (wheel instanceof DatePicker) {
                    // DatePicker months count from 0, so month 3 is passed as 2.
                    LocalDate day = LocalDate.parse(wv[1]);
                    ((DatePicker) wheel).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
                } else {
                    LocalTime time = LocalTime.parse(wv[1]);
                    ((TimePicker) wheel).setHour(time.getHour());
                    ((TimePicker) wheel).setMinute(time.getMinute());
                }
                break;
            case "item":
                String[] q = p[1].split(":");
                AdapterView<?> list = (AdapterView<?>) find(root, q[0]);
                int pos = Integer.parseInt(q[1]);
                // getChildAt counts only the rows on screen, e.g. first visible 10 and pos 12
                // gives child 2; a row that is off screen gives a null view.
                list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, list.getItemIdAtPosition(pos));
                break;
            case "page":
                String[] pp = p[1].split(":");
                ((android.support.v4.view.ViewPager) find(root, pp[0])).setCurrentItem(Integer.parseInt(pp[1]) - 1, false);
                break;
            case "type":
                String[] kv = p[1].split("=", 2);
                // substring(5) drops "@sms:", and the rest, the phone number, is looked up in the
                // backend for its SMS code.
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

    /** A tap: on the view, or on the first parent that takes clicks; within a list, on its row. */
    private static void tap(View v) {
        View cell = v;
        // Climbs to the first clickable ancestor but stops at a list row, i.e. the child directly
        // under an AdapterView.
        while (!cell.isClickable() && cell.getParent() instanceof View && !(cell.getParent() instanceof AdapterView)) {
            cell = (View) cell.getParent();
        }
        // A row that is not clickable itself gets the list's item click at its position.
        if (!cell.isClickable() && cell.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) cell.getParent();
            int position = list.getPositionForView(cell);
            list.performItemClick(cell, position, list.getItemIdAtPosition(position));
        } else {
            // Screens.click is given the view that was found, not the clickable ancestor.
            Screens.click(v);
        }
    }

    /**
     * A shown view, in the frontmost window that has one, whose text or id name is the key, those in the
     * window first; "KEY#N" is the Nth such view (from 1).
     */
    private static View find(List<View> roots, String key) {
        int nth = 1;
        // hash > 0 and the digit check mean that "OK#2" gives key "OK" and nth 2, while "#2" or
        // "a#b" stays the key as a whole.
        int hash = key.lastIndexOf('#');
        if (hash > 0 && key.substring(hash + 1).matches("\\d+")) {
            nth = Integer.parseInt(key.substring(hash + 1));
            key = key.substring(0, hash);
        }
        // Roots are searched front first; a root with fewer than nth matches falls through to the
        // next one.
        for (View root : roots) {
            List<View> found = new ArrayList<>();
            for (TextView v : Screens.texts(root)) {
                if (key.contentEquals(v.getText())) {
                    found.add(v);
                }
            }
            // Id names are tried only when no text in that root matches exactly.
            if (found.isEmpty()) {
                byId(root, key, found);
            }
            // those in the window first (others stand on another page or are scrolled out)
            found.sort(Comparator.comparing((View v) -> !v.getGlobalVisibleRect(new Rect())));
            if (found.size() >= nth) {
                return found.get(nth - 1);
            }
        }
        throw new IllegalArgumentException("nothing shown is called " + key);
    }

    private static PopupWindow popup() {
        // Only the latest popup is checked, and it counts only while showing.
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w != null && w.isShowing() ? w : null;
    }

    private static void byId(View v, String name, List<View> out) {
        // Views that are not VISIBLE are skipped along with their whole subtree, so hidden views
        // never match by id.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (name.equals(Screens.idName(v))) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                byId(g.getChildAt(i), name, out);
            }
        }
    }
}
