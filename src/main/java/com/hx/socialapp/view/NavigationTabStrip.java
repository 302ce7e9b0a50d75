/*
 * Draws evenly wide tab titles with a sliding underline and keeps them in step with a ViewPager in
 * both directions. mIndex, which title is coloured, and mStripPosition, where the underline sits,
 * are separate. A tap or setTabIndex moves mIndex at once, while the underline follows the pager's
 * scroll callbacks and snaps to a whole tab when scrolling goes idle. Each page callback is
 * forwarded only after the strip has updated itself, so an outside listener is set through
 * setOnPageChangeListener rather than on the pager.
 */
package com.hx.socialapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hx.socialapp.R;

/**
 * A row of tab titles (from the string array in the nts_titles attribute) with a strip under
 * the selected one. Bound to a ViewPager by setViewPager, it follows the pages and a tapped tab
 * turns the pager; the page callbacks go on to the listener of setOnPageChangeListener. A tapped
 * tab also calls onStartTabSelected before and onEndTabSelected after it is selected.
 * setTabIndex selects a tab without those two calls.
 */
public class NavigationTabStrip extends View implements ViewPager.OnPageChangeListener {

    /**
     * Empty rather than null, so every length check and loop works before titles are set; it stays
     * empty when the attribute is absent.
     */
    private CharSequence[] mTitles = new CharSequence[0];
    private int mIndex = 0;
    // 指示条的位置 (以标签为单位, 翻页时为小数)
    private float mStripPosition = 0;

    /**
     * Null until setViewPager; while it is null, setTabIndex moves the underline directly.
     */
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private OnTabStripSelectedIndexListener mOnTabStripSelectedIndexListener;

    private Paint mTitlePaint;
    private Paint mStripPaint;
    private int mActiveColor;
    private int mInactiveColor;
    /**
     * Set to 2dp in pixels, e.g. 6px at density 3.
     */
    private float mStripHeight;

    public NavigationTabStrip(Context context) {
        this(context, null);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The titles are read before recycle, since the TypedArray may not be used after it.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NavigationTabStrip);
        CharSequence[] titles = ta.getTextArray(R.styleable.NavigationTabStrip_nts_titles);
        ta.recycle();
        if (titles != null) {
            mTitles = titles;
        }
        mActiveColor = getResources().getColor(R.color.green_color);
        mInactiveColor = getResources().getColor(R.color.content_color);
        float density = getResources().getDisplayMetrics().density;
        mStripHeight = 2 * density;
        mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTitlePaint.setTextAlign(Paint.Align.CENTER);
        mTitlePaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        mStripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStripPaint.setColor(mActiveColor);
    }

    public void setViewPager(ViewPager viewPager, int index) {
        mViewPager = viewPager;
        // The pager gets this strip as a listener, and nothing here removes it.
        viewPager.addOnPageChangeListener(this);
        // force true puts the underline straight on index and makes the pager switch without
        // animation.
        setTabIndex(index, true);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void setOnTabStripSelectedIndexListener(OnTabStripSelectedIndexListener listener) {
        mOnTabStripSelectedIndexListener = listener;
    }

    /**
     * Selects a tab (and its page when bound). force jumps at once instead of turning the page
     * smoothly.
     */
    public void setTabIndex(int index, boolean force) {
        if (index < 0 || index >= mTitles.length) {
            return;
        }
        mIndex = index;
        // Without a pager nothing else would move the underline; with one and force false, the
        // underline is left to onPageScrolled during the smooth turn.
        if (mViewPager == null || force) {
            mStripPosition = index;
        }
        // The call is skipped when the pager already shows index, so no redundant page change is
        // made.
        if (mViewPager != null && mViewPager.getCurrentItem() != index) {
            mViewPager.setCurrentItem(index, !force);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // 44dp is the wanted height when the parent does not fix it; AT_MOST caps it at the
            // offered size and UNSPECIFIED takes it whole, while the width is always the offered
            // size.
            int wanted = (int) (44 * getResources().getDisplayMetrics().density);
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
                    ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTitles.length == 0) {
            return;
        }
        float tabWidth = (float) getWidth() / mTitles.length;
        // Centres the text vertically: ascent is negative and descent positive, so with ascent -13
        // and descent 3 the baseline sits 5px below the middle.
        float baseline = getHeight() / 2f - (mTitlePaint.descent() + mTitlePaint.ascent()) / 2;
        for (int i = 0; i < mTitles.length; i++) {
            mTitlePaint.setColor(i == mIndex ? mActiveColor : mInactiveColor);
            // Each title is centred in its slot; with width 300 and 3 titles the centres are at
            // 50, 150 and 250.
            canvas.drawText(mTitles[i].toString(), tabWidth * i + tabWidth / 2, baseline,
                    mTitlePaint);
        }
        // mStripPosition counts tabs and may be fractional, so 1.5 with 100px tabs draws the strip
        // from 150 to 250.
        float left = mStripPosition * tabWidth;
        canvas.drawRect(left, getHeight() - mStripHeight, left + tabWidth, getHeight(),
                mStripPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTitles.length == 0) {
            return false;
        }
        // Only the lift chooses a tab, so a touch that slides picks the tab under the finger at
        // release.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The x position divided by the tab width, truncated: width 300 and 3 titles with x
            // 250 gives 250 / 100 = 2.
            int index = (int) (event.getX() / ((float) getWidth() / mTitles.length));
            if (index >= 0 && index < mTitles.length) {
                String title = mTitles[index].toString();
                if (mOnTabStripSelectedIndexListener != null) {
                    mOnTabStripSelectedIndexListener.onStartTabSelected(title, index);
                }
                setTabIndex(index, false);
                if (mOnTabStripSelectedIndexListener != null) {
                    mOnTabStripSelectedIndexListener.onEndTabSelected(title, index);
                }
            }
        }
        // Returning true for the down event as well is what makes the up event arrive here.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Position plus offset is the fractional tab under the strip, e.g. page 1 scrolled 40%
        // toward page 2 gives 1.4.
        mStripPosition = position + positionOffset;
        invalidate();
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Colours the title of the page the pager settled on, also when the page was changed by a
        // swipe.
        mIndex = position;
        invalidate();
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When scrolling stops, the underline is snapped to the pager's whole index, so a last
        // fractional callback cannot leave it off centre.
        if (state == ViewPager.SCROLL_STATE_IDLE && mViewPager != null) {
            mStripPosition = mViewPager.getCurrentItem();
            invalidate();
        }
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    public interface OnTabStripSelectedIndexListener {
        void onStartTabSelected(String title, int index);

        void onEndTabSelected(String title, int index);
    }
}
