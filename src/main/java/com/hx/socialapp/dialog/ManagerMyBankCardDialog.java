/*
 * Bottom-anchored action sheet with two entries, unbind and cancel. The unbind entry only calls
 * OnUnbundClickListener.clcikUnbund and leaves the dialog open. The cancel entry only dismisses.
 * The caller therefore has to dismiss the dialog itself once it has handled the unbind request.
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

public class ManagerMyBankCardDialog extends Dialog {

    private TextView txt_unbund,txt_cancle;
    private OnUnbundClickListener listener;
    private Activity mActivity;

    public ManagerMyBankCardDialog(Activity context, OnUnbundClickListener clickListener) {
        super(context, R.style.dialog_with_alpha);
        this.mActivity = context;
        this.listener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_manager_bank_card);
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Full display width with BOTTOM gravity makes the dialog read as a sheet along the lower
        // edge. Back and outside touches also close it.
        p.width = metric.widthPixels;
        Window window = getWindow();
        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.Umengstyle);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        txt_unbund = (TextView) this.findViewById(R.id.txt_unbund);
        txt_cancle = (TextView) this.findViewById(R.id.txt_cancle);

        txt_unbund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // No dismiss follows the callback, unlike the cancel entry below.
                listener.clcikUnbund();

            }
        });

        txt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ManagerMyBankCardDialog.this.dismiss();
            }
        });

    }


    public interface OnUnbundClickListener {
        public void clcikUnbund();
    }
}
