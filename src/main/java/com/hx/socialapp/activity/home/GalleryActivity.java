/*
 * Shows a full-screen, swipeable preview of images held in Bimp's static lists and lets the user
 * tick or untick the image on screen into Bimp.tempPreviewBitmap, up to PublicWay.num images.
 * onCreate reads the "type" extra to pick the source list: 1 reads Bimp.tempGalleryBitmap
 * directly, and any other value copies Bimp.tempPreviewBitmap into mTempList. It then builds one
 * PhotoView per bitmap and hands them to MyPageAdapter. mPosition is shared state: the page-change
 * listener updates it, and getChecked, getSelect, freshCheckBox and the checkbox listener all
 * index the source list with it. Each accepted tick or untick broadcasts "data.broadcast.action",
 * and type 2 hides the selection controls.
 */
package com.hx.socialapp.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.photo.zoom.PhotoView;
import com.hx.socialapp.photo.zoom.ViewPagerFixed;
import com.hx.socialapp.util.Bimp;
import com.hx.socialapp.util.ImageItem;
import com.hx.socialapp.util.PublicWay;
import com.hx.socialapp.util.Res;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BaseActivity {
	private TextView mTitleText;
	private TextView mCurrentText;
	private ViewPagerFixed mPageView;
	private CheckBox mCheckBox;
	private TextView mOkText;
	private Context mContext;
	private MyPageAdapter mAdapter;
	RelativeLayout photo_relativeLayout;
	private ArrayList<ImageItem> mTempList;
	private ArrayList<View> listViews = null;
	public List<Bitmap> bmp = new ArrayList<Bitmap>();
	public List<String> drr = new ArrayList<String>();
	public List<String> del = new ArrayList<String>();
	/**
	 * Index of the page on screen, taken first from the "position" extra and then from
	 * onPageSelected; it indexes the same list the pages were built from.
	 */
	private int mPosition = 0;
	private int mType = 0;
	/**
	 * Number of pages, used as the total in the "current/total" counter.
	 */
	private int mGalleryCount = 0;
	/**
	 * Starts as Bimp.tempPreviewBitmap.size() and is raised or lowered by the checkbox listener,
	 * which also changes that list.
	 */
	private int mSelectCount = 0;
	private Intent intent;
	/**
	 * Intent extra keys read in onCreate.
	 */
	public static final String position = "position";
	public static final String type = "type";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_layout);
		mType = getIntent().getIntExtra(type, 0);
		mPosition = getIntent().getIntExtra(position, 0);
		mContext = this;
		mTitleText = (TextView)findViewById(R.id.title_text);
		mCurrentText = (TextView)findViewById(R.id.count_text);
		mCheckBox = (CheckBox)findViewById(R.id.select_checkbox);
		mPageView = (ViewPagerFixed)findViewById(R.id.gallery01);
		mOkText = (TextView)findViewById(R.id.ok_text);
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Constant.IMAGE_GALLERY = false;
				finish();
			}
		});
		Log.i("", "^^^^^^^^^^^PublicWay.num"+PublicWay.num);
		Log.i("", "^^^^^^^^^^^Bimp.tempSelectBitmap.size()"+Bimp.tempSelectBitmap.size());
		Log.i("", "mType"+mType);
		// With type 1 the pages and the selection checks both read tempGalleryBitmap. For other
		// types tempPreviewBitmap is copied into mTempList first, so unticking an image and
		// removing it from tempPreviewBitmap does not shift page indices.
		if (mType == 1) {
			mGalleryCount = Bimp.tempGalleryBitmap.size();
			for (int i = 0; i < Bimp.tempGalleryBitmap.size(); i++) {
				initListViews(Bimp.tempGalleryBitmap.get(i).getBitmap());
			}
		} else {
			mTempList = new ArrayList<ImageItem>();
			for(int i=0; i<Bimp.tempPreviewBitmap.size(); i++) {
				mTempList.add(Bimp.tempPreviewBitmap.get(i));
				initListViews(Bimp.tempPreviewBitmap.get(i).getBitmap());
			}
			mGalleryCount = mTempList.size();
		}
		// Counted from tempPreviewBitmap for every type, because that is the list the checkbox
		// adds to and removes from.
		mSelectCount = Bimp.tempPreviewBitmap.size();
		mAdapter = new MyPageAdapter(listViews);
		mPageView.setAdapter(mAdapter);
		mPageView.setPageMargin(mContext.getResources().getDimensionPixelSize(R.dimen.ui_10_dip));
		mPageView.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				Log.i("onClick", "arg0 typetype");
				finish();
			}
		});
		mCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox checkbox = (CheckBox)v;
				Log.i("", "checkbox.isChecked()"+checkbox.isChecked());
				if (checkbox.isChecked()) {
					// Enforces the cap. With PublicWay.num 9 and 9 already chosen, a tick only
					// shows the image_select_exception toast, and no item is added or broadcast.
					if (mSelectCount < PublicWay.num) {
						mSelectCount += 1;
						if (mType == 1) {
							Bimp.tempPreviewBitmap.add(Bimp.tempGalleryBitmap.get(mPosition));
						} else {
							Bimp.tempPreviewBitmap.add(mTempList.get(mPosition));
						}
						Log.i("", "Bimp.tempPreviewBitmap.Bimp.tempPreviewBitmap."+Bimp.tempPreviewBitmap.size());
						mOkText.setText(Res.getString("finish") + "(" + mSelectCount + "/" + PublicWay.num + ")");
						Intent intent = new Intent("data.broadcast.action");
						Bundle bundle=new Bundle();
						// "select" tells receivers whether the current image is also in
						// tempSelectBitmap, and "type" is 1 for an addition and 0 for a removal.
						if (getSelect()) {
							bundle.putBoolean("select", true);
						}else {
							bundle.putBoolean("select", false);
						}
						bundle.putInt("type", 1);
						intent.putExtras(bundle);
						sendBroadcast(intent);
					} else {
						String error = mContext.getResources().getString(R.string.image_select_exception);
						Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
					}
				} else {
					// Removal matches by equals, so the mTempList entry removes the same ImageItem
					// from tempPreviewBitmap.
					if (mType == 1) {
						Bimp.tempPreviewBitmap.remove(Bimp.tempGalleryBitmap.get(mPosition));
					} else {
						Bimp.tempPreviewBitmap.remove(mTempList.get(mPosition));
					}
					mSelectCount -= 1;
					String okText = mContext.getResources().getString(R.string.finish);
					// When the count reaches zero the label falls back to the bare finish text
					// with no "(n/max)" suffix.
					if (mSelectCount > 0) {
						okText += "(" + mSelectCount + "/" + PublicWay.num + ")";
					}
					mOkText.setText(okText);
					Intent intent = new Intent("data.broadcast.action");
					Bundle bundle=new Bundle();
					bundle.putInt("type", 0);
					if (getSelect()) {
						bundle.putBoolean("select", true);
					}else {
						bundle.putBoolean("select", false);
					}
					intent.putExtras(bundle);
					sendBroadcast(intent);
				}
			}
		});
		mPageView.setOnPageChangeListener(pageChangeListener);
		mOkText.setOnClickListener(new GallerySendListener());
		// Type 2 is view-only, so the checkbox and finish button are hidden.
		if (mType == 2) {
			mCheckBox.setVisibility(View.GONE);
			mOkText.setVisibility(View.GONE);
		} else {
			mCheckBox.setVisibility(View.VISIBLE);
			String okText = Res.getString("finish");
			if (mSelectCount > 0) {
				okText += "(" + mSelectCount + "/" + PublicWay.num + ")";
			}
			mOkText.setText(okText);
			mOkText.setVisibility(View.VISIBLE);
		}
		// Pages are zero-based and the counter is one-based; for example, position 0 of 5 shows
		// "1/5".
		mCurrentText.setText(mPosition+1 + "/" + mGalleryCount);
		mPageView.setCurrentItem(mPosition);
		// Syncs the checkbox with the starting page, because onPageSelected does not run for the
		// initial setCurrentItem.
		freshCheckBox();
		 }

	/**
	 * 检测当前位置的图片是否选中
	 * @return
	 */
	private boolean getChecked() {
		// Scans tempPreviewBitmap with equals for the current page's item, returning at the first
		// match; it returns false for an empty list.
		boolean result = false;
		for (int i=0; i<Bimp.tempPreviewBitmap.size(); i++) {
			if (mType == 1) {
				if(Bimp.tempGalleryBitmap.get(mPosition).equals(Bimp.tempPreviewBitmap.get(i))) {
					result = true;
					break;
				}
			} else {
				if(mTempList.get(mPosition).equals(Bimp.tempPreviewBitmap.get(i))) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	/**
	 * 检测当前位置的图片是否选中
	 * @return
	 */
	private boolean getSelect() {
		// Same scan as getChecked but against tempSelectBitmap; its result becomes the "select"
		// flag in the broadcasts.
		boolean result = false;
		for (int i=0; i<Bimp.tempSelectBitmap.size(); i++) {
			if (mType == 1) {
				if(Bimp.tempGalleryBitmap.get(mPosition).equals(Bimp.tempSelectBitmap.get(i))) {
					result = true;
					break;
				}
			} else {
				if(mTempList.get(mPosition).equals(Bimp.tempSelectBitmap.get(i))) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * 恢复CheckBox的状态
	 */
	private void freshCheckBox() {
		// A selected image keeps an enabled checkbox so it can be unticked. An unselected one is
		// disabled once the cap is reached; for example, with num 9 and 9 selected, every other
		// page's checkbox is greyed out.
		if (getChecked()) {
			mCheckBox.setChecked(true);
			mCheckBox.setEnabled(true);
		} else {
			mCheckBox.setChecked(false);
			if (Bimp.tempPreviewBitmap.size() >= PublicWay.num) {
				mCheckBox.setEnabled(false);
			} else {
				mCheckBox.setEnabled(true);
			}
		}
	}
	
	/**
	 * Creates the list on first use and appends one full-size, black-backed PhotoView per call, so
	 * page index n always matches entry n of the source list.
	 */
	private void initListViews(Bitmap bm) {
		if (listViews == null) {
			listViews = new ArrayList<View>();
		}
		PhotoView img = new PhotoView(this);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("", "^^^^^^^^^^^OnClickListener");
			}
		});
		img.setBackgroundColor(0xff000000);
		img.setImageBitmap(bm);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		listViews.add(img);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int pos) {
			Log.i("", "onPageSelectedonPageSelected"+pos);
			// mPosition must be set before freshCheckBox, which reads it to find the current item.
			mPosition = pos;
			mCurrentText.setText(mPosition + 1 + "/" + mGalleryCount);
			// Type 2 has a hidden checkbox, so there is nothing to refresh.
			if (mType != 2) {
				freshCheckBox();
			}
		}
		
		@Override
		public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
			Log.i("", "onPageScrolledonPageScrolled"+pos);
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			Log.i("", "onPageScrollStateChanged"+state);
			
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Handles back the same way as the back image: it clears Constant.IMAGE_GALLERY before
			// finishing.
			Constant.IMAGE_GALLERY = false;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class DelListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			// Acts only when mType is 0. It deletes the current entry from tempSelectBitmap and
			// its page. When only one page remains, it clears the list, resets Bimp.max,
			// broadcasts and closes the screen.
			if (mType == 0) {
				if(listViews.size() == 1)
				{
					Bimp.tempSelectBitmap.clear();
					Bimp.max = 0;
					mOkText.setText(Res.getString("finish")+"(0/"+Bimp.tempSelectBitmap.size()+")");
					Intent intent = new Intent("data.broadcast.action");
					sendBroadcast(intent);
					finish();
				}
				else
				{
					Bimp.tempSelectBitmap.remove(mPosition);
					Bimp.max--;
					mPageView.removeAllViews();
					listViews.remove(mPosition);
					mAdapter.setListViews(listViews);
					// After removing the last page, mPosition equals the new size, so the label
					// uses mPosition rather than mPosition+1. For example, deleting index 2 of 3
					// shows "(2/2)", and deleting index 0 of 3 shows "(1/2)".
					if(mPosition == Bimp.tempSelectBitmap.size())
					{
						mOkText.setText(Res.getString("finish")	+"(" + (mPosition) + "/" +  Bimp.tempSelectBitmap.size()  +")");
					}
					else
					{
						mOkText.setText(Res.getString("finish")	+"(" + (mPosition+1) + "/" +  Bimp.tempSelectBitmap.size()  +")");	
					}
					// Combined with getItemPosition returning POSITION_NONE, this makes the pager
					// drop and rebuild every page.
					mAdapter.notifyDataSetChanged();
				}
			}
		}
		
	}

	// 完成按钮的监听
	private class GallerySendListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Constant.IMAGE_GALLERY = false;
			finish();
		}
	}
	
	 /**
	  * Serves the prebuilt page views; size is cached when the list is set, so a changed list must
	  * be passed back through setListViews before notifying.
	  */
	 class MyPageAdapter extends PagerAdapter{

		private int size;
		private ArrayList<View> listViews;

		public MyPageAdapter( ArrayList<View> listViews) {
			this.listViews=listViews;
			size=listViews==null?0:listViews.size();
		}
		
		public void setListViews( ArrayList<View> listViews){
			this.listViews=listViews;
			size=listViews==null?0:listViews.size();
		}

		public int getCount() {
			return size;
		}

		/**
		 * POSITION_NONE marks every existing page as gone, so notifyDataSetChanged recreates them
		 * all from listViews.
		 */
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		public void destroyItem(View container, int pos, Object object) {
			((ViewPagerFixed) container).removeView(listViews.get(pos%size));
			
		}

		public void finishUpdate(View container) {}
		
		

		/**
		 * Adds the stored view at child index 0, ignores any exception from addView, and returns
		 * the view itself as the page key.
		 */
		public Object instantiateItem(View container, int pos){
			try {
				((ViewPagerFixed) container).addView(listViews.get(pos % size ), 0);

			} catch (Exception e) {
			}
			return  listViews.get(pos % size);
		}

		/**
		 * The key returned by instantiateItem is the view, so identity comparison is enough.
		 */
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		
	}
}
