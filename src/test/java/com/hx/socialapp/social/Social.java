package com.hx.socialapp.social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.TextView;

import com.hx.socialapp.MainActivity;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.view.NavigationTabStrip;

import org.robolectric.Robolectric;

import java.util.List;

import backend.Backend;

/** What the social tests share: the social tab's pages, list rows, popups and results between screens. */
final class Social {
    private Social() {
    }

    /** MainActivity of the signed-in user, on the social tab's page (1 posts, 2 help) as its tab strip opens it. */
    static MainActivity tab(String userId, int page) {
        Screens.signIn(userId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main.findViewById(R.id.main_tab_social));
        ((NavigationTabStrip) main.findViewById(R.id.social_tabStrip)).setTabIndex(page, true);
        return main;
    }

    /** The row of the list showing this text, scrolled into sight (replies awaited). */
    static View row(AbsListView list, String text) {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            for (int pos = 0; pos < list.getCount(); pos++) {
                list.setSelection(pos);
                Screens.settle(30);
                View child = list.getChildAt(pos - list.getFirstVisiblePosition());
                if (child != null && Screens.withText(child, text) != null) {
                    return child;
                }
            }
            Screens.settle(100);
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Opens the row as a tap on it does. */
    static void open(AbsListView list, View row) {
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
    }

    /** The view of that id in the popup window shown last. */
    static View popup(int id) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        throw new AssertionError("no popup shows " + id);
    }

    /** Hands what the finished screen set as its result to the screen that started it. */
    static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Confirms the shown TipsDialog. */
    static void confirm() {
        Screens.click(Screens.dialog().findViewById(R.id.txt_confirm));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static com.alibaba.fastjson.JSONObject row(String table, String id) {
        return Backend.state().table(table).get(id);
    }
}
