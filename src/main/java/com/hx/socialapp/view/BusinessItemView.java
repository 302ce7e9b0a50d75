/*
 * Compound view that shows one business-type tile: an image loaded from a URL and a name, inside a
 * layout one quarter of the screen wide. Every constructor runs init, which inflates the tile and
 * wires its click to the listener stored by OnButtonClickListener. The click passes back this view
 * and the index given to setIndex.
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
import com.hx.socialapp.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BusinessItemView extends RelativeLayout {

	private Context mContext;
	private ImageView mImage;
	private TextView mName;
	private int mIndex;
	private RelativeLayout layout;
	
	public BusinessItemView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public BusinessItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public BusinessItemView(Context context, AttributeSet attrs, int defaultstyle) {
		super(context, attrs, defaultstyle);
		mContext = context;
		init();
	}

	private void init() {
		
		LinearLayout relativeLayout = (LinearLayout)View.inflate(mContext,R.layout.item_business_type, null);
		mImage = (ImageView) relativeLayout.findViewById(R.id.item_business_type_img);
		mName = (TextView) relativeLayout.findViewById(R.id.item_business_type_name);
		layout = (RelativeLayout) relativeLayout.findViewById(R.id.item_business_type_layout);
		LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		// Edits the inflated layout's params in place, with integer division, so a screen width of
		// 1080 gives a 270-pixel tile.
		layoutParams.width = Constant.getScreenWidth(mContext)/4;
		layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Requires OnButtonClickListener to have been called first, since mListener starts
				// null.
				mListener.onItemClick(BusinessItemView.this, mIndex);
			}
		});
		
		setFocusable(true);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		this.addView(relativeLayout,rp);
	}
	
	/**
	 * Index reported to the listener on click; it is 0 until set.
	 */
	public void setIndex(int index) {
		mIndex = index;
	}
	
	public void setName(String name) {
		mName.setText(name);
	}
	
	/**
	 * Loads the image through the shared ImageLoader instance, using the display options from
	 * Utils.setLoaderRoundImg.
	 */
	public void setBg(String url) {
		ImageLoader.getInstance().displayImage(url,
				mImage, Utils.setLoaderRoundImg());
	}
	
	public interface OnButtonClickListener{
		public void onItemClick(View v, int position);
	}
	
	private OnButtonClickListener mListener;
	
	/**
	 * Stores the listener that every tile click is forwarded to; call it before the tile can be
	 * clicked.
	 */
	public void OnButtonClickListener(OnButtonClickListener listener){
		mListener = listener;
	}

}
