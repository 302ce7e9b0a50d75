/*
 * Drives the crowd-funding screens under Robolectric against the in-process Backend: the status
 * tabs of the crowd page in MainActivity, the detail screen of one project, and the browser screen
 * that a project's intro opens in. setUp starts the Screens harness and signs in u000001, tearDown
 * calls Screens.finish, and Screens.until polls until the data loaded from the backend has filled
 * the views. The detail helper builds a detail screen straight from the itemId and type extras
 * that a list row sends, so the detail tests do not go through the list.
 */
package com.hx.socialapp.crowd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;

import com.hx.socialapp.MainActivity;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.activity.crowd.CrowdFundedDetailActivity;
import com.hx.socialapp.activity.crowd.VideoIntroduceActivity;
import com.hx.socialapp.base.BrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** The projects, one project, and the in-app browser its intro opens in. */
@RunWith(RobolectricTestRunner.class)
public class CrowdProjectsTest {

    @Before
    public void setUp() {
        Screens.start();
        // Every test here acts as u000001, and the preheating test looks up its follow row by this
        // id.
        Screens.signIn("u000001");
    }

    @After
    public void tearDown() {
        // Paired with Screens.start in setUp and run after every test, whatever its outcome.
        Screens.finish();
    }

    /**
     * Builds and fully sets up a detail screen from the same two extras a list row puts on its
     * intent, such as itemId 3 with type 13 in the first test.
     */
    static CrowdFundedDetailActivity detail(String itemId, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrowdFundedDetailActivity.class);
        intent.putExtra("itemId", itemId);
        intent.putExtra("type", type);
        return Robolectric.buildActivity(CrowdFundedDetailActivity.class, intent).setup().get();
    }

    @Test
    public void theTabsListTheProjectsByStatusAndARowOpensIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main.findViewById(R.id.main_tab_crowd));
        ViewPager mainPager = (ViewPager) main.findViewById(R.id.main_viewpager);
        // The crowd page is page 3 of the main pager. Its fragment's view holds the inner pager of
        // status tabs.
        ViewPager tabs = (ViewPager) ((FragmentPagerAdapter) mainPager.getAdapter()).getItem(3).getView()
                .findViewById(R.id.mViewPager);
        final ListView[] lists = new ListView[4];
        // Collects the list view of each of the four status tab fragments.
        for (int i = 0; i < 4; i++) {
            lists[i] = (ListView) ((FragmentPagerAdapter) tabs.getAdapter()).getItem(i).getView().findViewById(R.id.listview);
        }
        // Waits for the first and last tabs to load. The first tab's seven rows equal the 2 + 2 +
        // 3 rows of the other three tabs, and the two middle counts are checked once this wait
        // returns.
        Screens.until(() -> lists[0].getCount() == 7 && lists[3].getCount() == 3);
        assertEquals(2, lists[1].getCount());
        assertEquals(2, lists[2].getCount());
        tabs.setCurrentItem(2);
        // Lets the pager finish switching before the third tab's rows are read.
        Screens.settle(100);
        assertNotNull(Screens.withText(lists[2], "小区便利店扩建"));
        assertNotNull(Screens.withText(lists[2], "进度：17%"));

        // Clicking the first row of the third tab must start the detail screen with the same
        // itemId and type pair that detail() uses for project 3.
        lists[2].performItemClick(lists[2].getChildAt(0), 0, 0);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CrowdFundedDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3", opened.getStringExtra("itemId"));
        assertEquals("13", opened.getStringExtra("type"));
    }

    @Test
    public void aProjectShowsItsFiguresIsFollowedWhenPreheatingAndOffersVideoAndCall() {
        final CrowdFundedDetailActivity funding = detail("3", "13");
        // The figures arrive asynchronously, so the test waits on the participant header before
        // reading the other fields.
        Screens.until(() -> "参与人(3)".equals(Hosted.text(funding, R.id.txt_part_num)));
        assertEquals("进度：17%", Hosted.text(funding, R.id.txt_progress));
        assertEquals("17000.00元", Hosted.text(funding, R.id.crowded_money));
        assertEquals("166份", Hosted.text(funding, R.id.crowded_count)); // units left
        // The participant list has as many rows as the header's count of 3.
        assertEquals(3, ((ListView) funding.findViewById(R.id.listview)).getCount());

        final CrowdFundedDetailActivity preheat = detail("1", "12");
        // Opening project 1 as type 12 must by itself add a follow row for the signed-in user, so
        // the test polls the backend table, not the screen.
        Screens.until(() -> Backend.state().table("crowdFollows").find("userinfoid", "u000001") != null);
        assertEquals("1", Backend.state().table("crowdFollows").find("userinfoid", "u000001").getString("cfitemsid"));
        Screens.until(() -> "社区充电桩建设".equals(Hosted.text(preheat, R.id.title_text)));

        Screens.click(preheat.findViewById(R.id.lay_video));
        VideoIntroduceActivity video = Screens.next(VideoIntroduceActivity.class);
        // The video screen gets the link exactly as the backend stores it.
        assertEquals("9993/upload/crowd/p1.mp4", video.getIntent().getStringExtra("videolink"));
        assertNotNull(Screens.withText(video.getWindow().getDecorView(), "社区充电桩建设"));

        // The permission is granted first so the contact button goes on to start the dial intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Screens.click(preheat.findViewById(R.id.lay_Contact_Customer));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:020-88880001", dial.getDataString());
    }

    @Test
    public void theIntroOpensInTheBrowserWhichBackCloses() {
        final CrowdFundedDetailActivity d = detail("3", "13");
        // Waits for the project title, which shows that the detail has loaded, before tapping the
        // intro row.
        Screens.until(() -> "小区便利店扩建".equals(Hosted.text(d, R.id.title_text)));
        Screens.click(d.findViewById(R.id.lay_Pro));
        BrowserActivity browser = Screens.next(BrowserActivity.class);
        WebView web = (WebView) browser.findViewById(R.id.m_webview);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Fetches the URL the browser was given over HTTP and checks that the served page holds
        // the project's intro text.
        assertTrue(Hosted.get(Hosted.url(browser)).contains("小区东门便利店扩建为生鲜超市"));
        // A back key press on this screen must finish it.
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(browser.isFinishing());
    }
}
