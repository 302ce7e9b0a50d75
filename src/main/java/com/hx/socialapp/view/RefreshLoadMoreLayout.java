/*
 * Lays out a header, one content child and a footer in a column and slides the column by a single
 * vertical offset. The offset comes from the current drag, or from the refreshing and loading
 * flags when no drag is active, and layoutChildren recomputes it after every state change. Touches
 * reach checkStartDrag from onInterceptTouchEvent while the content handles the gesture, or from
 * onTouchEvent when nothing beneath took it. A pull past the header or footer height starts
 * refresh or load-more on release. A view-tree scroll listener starts load-more when the content
 * reaches its end, and stopRefresh stores in SharedPreferences the time the header shows.
 */
package com.hx.socialapp.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds one content view (a list, a scroll view, ...). Pulling down while the content is at its
 * top shows a header; let go past it and CallBack.onRefresh runs until stopRefresh. Pulling up at
 * the content's end, or scrolling the content to its end, shows a footer and runs
 * CallBack.onLoadMore until stopLoadMore, but only while load-more is allowed. init(Config) must
 * be called first. The last refresh time is kept per class given to showLastRefreshTime.
 */
public class RefreshLoadMoreLayout extends ViewGroup {

    /**
     * Name of the preferences file; each key in it is a class name given to
     * Config.showLastRefreshTime and holds a time in milliseconds.
     */
    private static final String PREFS = "RefreshLoadMoreLayout";

    private LinearLayout mHeaderView;
    private TextView mHeaderText;
    private TextView mHeaderTime;
    private TextView mFooterView;

    private CallBack mCallBack;
    private boolean mCanRefresh = true;
    private boolean mCanLoadMore = true;
    private boolean mIsRefreshing;
    private boolean mIsLoadingMore;
    /**
     * Preferences key for the last refresh time, or null when the header shows no time.
     */
    private String mTimeKey;

    // 拖动方向: 1 下拉, -1 上拉, 0 无
    private int mDragMode;
    // 拖动时的偏移, 下拉为正, 上拉为负
    private int mDragOffset;
    /**
     * Y where the gesture went down; it is moved to the point where a drag begins so the offset
     * starts near zero.
     */
    private float mDownY;
    private int mTouchSlop;

