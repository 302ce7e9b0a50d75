/*
 * Draws 27 index letters in equal rows down the view and maps a touch's y to a row. Drawing and
 * touch handling share choose: a new row under the finger updates choose, calls the callback and
 * redraws that letter highlighted, and lifting the finger clears it.
 */
package com.hx.socialapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A–Z and # index bar. Touching or sliding over a letter reports its index and text once per
 * letter reached.
 */
public class SideBar extends View {

    /**
     * Its length, 27, is the row count for both drawing and touch mapping.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private ISideBarSelectCallBack callBack;
    private Paint paint;
    // 当前按住的字母, -1 表示没有
    private int choose = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnStrSelectCallBack(ISideBarSelectCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? 0xFF1AAD19 : 0xFF666666);
            // Each letter is centred vertically in its row by the ascent/descent correction, as
            // for any centred text.
            float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // y scaled to rows: with height 540, y 100 gives 100 / 540 * 27 = 5, the letter F.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A translucent background shows while the finger is down and is cleared on
                // release or cancel.
                setBackgroundColor(0x22000000);
                // The range check drops indices outside 0 to 26, which moves past the bar's ends
                // can give.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (callBack != null) {
                        callBack.onSelectStr(index, LETTERS[index]);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(0x00000000);
                choose = -1;
                invalidate();
                break;
        }
        // Always true, so the whole gesture, including moves outside the bar, comes back here.
        return true;
    }

    public interface ISideBarSelectCallBack {
        void onSelectStr(int index, String selectStr);
    }
}
