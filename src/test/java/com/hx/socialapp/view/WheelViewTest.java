/*
 * Tests WheelView with a six-city text adapter. setCurrentItem picks an item and notifies once per
 * real change, the first item's text has its expected size after drawing, and a drag of two rows
 * up lands on index 2. setUp shows five rows, attaches the wheel to an activity and records each
 * onChanged pair in changes, so tests can read the old and new index of every notification.
 */
package com.hx.socialapp.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hx.socialapp.R;
import com.hx.socialapp.adapter.AbstractWheelTextAdapter;
import com.hx.socialapp.interfaces.OnWheelChangedListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    /**
     * Minimal text adapter over a fixed list: the item count is the list size and each item's text
     * is its entry, shown in the tempValue view of item_address.
     */
    static class CityAdapter extends AbstractWheelTextAdapter {
        private final List<String> list;

        CityAdapter(Context context, List<String> list) {
            super(context, R.layout.item_address, 0, 0, 14, 12);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index);
        }
    }

    private WheelView wheel;
    private CityAdapter adapter;
    /**
     * One {oldValue, newValue} pair per onChanged call, in call order.
     */
    private final List<int[]> changes = new ArrayList<int[]>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        wheel = new WheelView(context);
        adapter = new CityAdapter(context, Arrays.asList("北京", "上海", "广州", "深圳", "杭州", "成都"));
        // Set before the adapter, so the wheel is sized for five rows from the start.
        wheel.setVisibleItems(5);
        wheel.setViewAdapter(adapter);
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.add(new int[]{oldValue, newValue});
            }
        });
        // 放进界面, 以便滚动动画运行
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Fixed 300-pixel width with wrapped height, so the height follows the five visible rows.
        activity.setContentView(wheel, new ViewGroup.LayoutParams(300,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Idling lets layout run, so getHeight is non-zero in the tests.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setCurrentItemChoosesAndTellsListeners() {
        wheel.setCurrentItem(2);
        assertEquals(2, wheel.getCurrentItem());
        assertEquals("广州", adapter.getItemText(wheel.getCurrentItem()));
        // Moving from 0 to 2 gives exactly one change, recorded as {0, 2}.
        assertEquals(1, changes.size());
        assertEquals(0, changes.get(0)[0]);
        assertEquals(2, changes.get(0)[1]);

        // 越界和相同的选择被忽略
        wheel.setCurrentItem(6);
        wheel.setCurrentItem(2);
        assertEquals(2, wheel.getCurrentItem());
        assertEquals(1, changes.size());

        // 绘制时生成的文字控件: 初始项为大号字
        wheel.draw(new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(),
                Bitmap.Config.ARGB_8888)));
        TextView first = null;
        // getTestViews lists the views the adapter built while drawing; the loop keeps the last
        // one showing 北京.
        for (View v : adapter.getTestViews()) {
            if ("北京".equals(((TextView) v).getText().toString())) {
                first = (TextView) v;
            }
        }
        // Dividing the pixel size by scaledDensity turns it back into sp, which must be 14 within
        // 0.01.
        assertEquals(14f, first.getTextSize() / first.getResources().getDisplayMetrics().scaledDensity, 0.01f);
    }

    @Test
    public void draggingUpTwoRowsChoosesTheItemTwoBelow() {
        // Five visible rows make one row a fifth of the height; a 500-pixel wheel would give 100
        // per row.
        int itemHeight = wheel.getHeight() / 5;
        float center = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, center, 0));
        // Twenty moves 50 ms apart each raise the finger a tenth of a row. The up event at 2000 ms
        // is two rows above the centre.
        for (int i = 1; i <= 20; i++) {
            float y = center - 2 * itemHeight * i / 20f;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 150, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 150,
                center - 2 * itemHeight, 0));
        // Two seconds of main-looper time let the scroll settle before the current item is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(2, wheel.getCurrentItem());
        // The last recorded change must end at 2, whatever intermediate changes the scroll
        // reported.
        assertEquals(2, changes.get(changes.size() - 1)[1]);
    }
}
