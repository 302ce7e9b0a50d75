/*
 * Draws adapter item views itself, without adding them as children, and places them by currentItem
 * plus a pixel scrollingOffset. Touch moves and Scroller frames all go through doScroll, which
 * turns each whole row of offset into one setCurrentItem step. justify then animates the leftover
 * offset to 0 or to one more step, and the animation runnable calls finishScrolling when it ends.
 * startScrolling and finishScrolling bracket each movement for the scrolling listeners.
 */
package com.hx.socialapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.hx.socialapp.adapter.WheelViewAdapter;
import com.hx.socialapp.interfaces.OnWheelChangedListener;
import com.hx.socialapp.interfaces.OnWheelClickedListener;
import com.hx.socialapp.interfaces.OnWheelScrollListener;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel of item views from a WheelViewAdapter; the centre row is the current item.
 * Dragging or flinging moves it one item at a time, and every step tells the changing
 * listeners; when the wheel settles on a row the scrolling listeners hear it has finished.
 * A new adapter keeps the current index, as the callers expect (they set the index afterwards).
 */
public class WheelView extends View {

    private static final int DEF_VISIBLE_ITEMS = 5;
    // 回正动画时长
    private static final int JUSTIFY_DURATION = 300;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * Row height in pixels, measured from one item view and cached; 0 means not yet measured.
     */
    private int itemHeight = 0;

    // Each index keeps its own view for the adapter's life, so sizes set on a label stay with it.
    private SparseArray<View> itemViews = new SparseArray<View>();
    // Parent handed to the adapter when it inflates an item (never shown itself).
    private FrameLayout itemsParent;

    // 当前偏移: 大于0表示内容向下移动
    private int scrollingOffset;
    /**
     * True between startScrolling and finishScrolling, so the scrolling listeners hear each start
     * and finish once.
     */
    private boolean isScrollingPerformed;
    private boolean isDragging;
    private float lastTouchedY;
    private float downY;
    private int touchSlop;
    private int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private Scroller scroller;
    /**
     * Last Scroller y passed on; the Scroller counts from 0 here, so doScroll gets the difference.
     */
    private int lastScrollY;
    /**
     * Marks the running Scroller as a fling; justify clears it, and the runnable uses it to choose
     * what follows when the Scroller stops.
     */
    private boolean isFling;

