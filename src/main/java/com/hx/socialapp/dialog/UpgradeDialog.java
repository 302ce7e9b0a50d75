/*
 * Centered two-choice prompt whose message comes from the constructor. txt_now calls the listener
 * and then dismisses. txt_next only dismisses. setContent and setTxtCancleHide act on views bound
 * in onCreate, so they must run after the dialog is shown.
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

public class UpgradeDialog extends Dialog {

    private OnClickconfirmListener listener;
    private Activity mActivity;
    private String info;
    private TextView txt_next,txt_now,txt_upgrade;

    public UpgradeDialog(Activity context, String content,OnClickconfirmListener clickListener) {
        super(context, R.style.dialog_with_alpha);
        this.listener = clickListener;
        this.mActivity = context;
        this.info = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upgrade);
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The width is 200 raw pixels less than the display, and the dialog is centered.
        p.width = metric.widthPixels-200;
        Window window = getWindow();
        window.setAttributes(p);
        window.setGravity(Gravity.CENTER);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        txt_upgrade = (TextView)this.findViewById(R.id.txt_upgrade);
        txt_next = (TextView)this.findViewById(R.id.txt_next);
        txt_now = (TextView)this.findViewById(R.id.txt_now);

        txt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                UpgradeDialog.this.dismiss();

            }
        });

        txt_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The listener is notified before dismiss. The dialog stays cancelable, so back or
                // an outside touch closes it without calling the listener.
                listener.confirm();
                UpgradeDialog.this.dismiss();

            }
        });
        // The constructor text is applied here. setContent afterwards replaces it.
        txt_upgrade.setText(info);
    }

    public interface OnClickconfirmListener {
        public void confirm();
    }

    public void setContent(String content){
        txt_upgrade.setText(content);
    }

    /**
     * This hides txt_next with GONE, leaving txt_now as the only choice inside the dialog. Back
     * and outside touches still close it.
     */
    public void setTxtCancleHide(){
        txt_next.setVisibility(View.GONE);
    }
}
