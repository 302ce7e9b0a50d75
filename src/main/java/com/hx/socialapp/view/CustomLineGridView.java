/*
 * A GridView that is as tall as all its rows. After drawing the cells it paints 1px light-grey
 * dividers over them: a vertical line at each cell's right and a horizontal line at its bottom,
 * skipping the last column and the last row.
 */
package com.hx.socialapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView as tall as all its cells, with a thin line right of and below every cell except on
 * the last column and the last row.
 */
public class CustomLineGridView extends GridView {

    private Paint mLinePaint;

    public CustomLineGridView(Context context) {
        this(context, null);
    }

    public CustomLineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint = new Paint();
        mLinePaint.setColor(0xFFE5E5E5);
        mLinePaint.setStrokeWidth(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets GridView measure every row instead of being limited
        // by a scrolling parent's height. The shift keeps the size within the bits MeasureSpec has
        // for it.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Lines are drawn after the children so they appear on top of them.
        super.dispatchDraw(canvas);
        int childCount = getChildCount();
        int columns = getNumColumns();
        if (childCount == 0 || columns <= 0) {
            return;
        }
        // Example: 7 cells in 3 columns make 3 rows. Cells 2 and 5 get no right line, and cell 6,
        // alone in the last row, gets a right line but no bottom line.
        int rows = (childCount + columns - 1) / columns;
        for (int i = 0; i < childCount; i++) {
            View cell = getChildAt(i);
            if ((i + 1) % columns != 0) {
                canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(),
                        mLinePaint);
            }
            if (i / columns < rows - 1) {
                canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(),
                        mLinePaint);
            }
        }
    }
}