    private Paint linePaint;

    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
    private List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        scroller = new Scroller(context);
        itemsParent = new FrameLayout(context);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Cached views belong to the old adapter and the row height may differ, so both are
        // dropped while currentItem is left as it is.
        itemViews.clear();
        itemHeight = 0;
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index outside the adapter's items is ignored. A new index tells the changing listeners.
     */
    public void setCurrentItem(int index) {
        // With no adapter or no items there is nothing to select and nothing is notified.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        if (index < 0 || index >= viewAdapter.getItemsCount()) {
            return;
        }
        if (index != currentItem) {
            // A new index resets the pixel offset, which is why doScroll saves the offset before
            // stepping.
            scrollingOffset = 0;
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    /**
     * The view of one index, made once and handed back to the adapter on later calls so its
     * text follows the data.
     */
    private View getItemView(int index) {
        // The stored view is passed back for reuse, and whatever the adapter returns replaces it.
        View view = viewAdapter.getItem(index, itemViews.get(index), itemsParent);
        if (view != null) {
            itemViews.put(index, view);
        }
        return view;
    }

    private int measureItem(View view, int width) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    private int getItemHeight() {
        // A width is needed, since items are measured at the view's width; before layout the
        // fallback below is used.
        if (itemHeight == 0 && viewAdapter != null && viewAdapter.getItemsCount() > 0
                && getWidth() > 0) {
            View view = getItemView(Math.min(currentItem, viewAdapter.getItemsCount() - 1));
            if (view != null) {
                itemHeight = measureItem(view, getWidth());
            }
        }
        if (itemHeight == 0) {
            // Fallback so drawing and touch math still have a row height, e.g. 250px tall with 5
            // visible items gives 50.
            return getHeight() / visibleItems;
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            // With no width limit the wheel takes 100dp.
            width = (int) (100 * getResources().getDisplayMetrics().density);
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            int h = itemHeight;
            if (h == 0 && viewAdapter != null && viewAdapter.getItemsCount() > 0) {
                View view = getItemView(Math.min(currentItem, viewAdapter.getItemsCount() - 1));
                if (view != null) {
                    h = itemHeight = measureItem(view, width);
                }
            }
            // Rows times visible items, e.g. 40px rows and 5 items want 200px; with no measurable
            // item it is 0.
            int wanted = h * visibleItems;
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int h = getItemHeight();
        if (h == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        // Top of the centre slot, also where the upper selection line is drawn.
        int centerTop = (getHeight() - h) / 2;
        // One extra row on each side covers rows sliding in while the offset is not zero: 5
        // visible items give 3, so 7 rows are drawn.
        int half = visibleItems / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            View view = getItemView(i);
            if (view == null) {
                continue;
            }
            // Each view is measured and laid out at its own height, then centred in its h-tall
            // slot by (h - vh) / 2.
            int vh = measureItem(view, getWidth());
            view.layout(0, 0, getWidth(), vh);
            // E.g. h 40, height 200, current 4, i 5 and offset -10 give 80 + 40 - 10 = 110 before
            // centring.
            int top = centerTop + (i - currentItem) * h + scrollingOffset + (h - vh) / 2;
            canvas.save();
            canvas.translate(0, top);
            view.draw(canvas);
            canvas.restore();
        }
        // 选中行的上下两条线
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the vertical drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A new touch stops any fling or justify in progress, leaving the offset where it
                // was.
                scroller.forceFinished(true);
                removeCallbacks(animation);
                downY = lastTouchedY = event.getY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging starts only past the slop; lastTouchedY is reset there so the slop
                // distance is not applied as a jump.
                if (!isDragging && Math.abs(event.getY() - downY) > touchSlop) {
                    isDragging = true;
                    lastTouchedY = event.getY();
                    startScrolling();
                }
                if (isDragging) {
                    int delta = (int) (event.getY() - lastTouchedY);
                    if (delta != 0) {
                        doScroll(delta);
                        // lastTouchedY moves only when a delta was applied, so moves under a pixel
                        // add up until they reach one.
                        lastTouchedY = event.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocityY = (int) velocityTracker.getYVelocity();
                    // Velocity is in pixels per second; a slower release just settles on the
                    // nearest row.
                    if (Math.abs(velocityY) > minFlingVelocity) {
                        lastScrollY = 0;
                        isFling = true;
                        // The limits are near the int range, so the ends of the list, checked in
                        // the runnable, are what stop a fling.
                        scroller.fling(0, 0, 0, velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                        postOnAnimation(animation);
                    } else {
                        justify();
                    }
                } else {
                    // 点击: 按距离中心的行数算出被点的项
                    int h = getItemHeight();
                    if (h > 0) {
                        float distance = event.getY() - getHeight() / 2f;
                        // Rows from the centre, rounded: with h 40 and height 200, a tap at y 175
                        // is 75px below centre and round(1.875) = 2, so currentItem + 2 is
                        // reported without changing the current item.
                        int items = Math.round(distance / h);
                        int index = currentItem + items;
                        if (index >= 0 && index < viewAdapter.getItemsCount()) {
                            for (OnWheelClickedListener listener : clickingListeners) {
                                listener.onItemClicked(this, index);
                            }
                        }
                    }
                    // A tap during a fling or justify still settles the wheel, since the down
                    // stopped that movement part-way.
                    if (isScrollingPerformed) {
                        justify();
                    }
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isDragging || isScrollingPerformed) {
                    justify();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /**
     * Moves the wheel by delta pixels; each whole item passed becomes a new current item. At
     * either end the wheel stops after at most one item's pull.
     */
    private void doScroll(int delta) {
        int h = getItemHeight();
        if (h == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        scrollingOffset += delta;
        // Positive offset moves content down, toward lower indices; e.g. h 40, current 5, offset
        // 90 gives items 2 and pos 3, and division truncates toward zero, so inside the list the
        // leftover stays under one row.
        int items = scrollingOffset / h;
        int pos = currentItem - items;
        if (pos < 0) {
            // At the first item no step is taken: current 0 and offset 90 give items 0, and the
            // offset is then clamped to h, 40.
            items = currentItem;
            pos = 0;
        } else if (pos >= count) {
            // At the end only the steps up to the last item count: current 8, count 10, offset -90
            // give pos 10, clamped to 9 with items -1, and the offset -90 + 40 = -50 is clamped to
            // -40.
            items = currentItem - count + 1;
            pos = count - 1;
        }
        // setCurrentItem zeroes scrollingOffset, so the offset is saved here and the remainder is
        // computed from it.
        int offset = scrollingOffset;
        // Steps one index at a time so each changing listener sees every index passed, e.g. 5 to
        // 4, then 4 to 3.
        while (pos != currentItem) {
            int old = currentItem;
            setCurrentItem(currentItem + (pos > currentItem ? 1 : -1));
            if (currentItem == old) {
                break; // an empty wheel or a stale item takes no step
            }
        }
        scrollingOffset = offset - items * h;
        // This clamp is what stops a pull past either end at one row.
        if (scrollingOffset > h) {
            scrollingOffset = h;
        } else if (scrollingOffset < -h) {
            scrollingOffset = -h;
        }
        invalidate();
    }

    /**
     * Settles on the nearest row.
     */
    private void justify() {
        int h = getItemHeight();
        int count = viewAdapter.getItemsCount();
        int dy;
        // More than half a row down moves one more item back unless already at the first: h 40 and
        // offset 25 give dy 15, and doScroll turns offset 40 into a step with offset 0.
        if (scrollingOffset > h / 2 && currentItem > 0) {
            dy = h - scrollingOffset;
        } else if (scrollingOffset < -h / 2 && currentItem < count - 1) {
            // The upward case mirrors it and needs an item after the current one.
            dy = -h - scrollingOffset;
        } else {
            // Otherwise the offset animates back to 0, which also springs back a pull at either
            // end.
            dy = -scrollingOffset;
        }
        isFling = false;
        if (dy == 0) {
            finishScrolling();
            return;
        }
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, dy, JUSTIFY_DURATION);
        postOnAnimation(animation);
    }

    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            if (viewAdapter == null) {
                return;
            }
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                int delta = y - lastScrollY;
                lastScrollY = y;
                if (delta != 0) {
                    doScroll(delta);
                }
                // 到头时停止甩动
                if (isFling && Math.abs(scrollingOffset) >= getItemHeight()) {
                    scroller.forceFinished(true);
                }
                postOnAnimation(this);
            } else if (isFling) {
                justify();
            } else {
                // Clears rounding leftovers so the settled wheel sits exactly on its row.
                scrollingOffset = 0;
                finishScrolling();
            }
        }
    };
}
