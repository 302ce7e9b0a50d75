/*
 * A compound view that inflates one button layout, adds it as its only child, and reports taps on
 * that button to a registered listener with an index set by the owner. The text, background and
 * color setters all act on that inner button, which each constructor creates through init.
 */
package com.hx.socialapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.hx.socialapp.R;

public class SubTypeButtonView extends RelativeLayout {

    private Context mContext;
    private Button mButton;

    /**
     * Position reported with each click; it stays 0 until setIndex is called.
     */
    private int mIndex;

    private OnButtonClickListener mListener;

    public SubTypeButtonView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public SubTypeButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public SubTypeButtonView(Context context, AttributeSet attrs, int defaultstyle) {
        super(context, attrs, defaultstyle);
        this.mContext = context;
        init();
    }

    private void init() {
        // Inflated without a parent so it is added below with wrap-content params rather than its
        // XML root's.
        RelativeLayout relativeLayout = (RelativeLayout) View.inflate(mContext, R.layout.item_commodity_type, null);
        mButton = (Button) relativeLayout.findViewById(R.id.commodity_type_btn);
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this wrapper view, not the inner button, along with the stored index.
                mListener.onItemClick(SubTypeButtonView.this, mIndex);
            }
        });
        setFocusable(true);
        LayoutParams rp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(relativeLayout, rp);
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public void setName(String name) {
        mButton.setText(name);
    }

    public void setBg(int resid) {
        mButton.setBackgroundResource(resid);
    }

    public void setColor(int resid) {
        // Expects a color resource id, resolved through the context's resources, not a raw color
        // value.
        mButton.setTextColor(mContext.getResources().getColor(resid));
    }

    /**
     * Stores a single listener; a later call replaces the earlier one.
     */
    public void OnButtonClickListener(OnButtonClickListener listener) {
        this.mListener = listener;
    }

    public interface OnButtonClickListener {
        public void onItemClick(View subButton, int position);
    }
}
