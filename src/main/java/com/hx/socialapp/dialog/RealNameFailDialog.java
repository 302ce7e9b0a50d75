/*
 * Sizing and wiring happen in onCreate, which runs on the first show(). The width is taken from
 * the host activity's screen, and a click on the close text is handed to the onTxtCancleClick
 * listener.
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

/**
 * Notice that real-name verification failed. The close button goes to the listener, which
 * dismisses the dialog.
 */
public class RealNameFailDialog extends Dialog {

    private onTxtCancleClick listener;
    private Activity mActivity;
    private TextView txt_cancle, txt_content;

    public RealNameFailDialog(Activity context, onTxtCancleClick clickListener) {
        super(context, R.style.dialog_with_alpha);
        this.listener = clickListener;
        this.mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_real_name_fail);
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Screen width less 200 pixels, not dp, so the side margins look narrower on dense
        // screens; on a 1080-pixel-wide display the dialog is 880 pixels wide.
        p.width = metric.widthPixels - 200;
        Window window = getWindow();
        window.setAttributes(p);
        window.setGravity(Gravity.CENTER);
        // The back key closes it, but a tap outside does not.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);

        txt_content = (TextView) this.findViewById(R.id.txt_content);
        txt_cancle = (TextView) this.findViewById(R.id.txt_cancle);

        txt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dialog does nothing else on this click; a null listener given to the
                // constructor throws here.
                listener.cancle();
            }
        });
    }

    public interface onTxtCancleClick {
        void cancle();
    }

    /**
     * The views are bound in onCreate, so call this after show().
     */
    public void setContent(String content) {
        // Before onCreate has run, txt_content is still null and this throws NullPointerException.
        txt_content.setText(content);
    }
}
