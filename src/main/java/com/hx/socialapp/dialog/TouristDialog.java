/*
 * Centered confirm/cancel dialog whose two texts come from string resources loaded in onCreate
 * rather than from the constructor. Confirm calls the listener and then dismisses, while cancel
 * only dismisses. setContent replaces only the txt_tips text and, like setTxtCancleHide, needs the
 * views that onCreate looks up.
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

public class TouristDialog extends Dialog {

    private OnClickconfirmListener listener;
    private Activity mActivity;
    private TextView txt_confirm,txt_cancle,txt_tips,txt_tourist;

    public TouristDialog(Activity context, OnClickconfirmListener clickListener) {
        super(context, R.style.dialog_with_alpha);
        this.listener = clickListener;
        this.mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tourist);
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The width is the display width minus 200 raw pixels, and the dialog is centered.
        p.width = metric.widthPixels-200;
        Window window = getWindow();
        window.setAttributes(p);
        window.setGravity(Gravity.CENTER);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        txt_tips = (TextView)this.findViewById(R.id.txt_tips);
        // The field txt_tourist is bound to the view with id txt_content.
        txt_tourist = (TextView)this.findViewById(R.id.txt_content);
        txt_cancle = (TextView)this.findViewById(R.id.txt_cancle);
        txt_confirm = (TextView)this.findViewById(R.id.txt_confirm);

        txt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                TouristDialog.this.dismiss();

            }
        });

        txt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The callback runs before dismiss, matching the other confirm dialogs.
                listener.confirm();
                TouristDialog.this.dismiss();

            }
        });
        // Both texts are set at the end of onCreate. A setContent call made afterwards overrides
        // the txt_tips text.
        String info=mActivity.getResources().getString(R.string.tourist_dialog_info);
        txt_tips.setText(info);
        String content=mActivity.getResources().getString(R.string.tourist_dialog_note);
        txt_tourist.setText(content);
    }

    public interface OnClickconfirmListener {
        public void confirm();
    }

    public void setContent(String content){
        txt_tips.setText(content);
    }

    /**
     * Hiding with GONE frees the space the cancel control took. The dialog can still be closed by
     * the back key or an outside touch.
     */
    public void setTxtCancleHide(){
        txt_cancle.setVisibility(View.GONE);
    }
}
