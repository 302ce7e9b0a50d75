/*
 * Dialog that inflates a caller-supplied layout in onCreate, centres it and writes the message
 * into its text view.
 */
package com.hx.socialapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.hx.socialapp.R;

/**
 * Loading spinner with a message, built from the given layout.
 */
public class LoadingDialog extends Dialog {

    private int layoutRes;
    private String msg;
    private TextView txt_msg;

    public LoadingDialog(Context context, int layoutRes, String msg) {
        super(context, R.style.dialog_with_alpha);
        this.layoutRes = layoutRes;
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
        getWindow().setGravity(Gravity.CENTER);
        // The layout must hold a TextView with this id, or findViewById returns null and setText
        // throws; the message is fixed at construction and only applied here on first show.
        txt_msg = (TextView) this.findViewById(R.id.txt_loading_msg);
        txt_msg.setText(msg);
    }
}
