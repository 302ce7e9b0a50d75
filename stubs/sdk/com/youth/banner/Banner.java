// Stand-in for the banner library's com.youth.banner.Banner (not served by any registry): a FrameLayout
// holding a ViewPager with one image per item, drawn by the app's ImageLoader, advancing every delay time
// (wrapping round) while auto play runs; a touch pauses it. Style 2 shows an "n/N" number in the corner;
// the other styles show no indicator. Page changes are passed to the app's OnPageChangeListener.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private static final int NUM_INDICATOR = 2;

    private ViewPager mPager;
    private TextView mNumber;
    private ImageLoader mImageLoader;
    private List<?> mImages = new ArrayList<Object>();
    private final List<ImageView> mViews = new ArrayList<ImageView>();
    private int mStyle;
    private int mDelayTime = 2000;
    private boolean mPlaying;
    private ViewPager.OnPageChangeListener mListener;

    private final Runnable mTick = new Runnable() {
        public void run() {
            if (mViews.size() > 1) {
                // Wraps round by jumping from the last page back to page 0. The library instead
                // pads its pager with a copy at each end, so its loop keeps scrolling forward.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mViews.size());
            }
            postDelayed(this, mDelayTime);
        }
    };

    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPager = new ViewPager(context);
        mPager.setAdapter(mAdapter);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mNumber = new TextView(context);
        mNumber.setTextColor(Color.WHITE);
        mNumber.setBackgroundColor(0x80000000);
        mNumber.setPadding(12, 4, 12, 4);
        mNumber.setVisibility(GONE);
        LayoutParams numberParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        numberParams.setMargins(0, 0, 16, 16);
        addView(mNumber, numberParams);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mListener != null) {
                    mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            public void onPageSelected(int position) {
                updateNumber();
                if (mListener != null) {
                    mListener.onPageSelected(position);
                }
            }

            public void onPageScrollStateChanged(int state) {
                if (mListener != null) {
                    mListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /** 0: no indicator; 2: "n/N" number. */
    public Banner setBannerStyle(int bannerStyle) {
        mStyle = bannerStyle;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        mImages = imageUrls;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public Banner setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        mListener = onPageChangeListener;
        return this;
    }

    /** Builds the pages from the images set so far and starts auto play. */
    public Banner start() {
        mViews.clear();
        for (Object image : mImages) {
            ImageView view = mImageLoader.createImageView(getContext());
            mImageLoader.displayImage(getContext(), image, view);
            mViews.add(view);
        }
        mAdapter.notifyDataSetChanged();
        mPager.setCurrentItem(0, false);
        // Only style 2 gets an indicator here. Style 1 (the library's default circle dots) and the
        // title styles show nothing in this stub, unlike the library, which draws them.
        mNumber.setVisibility(mStyle == NUM_INDICATOR ? VISIBLE : GONE);
        updateNumber();
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        mPlaying = true;
        removeCallbacks(mTick);
        postDelayed(mTick, mDelayTime);
    }

    public void stopAutoPlay() {
        mPlaying = false;
        removeCallbacks(mTick);
    }

    private void updateNumber() {
        mNumber.setText(mViews.isEmpty() ? "" : (mPager.getCurrentItem() + 1) + "/" + mViews.size());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mTick);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mPlaying) {
            removeCallbacks(mTick);
            postDelayed(mTick, mDelayTime);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPlaying) {
            removeCallbacks(mTick);
            postDelayed(mTick, mDelayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
