package com.hx.socialapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView as tall as all its cells, for use inside a scrolling parent or a list row. Touches
 * on empty grid space (no cell under the finger) go to the OnTouchBlankPositionListener, whose
 * answer is the grid's; touches on cells work as usual.
 */
public class CustomGridView extends GridView {

    private OnTouchBlankPositionListener mTouchBlankPosListener;

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        mTouchBlankPosListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchBlankPosListener != null && isEnabled()) {
            int motionPosition = pointToPosition((int) event.getX(), (int) event.getY());
            if (motionPosition == INVALID_POSITION) {
                return mTouchBlankPosListener.onTouchBlank(event);
            }
        }
        return super.onTouchEvent(event);
    }

    public interface OnTouchBlankPositionListener {
        boolean onTouchBlank(MotionEvent event);
    }
}
