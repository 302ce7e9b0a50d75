/*
 * Builds one tappable hot-sales tile by inflating item_home_sales into this view and keeping its
 * image, name, shop and price children for the setters to fill. The inner clickable layout is set
 * to a quarter of the screen width. A tap on it passes this view and the index stored by setIndex
 * to the listener registered through OnButtonClickListener(listener), which must be set before any
 * tap. setPrice formats the price and colours only its currency and amount part.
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

public class HotSalesItemView extends RelativeLayout {
    private Context mContext;
    private ImageView mImage;
    private TextView mName;
    private TextView mShop;
    private TextView mPrice;

    private OnButtonClickListener mListener;
    private RelativeLayout layout;
    public static final int mCount = 6;
    private int mIndex;

    public HotSalesItemView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public HotSalesItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public HotSalesItemView(Context context, AttributeSet attrs,
            int defaultstyle) {
        super(context, attrs, defaultstyle);
        mContext = context;
        init();
    }

    /**
     * Called from every constructor, so each way of creating the view ends in the same child tree
     * and click handling.
     */
    private void init() {
        LinearLayout relativeLayout = (LinearLayout) View
                .inflate(mContext, R.layout.item_home_sales, null);
        mImage = (ImageView) relativeLayout.findViewById(R.id.item_home_sales_image);
        mName = (TextView) relativeLayout.findViewById(R.id.item_home_sales_name);
        mShop = (TextView) relativeLayout.findViewById(R.id.item_home_sales_shop);
        mPrice = (TextView) relativeLayout.findViewById(R.id.item_home_sales_price);

        layout = (RelativeLayout) relativeLayout.findViewById(R.id.item_hot_sales_layout);
        // Same params object the inflated parent holds, so narrowing its width here is applied
        // when the tile is laid out.
        LayoutParams layoutParams = (LayoutParams) layout.getLayoutParams();
        // A quarter of the screen, e.g. 270 pixels on a 1080-pixel-wide screen.
        layoutParams.width = Constant.getScreenWidth(mContext) / 4;

        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses mIndex at tap time, so a later setIndex changes what the listener receives.
                mListener.onItemClick(HotSalesItemView.this, mIndex);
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

    public void setShop(String shop) {
        mShop.setText(shop);
    }

    public void setPrice(double price, String unit) {
        // If the formatter returns 12.50 for 12.5, p00 is "￥12.50", six characters long.
        String p00 = "￥" + Constant.ConvertDoubleToFormat(price);
        // The span runs from 0 to p00.length(), so with unit "kg" the text "￥12.50/kg" has
        // red_color on "￥12.50" and none on "/kg".
        mPrice.setText(Constant.setSpaStyle(mContext, p00 + "/" + unit,
                R.color.red_color, 0, p00.length()));
    }

    public void setBg(String url) {
        // Hands the URL to the shared asynchronous image loader, with shop-specific loading and
        // failure drawables.
        BaseApplication
                .getInstance().imageLoader
                .displayImage(url, mImage,
                        Utils.setImageLoaderImg(R.drawable.pic_loading_shop_fail,
                                R.drawable.pic_loading_shop, 20));
    }

    public interface OnButtonClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Keeps only one listener, replacing any earlier one.
     */
    public void OnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }
}
