package com.hx.socialapp.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hx.socialapp.MainActivity;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.view.RefreshLoadMoreLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** What the contacts and chat tests share: the social tab, its contacts page, popups and the server's records. */
final class Contacts {
    private Contacts() {
    }

    /** MainActivity of the signed-in user, on its social tab. */
    static MainActivity main(String userId) {
        Screens.signIn(userId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main.findViewById(R.id.main_tab_social));
        return main;
    }

    /** The contacts page (the social tab's fourth), pulled down once and every group opened. */
    static ExpandableListView contacts(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.social_viewpager)).setCurrentItem(3);
        final ExpandableListView list = (ExpandableListView) main.findViewById(R.id.expendlistview);
        Screens.until(() -> list.getExpandableListAdapter() != null);
        pull((RefreshLoadMoreLayout) main.findViewById(R.id.contacts_refresh_layout));
        for (int g = 0; g < 4; g++) {
            list.expandGroup(g);
        }
        Screens.settle(100);
        return list;
    }

    /** Pulls the layout down and waits until its refresh is over. */
    static void pull(RefreshLoadMoreLayout layout) {
        layout.startAutoRefresh();
        Screens.until(() -> Screens.withText(layout, "正在刷新...") == null);
    }

    /** The header counts of the contacts page: friends, neighbours, groups, blacklist. */
    static List<String> counts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView t : Screens.texts(root)) {
            if (t.getId() == R.id.group_number) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /** The flat list position of a contact row. */
    static int row(ExpandableListView list, int group, int child) {
        return list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
    }

    static void tap(ExpandableListView list, int group, int child) {
        int p = row(list, group, child);
        list.performItemClick(list.getChildAt(p - list.getFirstVisiblePosition()), p, p);
    }

    static void longPress(AdapterView<?> list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position - list.getFirstVisiblePosition()),
                position, position);
    }

    static void tapItem(AdapterView<?> list, int position) {
        Screens.settle(100);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    /** Clicks the view of that id in the popup shown last. */
    static void popup(int id) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(id).performClick();
    }

    /** Confirms the TipsDialog shown. */
    static void confirm() {
        Screens.dialog().findViewById(R.id.txt_confirm).performClick();
    }

    static JSONObject user(String id) {
        return Backend.state().table("users").get(id);
    }

    static int rows(String table, String key, Object value) {
        return Backend.state().table(table).where(key, value).size();
    }

    /** The activity started last, as Android would start it (for the next screen's extras). */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** Types the text into the chat's input and sends it. */
    static void send(Activity chat, String text) {
        View root = chat.getWindow().getDecorView();
        for (TextView t : Screens.texts(root)) {
            if (t instanceof android.widget.EditText) {
                t.setText(text);
            }
        }
        Screens.click(Screens.withText(root, "发送"));
        Screens.settle(100);
    }

    /** The count of the badge shown within the view, or null. */
    static String badge(View within) {
        for (TextView t : Screens.texts(within)) {
            if (t instanceof com.jauker.widget.BadgeView) {
                return t.getText().toString();
            }
        }
        return null;
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title_text)).getText().toString();
    }
}
