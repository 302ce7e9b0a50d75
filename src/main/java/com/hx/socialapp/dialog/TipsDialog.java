/*
 * Centered message dialog with cancel and confirm controls. The message comes from the constructor
 * and is applied in onCreate. Confirm calls the listener and then dismisses, while cancel only
 * dismisses. setContent and setTxtCancleHide write to views found in onCreate, so they only take
 * effect once the dialog has been shown.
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
import android.widget.TextView;

import com.hx.socialapp.R;

public class TipsDialog extends Dialog {

    private OnClickconfirmListener listener;
    private Activity mActivity;
    private String info;
    private TextView txt_confirm,txt_cancle,txt_tips;

    public TipsDialog(Activity context, String content,OnClickconfirmListener clickListener) {
        super(context, R.style.dialog_with_alpha);
        this.listener = clickListener;
        this.mActivity = context;
        this.info = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips);
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The width is 200 raw pixels narrower than the display, so the centered dialog leaves a
        // margin on both sides.
        p.width = metric.widthPixels-200;
        Window window = getWindow();
        window.setAttributes(p);
        window.setGravity(Gravity.CENTER);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        txt_tips = (TextView)this.findViewById(R.id.txt_tips);
        txt_cancle = (TextView)this.findViewById(R.id.txt_cancle);
        txt_confirm = (TextView)this.findViewById(R.id.txt_confirm);

        txt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                TipsDialog.this.dismiss();

            }
        });

        txt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The listener runs first and the dismiss follows, so the callback sees the dialog
                // still showing.
                listener.confirm();
                TipsDialog.this.dismiss();

            }
        });
        // This text is applied last in onCreate. A later setContent call replaces it.
        txt_tips.setText(info);
    }

    public interface OnClickconfirmListener {
        public void confirm();
    }

    public void setContent(String content){
        txt_tips.setText(content);
    }

    /**
     * GONE removes the cancel control from the layout entirely, leaving confirm as the only
     * button. The back key and outside touches still close the dialog because it is cancelable.
     */
    public void setTxtCancleHide(){
        txt_cancle.setVisibility(View.GONE);
    }
}
