/*
 * Bottom-anchored dialog that collects a password and passes it to
 * OnConfirmclickListener.getPassWord when btn_postCash is tapped. Submitting does not close the
 * dialog, so the caller decides when to dismiss it, for example after checking the password.
 * img_diss closes it directly, as do the back key and outside touches, since it is cancelable. The
 * layout is sized to the full display width and anchored at the bottom, like the other sheet-style
 * dialogs in this package.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.socialapp.R;

public class InputTranPassDialog extends Dialog {


    private Button btn_postCash;
    private TextView txt_forgetPass;
    private ImageView img_diss;
    private EditText edit_pass;

    private OnConfirmclickListener listener;
    private Activity mActivity;

    public InputTranPassDialog(Activity context, OnConfirmclickListener clickListener) {
        super(context, R.style.dialog_with_alpha);
        this.listener = clickListener;
        this.mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_reanpassword);
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = metric.widthPixels;
        Window window = getWindow();
        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.Umengstyle);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        img_diss = (ImageView)this.findViewById(R.id.img_diss);
        edit_pass = (EditText) this.findViewById(R.id.edit_pass);
        btn_postCash = (Button) this.findViewById(R.id.btn_postCash);
        txt_forgetPass = (TextView) this.findViewById(R.id.txt_forgetPass);

        btn_postCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The text is passed exactly as typed. It is not trimmed or checked, and it may be
                // empty.
                String txtPass = edit_pass.getText().toString();
                // The dialog stays open after the callback. The listener or its caller has to call
                // dismiss.
                listener.getPassWord(txtPass);
            }
        });

        img_diss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                InputTranPassDialog.this.dismiss();
            }
        });
    }

    public interface OnConfirmclickListener {
        public void getPassWord(String password);
    }
}