    /**
     * Main-looper handler through which startAutoRefresh posts onRefresh.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public RefreshLoadMoreLayout(Context context) {
        this(context, null);
    }

    public RefreshLoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);

        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setPadding(0, pad, 0, pad);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderText.setTextColor(0xFF666666);
        mHeaderText.setTextSize(14);
        mHeaderTime = new TextView(context);
        mHeaderTime.setGravity(Gravity.CENTER);
        mHeaderTime.setTextColor(0xFF999999);
        mHeaderTime.setTextSize(12);
        mHeaderTime.setVisibility(View.GONE);
        mHeaderView.addView(mHeaderText);
        mHeaderView.addView(mHeaderTime);
        // Header and footer are added in the constructor, before any children from XML, so they
        // are the first two children.
        addView(mHeaderView);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, pad, 0, pad);
        mFooterView.setTextColor(0xFF666666);
        mFooterView.setTextSize(14);
        addView(mFooterView);

        // Idle texts are set at once, so header and footer have text, and so a height, at the
        // first measure.
        updateTexts();
    }

    public void init(Config config) {
        mCallBack = config.callBack;
        mCanRefresh = config.canRefresh;
        mCanLoadMore = config.canLoadMore;
        // The class name, not the class object, is kept, so the key matches the one stored by
        // earlier refreshes.
        mTimeKey = config.lastRefreshTimeClass == null ? null
                : config.lastRefreshTimeClass.getName();
        updateTexts();
        // The flags set here affect layout and footer visibility, so a new layout pass is
        // requested.
        requestLayout();
    }

    /**
     * Shows the header and calls onRefresh once the caller's current work on the main thread is
     * done (callers set up the views that onRefresh uses after this call).
     */
    public void startAutoRefresh() {
        // A running refresh or load-more is never doubled or mixed with the other.
        if (mIsRefreshing || mIsLoadingMore) {
            return;
        }
        mIsRefreshing = true;
        updateTexts();
        // Moves the content down by the whole header height now; onRefresh follows when the posted
        // runnable runs.
        layoutChildren();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onRefresh();
                }
            }
        });
    }

    public void stopRefresh() {
        // The time is stored only for a refresh that was running, so calling stopRefresh while
        // idle leaves the shown time unchanged.
        if (mIsRefreshing && mTimeKey != null) {
            getPrefs().edit().putLong(mTimeKey, System.currentTimeMillis()).apply();
        }
        mIsRefreshing = false;
        updateTexts();
        layoutChildren();
    }

    public void stopLoadMore() {
        mIsLoadingMore = false;
        updateTexts();
        layoutChildren();
    }

    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
        updateTexts();
        layoutChildren();
    }

    public void setCanRefresh(boolean canRefresh) {
        mCanRefresh = canRefresh;
        // Texts are not updated here; checkStartDrag tests mCanRefresh, so no new pull down starts
        // while it is off.
        layoutChildren();
    }

    private SharedPreferences getPrefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void startRefresh() {
        mIsRefreshing = true;
        updateTexts();
        layoutChildren();
        if (mCallBack != null) {
            mCallBack.onRefresh();
        }
    }

    private void startLoadMore() {
        mIsLoadingMore = true;
        updateTexts();
        layoutChildren();
        if (mCallBack != null) {
            mCallBack.onLoadMore();
        }
    }

    private void updateTexts() {
        if (mIsRefreshing) {
            mHeaderText.setText("正在刷新...");
        } else if (mDragMode == 1 && mDragOffset >= mHeaderView.getMeasuredHeight()) {
            mHeaderText.setText("松开立即刷新");
        } else {
            mHeaderText.setText("下拉刷新");
        }
        if (mTimeKey != null) {
            // A missing key reads as 0 and is shown as never updated; any other value is formatted
            // as month-day hour:minute.
            long time = getPrefs().getLong(mTimeKey, 0);
            mHeaderTime.setVisibility(View.VISIBLE);
            mHeaderTime.setText("最后更新：" + (time == 0 ? "从未更新"
                    : new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time))));
        } else {
            mHeaderTime.setVisibility(View.GONE);
        }
        if (mIsLoadingMore) {
            mFooterView.setText("正在加载...");
        } else if (mDragMode == -1 && -mDragOffset >= mFooterView.getMeasuredHeight()) {
            mFooterView.setText("松开加载更多");
        } else {
            mFooterView.setText("上拉加载更多");
        }
    }

    private View getContentView() {
        // Returns the first child that is neither header nor footer; any further children are
        // neither measured nor laid out here.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    private boolean canContentScroll(int direction) {
        View content = getContentView();
        return content != null && content.canScrollVertically(direction);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getContentView();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (content != null) {
            // measureChild takes the layout's padding off the specs, and the layout's size is then
            // the content's size plus padding, resolved against the parent's limits.
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = resolveSize(content.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(),
                    widthMeasureSpec);
            height = resolveSize(content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(),
                    heightMeasureSpec);
        }
        int inner = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Header and footer get the inner width exactly and unlimited height, so their measured
        // heights are their natural heights and serve as the pull thresholds.
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(inner, MeasureSpec.EXACTLY), unspecified);
        mFooterView.measure(MeasureSpec.makeMeasureSpec(inner, MeasureSpec.EXACTLY), unspecified);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    /**
     * The content moves by the offset of the current state: the drag, the whole header while
     * refreshing, the whole footer (upwards) while loading more.
     */
    private void layoutChildren() {
        View content = getContentView();
        // 内容有待做的布局 (如列表换了数据) 时, 不在布局过程之外直接摆放它 (那会清掉它的请求, 列表不再排出新行)
        if (content != null && content.isLayoutRequested() && !isInLayout()) {
            requestLayout();
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // The content keeps its measured height and is only moved by the offset, never resized.
        int height = content == null ? 0 : content.getMeasuredHeight();
        int headerHeight = mHeaderView.getMeasuredHeight();
        int footerHeight = mFooterView.getMeasuredHeight();
        int offset;
        // checkStartDrag never starts a drag while refreshing or loading, so a drag offset applies
        // only when idle; onTouchEvent clears mDragMode before startRefresh or startLoadMore, so
        // the flags then decide the offset.
        if (mDragMode != 0) {
            offset = mDragOffset;
        } else if (mIsRefreshing) {
            offset = headerHeight;
        } else if (mIsLoadingMore) {
            offset = -footerHeight;
        } else {
            offset = 0;
        }
        if (content != null) {
            content.layout(left, top + offset, left + width, top + offset + height);
        }
        // The header's bottom edge meets the content's top, so at offset 0 it sits wholly above
        // the content and an offset of headerHeight brings it fully in.
        mHeaderView.layout(left, top + offset - headerHeight, left + width, top + offset);
        // The footer is still laid out when load-more is off; it is only not drawn.
        mFooterView.setVisibility(mCanLoadMore ? View.VISIBLE : View.INVISIBLE);
        // The footer's top meets the content's bottom, so an upward offset of footerHeight lifts
        // it fully in under the content.
        mFooterView.layout(left, top + offset + height, left + width,
                top + offset + height + footerHeight);
    }

    /**
     * Decides whether a vertical move starts a pull: down only at the content's top with refresh
     * allowed, up only at its end with load-more allowed, and never while one of them runs.
     */
    private boolean checkStartDrag(float y) {
        float dy = y - mDownY;
        // The finger must have moved more than the touch slop; smaller moves, such as taps, stay
        // with the content.
        if (mDragMode != 0 || Math.abs(dy) <= mTouchSlop || mIsRefreshing || mIsLoadingMore) {
            return false;
        }
        // canScrollVertically(-1) false means the content is at its top, and (1) false means it is
        // at its end.
        if (dy > 0 && mCanRefresh && !canContentScroll(-1)) {
            mDragMode = 1;
        } else if (dy < 0 && mCanLoadMore && !canContentScroll(1)) {
            mDragMode = -1;
        }
        if (mDragMode != 0) {
            // Re-basing on the current y makes the pull start at 0 instead of jumping by the slop
            // distance.
            mDownY = y;
            if (getParent() != null) {
                // Keeps an enclosing scrolling parent from taking the rest of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture clears the drag mode, so a pull never carries over.
                mDownY = ev.getY();
                mDragMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes the rest of the gesture from the content, which then
                // receives a cancel, and later events arrive at onTouchEvent.
                return checkStartDrag(ev.getY());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragMode = 0;
                // Only reached when no child took the down; returning true keeps the gesture
                // coming to this layout.
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragMode == 0 && checkStartDrag(ev.getY())) {
                    // 取消按下状态
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragMode != 0) {
                    // Finger distance is halved, so 120px of pull moves the content 60px; clamping
                    // to one sign keeps a pull down from turning into a pull up when the finger
                    // goes back past its start.
                    int offset = (int) ((ev.getY() - mDownY) / 2);
                    mDragOffset = mDragMode == 1 ? Math.max(0, offset) : Math.min(0, offset);
                    updateTexts();
                    layoutChildren();
                    return true;
                }
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragMode != 0) {
                    // The values are copied and cleared before acting, so layoutChildren falls
                    // back to the flags: the header height while refreshing, the footer height
                    // upwards while loading, else 0.
                    int mode = mDragMode;
                    int offset = mDragOffset;
                    mDragMode = 0;
                    mDragOffset = 0;
                    // A cancel only springs back; only a real release past the threshold starts
                    // refresh or load-more.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        if (mode == 1 && offset >= mHeaderView.getMeasuredHeight()) {
                            startRefresh();
                            return true;
                        } else if (mode == -1 && -offset >= mFooterView.getMeasuredHeight()) {
                            startLoadMore();
                            return true;
                        }
                    }
                    // A short pull or a cancel springs back to the resting layout and the idle
                    // texts.
                    updateTexts();
                    layoutChildren();
                    return true;
                }
                return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    // 内容滚动到底部时自动加载更多
    private ViewTreeObserver.OnScrollChangedListener mScrollListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // canContentScroll(-1) true and (1) false means the content has been scrolled
                    // away from its top and now sits at its end, so content that fits without
                    // scrolling never triggers this.
                    if (mCanLoadMore && !mIsLoadingMore && !mIsRefreshing && mDragMode == 0
                            && canContentScroll(-1) && !canContentScroll(1)) {
                        startLoadMore();
                    }
                }
            };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is on the view tree, so it fires for scroll changes of any view in the
        // window; the conditions check this layout's content.
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed on detach so the tree no longer calls into a detached layout.
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onDetachedFromWindow();
    }

    public interface CallBack {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Settings for init: the callback, the class whose last refresh time the header shows, and
     * whether refresh and load-more are allowed (both are by default).
     */
    public static class Config {
        /**
         * init reads these fields directly; each setter returns this, so calls can be chained.
         */
        private CallBack callBack;
        private Class<?> lastRefreshTimeClass;
        private boolean canLoadMore = true;
        private boolean canRefresh = true;

        public Config(CallBack callBack) {
            this.callBack = callBack;
        }

        public Config showLastRefreshTime(Class<?> cls) {
            this.lastRefreshTimeClass = cls;
            return this;
        }

        public Config canLoadMore(boolean canLoadMore) {
            this.canLoadMore = canLoadMore;
            return this;
        }

        public Config canRefresh(boolean canRefresh) {
            this.canRefresh = canRefresh;
            return this;
        }
    }
}
