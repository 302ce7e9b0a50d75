/*
 * Checks the two launch paths the launcher activity takes. Without a sign-in, its pager leads to a
 * start button that opens login. After signIn, it passes through SplashActivity to MainActivity,
 * where each of the five tab fragments has built its view. Screens is started before and finished
 * after each test.
 */
package com.hx.socialapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.hx.socialapp.activity.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start, as its launcher activity takes it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        Screens.start();
    }

    @After
    public void tearDown() {
        Screens.finish();
    }

    @Test
    public void firstLaunchGoesFromTheGuideToLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        final ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_viewpage);
        // Waits until the guide has attached its adapter, since paging needs the page count.
        Screens.until(() -> pages.getAdapter() != null);
        // Moves to the last page, index count - 1, where the start button is expected to be shown.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        View start = guide.findViewById(R.id.guide_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertTrue(Screens.next() instanceof LoginActivity);
    }

    @Test
    public void signedInLaunchReachesMainWithItsFiveTabs() {
        // Signs in before the launch so the guide takes its signed-in path.
        Screens.signIn("u000001");
        Robolectric.buildActivity(GuideActivity.class).setup();
        Screens.next(SplashActivity.class);
        MainActivity main = Screens.next(MainActivity.class);
        ViewPager tabs = (ViewPager) main.findViewById(R.id.main_viewpager);
        assertEquals(5, tabs.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            // A non-null view means each tab fragment has been created and laid out its view.
            assertNotNull(((android.support.v4.app.FragmentPagerAdapter) tabs.getAdapter()).getItem(i).getView());
        }
    }
}
