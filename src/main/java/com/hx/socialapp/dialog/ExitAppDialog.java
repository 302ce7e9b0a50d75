/*
 * Centered dialog that shows a message and a single confirm control. The message comes from the
 * constructor and can be replaced later through setContent. Because cancelable and outside-touch
 * are both off, txt_confirm is the only control inside the dialog that closes it. Tapping it runs
 * the listener and then dismisses.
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

public class ExitAppDialog extends Dialog {

    private OnClickconfirmListener listener;
    private Activity mActivity;
    private String info;
    private TextView txt_confirm,txt_tips;

    public ExitAppDialog(Activity context, String content,OnClickconfirmListener clickListener) {
        super(context, R.style.dialog_with_alpha);
        this.listener = clickListener;
        this.mActivity = context;
        this.info = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit_app);
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The width is the display width minus 200 raw pixels, not dp. For example, a
        // 1080-pixel-wide display gives a dialog 880 pixels wide.
        p.width = metric.widthPixels-200;
        Window window = getWindow();
        window.setAttributes(p);
        window.setGravity(Gravity.CENTER);
        // Neither the back key nor a touch outside the window closes this dialog.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        txt_tips = (TextView)this.findViewById(R.id.txt_tips);
        txt_confirm = (TextView)this.findViewById(R.id.txt_confirm);

        txt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The callback runs before dismiss, while the dialog is still showing.
                listener.confirm();
                ExitAppDialog.this.dismiss();

            }
        });
        // The constructor text is applied once the view exists. Calling setContent after onCreate
        // replaces it.
        txt_tips.setText(info);
    }

    public interface OnClickconfirmListener {
        public void confirm();
    }

    public void setContent(String content){
        txt_tips.setText(content);
    }
}
