/*
 * Centered stepper dialog for picking a count between a fixed minimum mMin and a maximum passed to
 * the constructor. The dialog is its own click listener and routes taps by view identity. Up and
 * down change mCount by one and toggle each other's enabled state so the value stays in [mMin,
 * mMax]. Complete reports mCount to the listener and dismisses. Any other registered view, which
 * here is the mPointCount label, dismisses without reporting.
 */
package com.hx.socialapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.hx.socialapp.R;

public class PointDialog extends Dialog implements View.OnClickListener {

    private OnCompleteCListener onListener;
    private Button mCompleteButton;
    private Button mUpButton;
    private Button mDownButton;
    private TextView mPointCount;
    private TextView mPointText;
    private Activity mActivity;
    /**
     * mCount is reset to mMin at the end of onCreate. mMax is overwritten by the constructor, and
     * mMin is the fixed lower bound of 10.
     */
    private int mCount=0;
    private int mMax=0;
    private int mMin=10;

    public PointDialog(Activity context, int count, OnCompleteCListener clickListener) {
        super(context, R.style.dialog_with_alpha);
        this.onListener = clickListener;
        this.mActivity = context;
        mMax =count;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_point);
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = metric.widthPixels-200;
        Window window = getWindow();
        window.setAttributes(p);
        window.setGravity(Gravity.CENTER);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        mPointCount = (TextView)this.findViewById(R.id.point_count);
        mPointText = (TextView)this.findViewById(R.id.point_text);

        mUpButton = (Button) this.findViewById(R.id.btn_up);
        mDownButton = (Button)this.findViewById(R.id.btn_down);
        mCompleteButton = (Button)this.findViewById(R.id.btn_complete);
        // The label shows the resource string followed directly by the maximum, not by the current
        // count.
        mPointCount.setText(mActivity.getResources().getString(R.string.point_use)+mMax);
        mUpButton.setOnClickListener(this);
        mDownButton.setOnClickListener(this);
        mPointCount.setOnClickListener(this);
        mCompleteButton.setOnClickListener(this);
        // Initial button state depends on how the maximum compares with the minimum. With mMax 8
        // (below 10), complete and up are disabled, so nothing can be reported. With mMax 10, only
        // 10 is possible, so complete is on and up is off. With mMax 25, both are on.
        if(mMax<mMin){
            mCompleteButton.setEnabled(false);
            mUpButton.setEnabled(false);
        }else if(mMax==mMin){
            mCompleteButton.setEnabled(true);
            mUpButton.setEnabled(false);
        }else{
            mCompleteButton.setEnabled(true);
            mUpButton.setEnabled(true);
        }
        // Down always starts disabled because mCount starts at the minimum.
        mDownButton.setEnabled(false);
        mPointText.setText(""+mMin);
        mCount =mMin;
    }

    public interface OnCompleteCListener {
        public void onClick(Integer count);
    }

    @Override
    public void onClick(View v) {

        // Taps are matched by reference to the views stored in onCreate.
        if(v==mUpButton){
            mCount++;
            mPointText.setText(""+mCount);
            // Reaching the maximum disables up. For example, with mMax 12, two taps go 10 → 11 →
            // 12, and then up turns off.
            if(mCount==mMax)mUpButton.setEnabled(false);
            mDownButton.setEnabled(true);
        }else if(v==mCompleteButton){
            // The listener is optional, but dismiss runs either way.
            if(onListener !=null)onListener.onClick(mCount);
            this.dismiss();
        }else if(v==mDownButton){
            mCount--;
            mPointText.setText(""+mCount);
            // Reaching mMin again disables down, mirroring how up is disabled at mMax.
            if(mCount==mMin)mDownButton.setEnabled(false);
            mUpButton.setEnabled(true);
        }else{
            // Only mPointCount reaches this branch, so tapping the label closes the dialog without
            // reporting a count.
            this.dismiss();
        }
    }

}
