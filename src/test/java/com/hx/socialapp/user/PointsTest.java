/*
 * Checks MyPointActivity's balance and its three history tabs after a help reward has been paid.
 * The test first posts a finishTask request straight to the backend over HTTP, as the help screen
 * would, so u000001's points already drop by the help's score before the app signs in. It then
 * opens the points screen from the user tab and reads rows through each page's list adapter. The
 * number in point_text changes with the selected tab.
 */
package com.hx.socialapp.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.activity.user.point.MyPointActivity;
import com.hx.socialapp.activity.user.point.PointAllFragment;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import backend.Backend;

/** My points: the balance and the history, all / used / obtained, after a neighbour's help was paid. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @Before
    public void setUp() throws Exception {
        Screens.start();
    }

    @After
    public void tearDown() {
        Screens.finish();
    }

    /**
     * The pager's adapter holds one fragment per tab: 0 all, 1 used, 2 obtained.
     */
    private static FragmentPagerAdapter pages(MyPointActivity points) {
        return (FragmentPagerAdapter) ((ViewPager) points.findViewById(R.id.mypoint_pager)).getAdapter();
    }

    private static ListView list(MyPointActivity points, int page) {
        // The tab's fragment must already have a view, otherwise getView() gives no list to look
        // into.
        return (ListView) pages(points).getItem(page).getView().findViewById(R.id.point_listview);
    }

    private static String row(ListView list, int position, int id) {
        // Builds the row from the adapter with no convertView, so any position can be read, not
        // only rows on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void balanceAndHistoryInThreeTabs() throws Exception {
        // u000001 confirms that a neighbour finished help request h000003, as the help screen sends it
        JSONObject help = Backend.state().table("helps").get("h000003");
        // The help's score is what its requester pays, and the expected balance and history rows
        // are derived from it below.
        int paid = help.getIntValue("score");
        HttpURLConnection finish = (HttpURLConnection) new URL("https://social.example:9998/uc/neighboursHelpComment/finishTask"
                + "?neighbourshelpid=h000003&userinfoid=u000001&acceptuid=" + help.getString("acceptuid")).openConnection();
        finish.setRequestMethod("POST");
        // The response body must contain the quoted code "000" before the test goes on.
        assertTrue(new String(finish.getInputStream().readAllBytes(), "UTF-8").contains("\"000\""));

        Screens.signIn("u000001");
        UserCentreTest.userTab().get().findViewById(R.id.user_point_layout).performClick();
        MyPointActivity points = Screens.next(MyPointActivity.class);
        TextView shown = (TextView) points.findViewById(R.id.point_text);
        String balance = "" + (120 - paid);
        // Also waits for the obtained tab's list, since the later tab checks read its adapter
        // without waiting.
        Screens.until(() -> balance.equals(shown.getText().toString()) && list(points, 2).getAdapter().getCount() > 0);
        assertEquals(120 - paid, ((UserEntity) AppConfig.readObject(RuntimeEnvironment.getApplication(), "USER")).getScore());

        ListView all = list(points, 0);
        assertEquals(10, all.getAdapter().getCount());
        assertTrue(row(all, 0, R.id.title_text).startsWith("邻里帮：酬谢"));
        // The reward is the newest row and shows as a deduction of the paid score.
        assertEquals("-" + paid, row(all, 0, R.id.point_text));
        assertEquals("+30", row(all, 1, R.id.point_text));
        assertEquals("2024-06-01 09:00:00", row(all, 1, R.id.time_text));
        ((PointAllFragment) pages(points).getItem(0)).onLoadMore();
        Screens.until(() -> all.getAdapter().getCount() == 13);

        ((ViewPager) points.findViewById(R.id.mypoint_pager)).setCurrentItem(1);
        // The used tab's total is −80 − paid. With the obtained tab's +200, 200 − 80 − paid equals
        // the balance of 120 − paid.
        assertEquals("" + (-80 - paid), shown.getText().toString());
        assertEquals(6, list(points, 1).getAdapter().getCount());
        ((ViewPager) points.findViewById(R.id.mypoint_pager)).setCurrentItem(2);
        assertEquals("+200", shown.getText().toString());
        assertEquals(7, list(points, 2).getAdapter().getCount());
    }
}
