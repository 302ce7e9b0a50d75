/*
 * Draws a drawable through the product of two matrices. mBaseMatrix fits the picture into the
 * padded view, and mSuppMatrix collects the user's pinches, drags and animated zooms. Every
 * gesture handler edits mSuppMatrix and then calls checkAndDisplayMatrix, which re-centres or
 * clamps the picture, pushes the combined matrix to the ImageView and records in mScrollEdge which
 * horizontal edge has been reached. onScroll reads mScrollEdge to decide whether the parent may
 * take over the touch stream. Double taps, and releases below the minimum scale, post
 * AnimatedZoomRunnable, which steps the scale frame by frame.
 */
package com.hx.socialapp.photo.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView whose picture is fitted to the view and can be zoomed by pinching (1x to 3x) or by
 * a double tap (1x / 2x), and dragged while zoomed. A drag that reaches the picture's edge is
 * left to the parent (a ViewPager turns the page). A single tap is a click.
 */
public class PhotoView extends ImageView {

    /**
     * Scales are relative to the fitted picture, as read from mSuppMatrix by getScale, so 1.0 is
     * the fitted size. MAX_SCALE only blocks enlarging once it is reached: at 2.9 a pinch factor
     * of 1.1 still applies and gives 3.19. A pinch can also go below MIN_SCALE, and a release then
     * animates back to it.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;
    /**
     * Length of an animated zoom, in milliseconds.
     */
    private static final int ZOOM_DURATION = 200;

