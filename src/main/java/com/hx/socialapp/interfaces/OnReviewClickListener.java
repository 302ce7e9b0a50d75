/*
 * Click callbacks for a list row's image, like, review and delete controls, each receiving the
 * adapter, the clicked view and the row position.
 */
package com.hx.socialapp.interfaces;

import android.view.View;
import android.widget.BaseAdapter;

public interface OnReviewClickListener {
	   public void onImageClick(BaseAdapter adapter, View v, int pos);
	   public void onLikeClick(BaseAdapter adapter, View v, int pos);
	   public void onReviewClick(BaseAdapter adapter, View v, int pos);
	   public void onDeleteClick(BaseAdapter adapter, View v, int pos);
 }
