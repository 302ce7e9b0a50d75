/*
 * Lays adapter items left to right and scrolls them by an x offset. Drags and the Scroller only
 * move the target offset mNextX and request layout; onLayout does the work. It drops children
 * pushed fully off screen, adds adapter views on either side until the width is covered, and
 * places them edge to edge from mDisplayOffset. Removed children go into a queue and are handed
 * back to the adapter as convert views. The largest offset mMaxX becomes known only once the last
 * item has been added, and a data change rebuilds the children at the same offset.
 */
package com.hx.socialapp.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A list laid out left to right that scrolls and flings sideways. Only the items on screen are
 * children; getFirstVisiblePosition and getLastVisiblePosition give their adapter positions.
 * Taps report onItemClick / onItemLongClick. With a height that is not fixed it is as tall as
 * its first item.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    // 第一个子项的位置
    private int mFirstPosition = 0;
    // 第一个子项左边的x坐标 (<= 0)
    private int mDisplayOffset = 0;
    /**
     * The scroll offset applied by the last layout pass; its difference from mNextX is the shift
     * for the next pass.
     */
    private int mCurrentX = 0;
    /**
     * The target offset requested by drags, flings and data changes; onLayout clamps it to the
     * range 0..mMaxX.
     */
    private int mNextX = 0;
    /**
     * The largest offset; it stays Integer.MAX_VALUE until the last item has been added.
     */
    private int mMaxX = Integer.MAX_VALUE;
    /**
     * Only setSelection writes this; touches do not change it.
     */
    private int mSelectedPosition = INVALID_POSITION;
    private boolean mDataChanged = false;

    private Scroller mScroller;
    private GestureDetector mGesture;
    /**
     * Views taken out of layout, reused as convert views by the getView calls in onMeasure and in
     * filling.
     */
    private Queue<View> mRemovedViewQueue = new LinkedList<View>();

    private DataSetObserver mDataObserver = new DataSetObserver() {
        // Keeps the scroll offset: the next onLayout rebuilds the children from mCurrentX.
        @Override
        public void onChanged() {
            mDataChanged = true;
            invalidate();
            requestLayout();
        }

        // Invalidation starts over at the first item.
        @Override
        public void onInvalidated() {
            reset();
            invalidate();
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, mOnGesture);
    }

    /**
     * Returns to the first item at offset 0 with no children; the recycle queue is left untouched.
     */
    private void reset() {
        mFirstPosition = 0;
        mDisplayOffset = 0;
        mCurrentX = 0;
        mNextX = 0;
        mMaxX = Integer.MAX_VALUE;
        mScroller.forceFinished(true);
        removeAllViewsInLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // Clearing the queue keeps views made by the old adapter from being offered to the new one
        // as convert views.
        mRemovedViewQueue.clear();
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // Example: selection 5 with first visible position 3 is child 2. A selection off screen
        // gives an out-of-range index and therefore no child.
        return getChildAt(mSelectedPosition - mFirstPosition);
    }

    /**
     * Remembers the position as the selected one; it does not scroll.
     */
    @Override
    public void setSelection(int position) {
        mSelectedPosition = position;
    }

    @Override
    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    @Override
    public int getFirstVisiblePosition() {
        return mFirstPosition;
    }

    @Override
    public int getLastVisiblePosition() {
        // With no children this is mFirstPosition - 1.
        return mFirstPosition + getChildCount() - 1;
    }

    private void measureChild(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Only a positive fixed width is exact; wrap_content and match_parent let the child choose
        // its own width.
        if (params != null && params.width > 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
        }
        int heightSpec;
        // Once this view has a height, the child is capped at that height minus padding; before
        // then it is unbounded.
        if (getMeasuredHeight() > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(
                    getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a first item 80px tall with 10px top and bottom padding gives 100; under
        // AT_MOST 90 the result is 90.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null
                && mAdapter.getCount() > 0) {
            View first = mAdapter.getView(0, mRemovedViewQueue.poll(), this);
            if (first.getLayoutParams() == null) {
                first.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT));
            }
            first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The measured view goes into the queue so the first fill can reuse it.
            mRemovedViewQueue.offer(first);
            int height = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    private void addAndMeasureChild(View child, int viewPos) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        // Adding in layout with preventRequestLayout set keeps onLayout from scheduling itself
        // again. An index of -1 appends the child and 0 prepends it.
        addViewInLayout(child, viewPos, params, true);
        measureChild(child);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        if (mDataChanged) {
            // 数据变化: 从当前位置重新摆放
            int oldCurrentX = mCurrentX;
            // After reset there are no children and mCurrentX is 0. This pass therefore adds items
            // from position 0 until they cover the old offset plus the width, then shifts them all
            // left by the old offset. Example: an old offset of 300 and a width of 500 fill up to
            // 800 and move everything by -300.
            reset();
            mNextX = oldCurrentX;
            mDataChanged = false;
        }
        if (mScroller.computeScrollOffset()) {
            // A running fling supplies the offset for each frame.
            mNextX = mScroller.getCurrX();
        }
        // Clamps to the known range and stops a fling at either end.
        if (mNextX <= 0) {
            mNextX = 0;
            mScroller.forceFinished(true);
        }
        if (mNextX >= mMaxX) {
            mNextX = mMaxX;
            mScroller.forceFinished(true);
        }

        // The shift for this pass: mCurrentX 100 and mNextX 130 give -30, which moves the children
        // 30px left. Removing, filling and placing all test edges as they will be after this
        // shift, so they must run in this order.
        int dx = mCurrentX - mNextX;
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        mCurrentX = mNextX;

        // 滚动到最后一项才知道最大距离, 超出时再摆一次
        if (mNextX > mMaxX) {
            // mCurrentX already holds the overshoot, so the next pass shifts the children back by
            // it.
            mNextX = mMaxX;
            requestLayout();
        } else if (!mScroller.isFinished()) {
            // While a fling runs, each pass posts the next one; the chain stops once the Scroller
            // has finished.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    private void fillList(int dx) {
        // With no children, filling to the right starts at mDisplayOffset and filling to the left
        // starts at 0.
        int edge = 0;
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getRight();
        } else {
            edge = mDisplayOffset;
        }
        fillListRight(edge, dx);

        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getLeft();
        }
        fillListLeft(edge, dx);
    }

    private void fillListRight(int rightEdge, int dx) {
        // The next item after the last child.
        int position = mFirstPosition + getChildCount();
        while (rightEdge + dx < getWidth() && position < mAdapter.getCount()) {
            View child = mAdapter.getView(position, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            if (position == mAdapter.getCount() - 1) {
                // The right end of all content in offset terms, minus the width. Example:
                // mCurrentX 200, a last right edge of 650 and a width of 480 give 370; content
                // narrower than the view gives 0.
                mMaxX = Math.max(0, mCurrentX + rightEdge - getWidth());
            }
            position++;
        }
    }

    private void fillListLeft(int leftEdge, int dx) {
        while (leftEdge + dx > 0 && mFirstPosition > 0) {
            // Each prepended item moves mDisplayOffset left by its width, so placing starts
            // further left.
            mFirstPosition--;
            View child = mAdapter.getView(mFirstPosition, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            mDisplayOffset -= child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        // Leading children whose right edge will be at or left of 0 are dropped. Their widths move
        // mDisplayOffset right and mFirstPosition forward.
        while (child != null && child.getRight() + dx <= 0) {
            mDisplayOffset += child.getMeasuredWidth();
            mRemovedViewQueue.offer(child);
            removeViewInLayout(child);
            mFirstPosition++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        // Trailing children that will start at or beyond the width are dropped; mFirstPosition
        // does not change.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            mRemovedViewQueue.offer(child);
            removeViewInLayout(child);
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionItems(int dx) {
        if (getChildCount() > 0) {
            // Afterwards mDisplayOffset is the first child's new left edge. Each child is laid out
            // at the top padding with its measured size.
            mDisplayOffset += dx;
            int left = mDisplayOffset;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                child.layout(left, getPaddingTop(), left + childWidth,
                        getPaddingTop() + child.getMeasuredHeight());
                left += childWidth;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first and the gesture detector sees it as well, so a drag scrolls
        // even over clickable items.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= mGesture.onTouchEvent(ev);
        return handled;
    }

    /**
     * Returns the child index, not the adapter position; hit rects and event coordinates are both
     * in this view's coordinates.
     */
    private int positionAt(float x, float y) {
        Rect rect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains((int) x, (int) y)) {
                return i;
            }
        }
        return INVALID_POSITION;
    }

    private GestureDetector.SimpleOnGestureListener mOnGesture =
            new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onDown(MotionEvent e) {
                    // A touch stops any fling. Returning true makes dispatchTouchEvent claim the
                    // down event, so the rest of the gesture comes here.
                    mScroller.forceFinished(true);
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                        float distanceY) {
                    // A mostly horizontal drag asks the parents not to intercept the following
                    // events. distanceX is the previous x minus the current x, so a finger moving
                    // left raises the offset.
                    if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    mNextX += (int) distanceX;
                    requestLayout();
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                       float velocityY) {
                    // The velocity is negated because the offset grows as the finger moves left;
                    // mMaxX bounds the fling.
                    mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0,
                            mMaxX == Integer.MAX_VALUE ? Integer.MAX_VALUE : mMaxX, 0, 0);
                    requestLayout();
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Fires only for taps confirmed as single, after the double-tap wait. The
                    // child index plus mFirstPosition gives the adapter position.
                    int index = positionAt(e.getX(), e.getY());
                    if (index != INVALID_POSITION) {
                        int position = mFirstPosition + index;
                        View child = getChildAt(index);
                        performItemClick(child, position, mAdapter.getItemId(position));
                    }
                    return true;
                }
            };
}
