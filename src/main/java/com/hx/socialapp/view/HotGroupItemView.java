/*
 * Builds one tappable hot-group tile as a compound view by inflating item_hot_group into itself
 * and holding its image and text children for the setters to fill. The inner clickable layout is
 * set to a third of the screen width, so three tiles span a row. A tap reports this view and the
 * index given by setIndex to the listener registered through OnButtonClickListener(listener),
 * which must be set before the user can tap.
 */
package com.hx.socialapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hx.socialapp.Constant;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseApplication;
import com.hx.socialapp.util.Utils;

public class HotGroupItemView extends RelativeLayout {
    private Context mContext;
    private ImageView mImage;
    private TextView mName;
    private TextView mDesc;
    private TextView mNum;

    private OnButtonClickListener mListener;
    private RelativeLayout layout;
    private int mIndex;

    public HotGroupItemView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public HotGroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public HotGroupItemView(Context context, AttributeSet attrs,
            int defaultstyle) {
        super(context, attrs, defaultstyle);
        mContext = context;
        init();
    }

    /**
     * Shared by all three constructors, so every tile gets the same children, width and click
     * handling.
     */
    private void init() {
        LinearLayout relativeLayout = (LinearLayout) View
                .inflate(mContext, R.layout.item_hot_group, null);
        mImage = (ImageView) relativeLayout.findViewById(R.id.item_hot_group_image);
        mName = (TextView) relativeLayout.findViewById(R.id.item_hot_group_name);
        mDesc = (TextView) relativeLayout.findViewById(R.id.item_hot_group_desc);
        mNum = (TextView) relativeLayout.findViewById(R.id.item_hot_group_number);

        layout = (RelativeLayout) relativeLayout.findViewById(R.id.item_hot_group_layout);
        // The params belong to the inflated parent, so changing their width in place takes effect
        // at the next layout pass without calling setLayoutParams.
        LayoutParams layoutParams = (LayoutParams) layout.getLayoutParams();
        // On a 1080-pixel-wide screen this gives 360 pixels.
        layoutParams.width = Constant.getScreenWidth(mContext) / 3;

        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads mIndex when the tap happens, so the latest setIndex value is reported.
                mListener.onItemClick(HotGroupItemView.this, mIndex);
            }
        });

        setFocusable(true);
        LayoutParams rp = new LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(relativeLayout, rp);
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setName(String name) {
        mName.setText(name);
    }

    public void setDesc(String desc) {
        mDesc.setText(desc);
    }

    public void setNum(String num) {
        // The group_number resource is the template and num is the value put into it through
        // Constant.getString.
        String numberStr = mContext.getResources().getString(R.string.group_number);
        mNum.setText(Constant.getString(numberStr, num));
    }

    public void setBg(String url) {
        // Loads the image asynchronously through the application-wide loader, with one drawable
        // shown while loading and another if loading fails.
        BaseApplication
                .getInstance().imageLoader
                .displayImage(url, mImage,
                        Utils.setImageLoaderImg(R.drawable.pic_bannerloading_fail,
                                R.drawable.pic_bannerloading, 20));
    }

    public interface OnButtonClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds a single listener, so a later call replaces the earlier one.
     */
    public void OnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }
}
