/*
 * Bottom-anchored dialog where the user types a quantity that is checked against an upper bound
 * given at construction. Every edit in edit_num is first forwarded to the caller's
 * editTextListener and then parsed into inputCount. Tapping btn_pay compares inputCount with
 * yuCount: it either shows a toast or hands the trimmed text to onPayclickListener.pay. The three
 * money setters write to views that are looked up in onCreate, so they must be called after the
 * dialog has been shown.
 */
package com.hx.socialapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.hx.socialapp.util.ToastUtil;

public class CrowdPayDialog extends Dialog {

    private onPayclickListener listener;

    private TextView txt_yuqi_money,account_money,txt_pay_money;
    private Button btn_pay;
    private ImageView img_diss;
    private EditText edit_num;
    private Activity mActivity;
    private editTextListener textListener;
    /**
     * yuCount is the upper bound passed to the constructor. inputCount holds the last non-empty
     * value parsed from edit_num, or Integer.MAX_VALUE when that value could not be parsed.
     */
    private int yuCount,inputCount;

    /**
     * Count becomes yuCount, the largest quantity the pay button lets through. The two listeners
     * are stored here and are only used from the view callbacks wired in onCreate.
     */
    public CrowdPayDialog(Activity context, int Count ,onPayclickListener clickListener,
                          editTextListener EditListener) {
        super(context, R.style.dialog_with_alpha);
        this.listener = clickListener;
        this.mActivity = context;
        this.textListener = EditListener;
        this.yuCount = Count;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_crowd_pay_view1);
        // The window width is set to the full display width and gravity to BOTTOM, so the dialog
        // spans the screen edge to edge along the bottom.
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

        edit_num = (EditText) this.findViewById(R.id.edit_num);
        txt_yuqi_money = (TextView)this.findViewById(R.id.txt_yuqi_money);
        account_money = (TextView)this.findViewById(R.id.account_money);
        txt_pay_money = (TextView)this.findViewById(R.id.txt_pay_money);
        btn_pay = (Button)this.findViewById(R.id.btn_pay);
        img_diss = (ImageView)this.findViewById(R.id.img_diss);

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The comparison is strictly greater-than, so a value equal to yuCount is
                // accepted. Example: with yuCount 5, typing "5" gives inputCount 5 and pay is
                // called, while "6" shows the toast instead.
                if (inputCount > yuCount){
                    ToastUtil.show(mActivity,"当前输入数量大于剩余数量");
                }else {
                    // The listener gets the trimmed text, not inputCount, so it must parse the
                    // value itself.
                    listener.pay(edit_num.getText().toString().trim());
                }

            }
        });

        img_diss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CrowdPayDialog.this.dismiss();
            }
        });

        edit_num.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String count = s.toString().trim();
                // The caller is notified with the untrimmed Editable on every change, including
                // clears, before any parsing happens here.
                textListener.TextAfterChanged(s);
                if (!TextUtils.isEmpty(count)){
                    try {
                        inputCount = Integer.parseInt(count);
                    } catch (NumberFormatException e) {
                        // Text that is not a number or does not fit in an int is mapped to
                        // Integer.MAX_VALUE. Examples are "12a" or "99999999999". Such a value
                        // exceeds any yuCount below Integer.MAX_VALUE, so the pay button only
                        // shows the toast.
                        inputCount = Integer.MAX_VALUE;
                    }
                }
            }

        });

    }

    public interface onPayclickListener {
        public void pay(String count);
    }

    public interface editTextListener{
        void TextAfterChanged(Editable s);
    }
    /**
     * This and the two setters below write to views assigned in onCreate.
     */
    public void setAccountMoney(String money){
        account_money.setText(money);
    }

    public void txtYumoney(String money){
        txt_yuqi_money.setText(money);
    }

    public void payMoney(String money){
        txt_pay_money.setText(money);
    }
}
