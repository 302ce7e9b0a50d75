/*
 * Checkable tile that inflates an image-and-text layout into itself and swaps its background, icon
 * and text colour whenever its checked state changes. Toggle flips the state through setChecked,
 * so both paths update the visuals the same way.
 */
package com.hx.socialapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hx.socialapp.R;

public class CustomMutiGridView extends RelativeLayout implements Checkable {

	private ImageView mImage = null;
	private TextView mText = null;

	private boolean mChecked;

	private Context mContext;

	/**
	 * The constructors chain down to the three-argument one, so inflation happens once per
	 * instance.
	 */
	public CustomMutiGridView(Context context) {
		this(context, null);
	}

	public CustomMutiGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomMutiGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// Inflating with this view as root attaches the layout directly, so findViewById on this
		// view finds the image and text children.
		LayoutInflater.from(mContext).inflate(R.layout.item_hobby, this);
		mImage = (ImageView) findViewById(R.id.hobby_image);
		mText = (TextView) findViewById(R.id.hobby_text);
	}

	@Override
	public void setChecked(boolean checked) {
		mChecked = checked;
		// Unchecking sets the view background to null; any background the view had before is not
		// restored.
		setBackgroundDrawable(checked ? getResources().getDrawable(
				R.drawable.background) : null);
		if (checked) {
			mImage.setBackgroundResource(R.drawable.type_d);
			mText.setTextColor(getResources().getColor(R.color.button_color));
		} else {
			mImage.setBackgroundResource(R.drawable.type_n);
			mText.setTextColor(getResources().getColor(R.color.hint_color));
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	public void setText(String hobby) {
		
		// If the layout had no matching text child, the call does nothing.
		if(mText != null) {
			
			mText.setText(hobby);
			
		}
		
	}

	@Override
	public void toggle() {
		Log.i("toggle", "toggle");
		setChecked(!mChecked);
	}

}
