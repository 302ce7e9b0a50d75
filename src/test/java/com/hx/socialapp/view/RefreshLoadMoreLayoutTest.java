/*
 * Tests when RefreshLoadMoreLayout calls its CallBack: counters record each onRefresh and
 * onLoadMore, and drag sends a synthetic finger path through dispatchTouchEvent. A pull down from
 * y 100 to 700 should refresh, and a pull up from 700 to 100 should load more. Each should happen
 * only when Config enables it and not while the previous one is still running.
 */
package com.hx.socialapp.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RefreshLoadMoreLayoutTest {

    private RefreshLoadMoreLayout layout;
    /**
     * Count onRefresh and onLoadMore calls; JUnit makes a new instance per test, so both start at
     * 0.
     */
    private int refreshes;
    private int loads;

    private final RefreshLoadMoreLayout.CallBack callBack = new RefreshLoadMoreLayout.CallBack() {
        @Override
        public void onRefresh() {
            refreshes++;
        }

        @Override
        public void onLoadMore() {
            loads++;
        }
    };

    @Before
    public void setUp() {
        layout = new RefreshLoadMoreLayout(RuntimeEnvironment.getApplication());
        layout.addView(new View(RuntimeEnvironment.getApplication()));
        // A single child is added and the layout measured and laid out at 480 by 800, so drags
        // move through a real size.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
    }

    private void drag(float fromY, float toY) {
        // Sends a down at fromY, ten moves 10 ms apart in equal steps, and an up at 120 ms. From
        // 100 to 700 each step is 60, so the moves go 160, 220 and on to 700.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 240, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 240, toY, 0));
    }

    @Test
    public void autoRefreshAndPullDownCallOnRefresh() {
        layout.init(new RefreshLoadMoreLayout.Config(callBack)
                .showLastRefreshTime(RefreshLoadMoreLayoutTest.class).canLoadMore(false));
        layout.startAutoRefresh();
        // Idling the main looper runs the work startAutoRefresh posted before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, refreshes);

        // 刷新未结束时下拉不会再次刷新
        drag(100, 700);
        assertEquals(1, refreshes);

        // Only after stopRefresh does a new pull count, taking refreshes to 2.
        layout.stopRefresh();
        drag(100, 700);
        assertEquals(2, refreshes);
        assertEquals(0, loads);
    }

    @Test
    public void pullUpLoadsMoreOnlyWhileAllowed() {
        // Refresh is disabled here, so only pull-up can fire.
        layout.init(new RefreshLoadMoreLayout.Config(callBack).canRefresh(false));
        drag(700, 100);
        assertEquals(1, loads);

        layout.stopLoadMore();
        // stopLoadMore ends the running load, and setCanLoadMore(false) then blocks the next
        // pull-up.
        layout.setCanLoadMore(false);
        drag(700, 100);
        assertEquals(1, loads);

        // 刷新被关闭, 下拉无效
        drag(100, 700);
        assertEquals(0, refreshes);
    }
}