    // 图片边缘: 两边都在视图内, 只在左边, 只在右边, 都不在
    private static final int EDGE_NONE = -1;
    /**
     * The value records which horizontal picture edge is flush with the view: left, right, both
     * (picture no wider than the view) or none.
     */
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    // 适配视图的基础矩阵和用户缩放/拖动的矩阵
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * mDrawMatrix, mDisplayRect and mMatrixValues are reused scratch objects, so a returned matrix
     * or rect is only valid until the next call that fills it.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];
    /**
     * Starts as EDGE_BOTH, so a drag before the first layout is handed to the parent.
     */
    private int mScrollEdge = EDGE_BOTH;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type is needed for setImageMatrix to control the drawing.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, mScaleListener);
        mGestureDetector = new GestureDetector(context, mGestureListener);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A new picture refits the base matrix and drops any zoom.
        updateBaseMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change refits for the same reason; before the first layout the size is zero and
        // updateBaseMatrix returns early.
        updateBaseMatrix();
    }

    /**
     * Fits the picture in the view, centred, and drops any zoom.
     */
    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        // mBaseMatrix can be null here: if the superclass constructor sets a drawable, this
        // override runs before the field initializers.
        if (d == null || mBaseMatrix == null) {
            return;
        }
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        // CENTER keeps the aspect ratio. For example, a 1000x500 picture in a 500x500 view is
        // scaled by 0.5 to 500x250 and moved down by 125.
        mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        // Resetting the user matrix is what drops the zoom.
        mSuppMatrix.reset();
        checkAndDisplayMatrix();
    }

    private float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        // X scale stands for the whole scale because every postScale here uses the same factor for
        // both axes.
        return mMatrixValues[Matrix.MSCALE_X];
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // The base matrix is applied first and the user matrix after it, so user scales and moves
        // work in view pixels, the same space as the gesture focus points.
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Mapping the intrinsic bounds gives the picture's current on-screen rectangle.
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * Keeps the picture on screen: centred along a side where it is smaller than the view,
     * with no gap at the edges where it is larger.
     */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float deltaX = 0;
        float deltaY = 0;
        // In the vertical case, with a view height of 800, a 600-high picture whose top is at 50
        // gets deltaY = 100 - 50 = 50 and is centred. A 1200-high picture whose top is at 30 gets
        // -30, which closes the gap at the top.
        if (rect.height() <= viewHeight) {
            deltaY = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        if (rect.width() <= viewWidth) {
            deltaX = (viewWidth - rect.width()) / 2 - rect.left;
            mScrollEdge = EDGE_BOTH;
        } else if (rect.left >= 0) {
            deltaX = -rect.left;
            mScrollEdge = EDGE_LEFT;
        } else if (rect.right <= viewWidth) {
            deltaX = viewWidth - rect.right;
            mScrollEdge = EDGE_RIGHT;
        } else {
            mScrollEdge = EDGE_NONE;
        }
        // The correction goes into the user matrix, so it persists through later gestures.
        mSuppMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(getDrawMatrix());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            // Without a drawable there is nothing to zoom, so the default touch handling runs.
            return super.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (parent != null) {
                    // Each gesture starts by forbidding the parent to intercept; onScroll may
                    // allow it again at an edge.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A pinch that ended below the fitted size animates back to 1.0 around the
                // picture's centre.
                if (getScale() < MIN_SCALE) {
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        post(new AnimatedZoomRunnable(getScale(), MIN_SCALE, rect.centerX(),
                                rect.centerY()));
                    }
                }
                break;
        }
        // Every event goes to both detectors, and returning true keeps the rest of the gesture
        // coming to this view.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private void postOnAnimationCompat(Runnable runnable) {
        // API 16 and later go through SDK16. Older versions repost after 16 ms, about one frame at
        // 60 fps.
        if (Build.VERSION.SDK_INT >= 16) {
            SDK16.postOnAnimation(this, runnable);
        } else {
            postDelayed(runnable, 16);
        }
    }

    private ScaleGestureDetector.SimpleOnScaleGestureListener mScaleListener =
            new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float factor = detector.getScaleFactor();
                    // Returning false for an unusable factor makes ScaleGestureDetector treat the
                    // event as unhandled and keep accumulating the factor.
                    if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                        return false;
                    }
                    // Zooming in stops once the scale reaches MAX_SCALE, but zooming out is always
                    // allowed.
                    if (getScale() < MAX_SCALE || factor < 1f) {
                        mSuppMatrix.postScale(factor, factor, detector.getFocusX(),
                                detector.getFocusY());
                        checkAndDisplayMatrix();
                    }
                    return true;
                }
            };

    private GestureDetector.SimpleOnGestureListener mGestureListener =
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                        float distanceY) {
                    // Drags during a pinch are ignored, so finger movement is not applied both as
                    // a scale and as a move.
                    if (mScaleDetector.isInProgress()) {
                        return false;
                    }
                    // The distances are the previous position minus the current one, so the
                    // picture moves by their negation.
                    mSuppMatrix.postTranslate(-distanceX, -distanceY);
                    checkAndDisplayMatrix();
                    // 拖到图片边缘时交给父视图 (翻页)
                    ViewParent parent = getParent();
                    // The parent may intercept when the whole width is visible, or when the drag
                    // pulls away from the reached edge. For example, at EDGE_LEFT a finger moving
                    // right gives a distanceX such as -5. Movements under one pixel are ignored.
                    if (parent != null && (mScrollEdge == EDGE_BOTH
                            || (mScrollEdge == EDGE_LEFT && distanceX <= -1f)
                            || (mScrollEdge == EDGE_RIGHT && distanceX >= 1f))) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Toggles the zoom: any scale below 2 animates to 2, and 2 or more (for
                    // example 2.5) animates back to 1.
                    float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                    post(new AnimatedZoomRunnable(getScale(), target, e.getX(), e.getY()));
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    performClick();
                    return true;
                }
            };

    private class AnimatedZoomRunnable implements Runnable {
        private final float mFocalX;
        private final float mFocalY;
        private final float mZoomStart;
        private final float mZoomEnd;
        private final long mStartTime;

        AnimatedZoomRunnable(float currentZoom, float targetZoom, float focalX, float focalY) {
            mFocalX = focalX;
            mFocalY = focalY;
            mZoomStart = currentZoom;
            mZoomEnd = targetZoom;
            // The start time is taken when the runnable is built, so any delay before the first
            // run is counted as elapsed time.
            mStartTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            // Linear progress, clamped to 1. For example, 100 ms into a zoom from 1 to 2 gives t =
            // 0.5 and a target scale of 1.5.
            float t = Math.min(1f, (System.currentTimeMillis() - mStartTime) / (float) ZOOM_DURATION);
            float scale = mZoomStart + t * (mZoomEnd - mZoomStart);
            // postScale multiplies, so the ratio is used. At a current scale of 1.2 and a target
            // of 1.5 the step is 1.25.
            float deltaScale = scale / getScale();
            mSuppMatrix.postScale(deltaScale, deltaScale, mFocalX, mFocalY);
            checkAndDisplayMatrix();
            // Reposts until the step with t = 1 has run, which brings the scale to mZoomEnd.
            if (t < 1f) {
                postOnAnimationCompat(this);
            }
        }
    }
}
