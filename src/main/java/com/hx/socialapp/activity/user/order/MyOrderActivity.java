/*
 * Shows the user's orders as four fragments (all, unpaid, unreceived, unreviewed) in a pager
 * linked to a tab strip. onCreate sets the layout and calls initViews, which sets up the title
 * bar, builds the pager through setViewPage and registers a receiver for the
 * "com.hx.socialapp.orderpaid" action. When that broadcast arrives, the activity finishes.
 * onDestroy unregisters the receiver if one was created.
 */
package com.hx.socialapp.activity.user.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.hx.socialapp.Constant;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.view.NavigationTabStrip;
import com.hx.socialapp.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {
	private static final String TAG = "MyOrderActivity";
	public static final String title = "title";
	private Context mContext;
	private NoScrollViewPager mViewPager;
	private FragmentPagerAdapter fpAdapter;
	private List<Fragment> listData;
	private NavigationTabStrip mTabStrip;

	private TextView mTitleText;
	private TextView mMenuText;
	/**
	 * Stays null until initViews runs, so onDestroy can tell whether there is a receiver to
	 * unregister.
	 */
	private BroadcastReceiver mBroadcastReceiver = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.activity_myorder);
		initViews();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skips unregistering when initViews never created the receiver.
		if(mBroadcastReceiver != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	public void initViews(){
		mTitleText = (TextView)findViewById(R.id.title_text);
		mMenuText = (TextView)findViewById(R.id.menu_text);
		mViewPager = (NoScrollViewPager)findViewById(R.id.myorder_pager);
        mViewPager.setScroll(false);
		mTabStrip = (NavigationTabStrip)findViewById(R.id.myorder_tabStrip);
		findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setViewPage();
		// Clicks on the menu text go to onClick, which takes no action.
		mMenuText.setOnClickListener(this);
		mMenuText.setBackgroundResource(0);
		mTitleText.setText(getResources().getString(R.string.my_order));
		mTitleText.setTextColor(getResources().getColor(R.color.title_color));
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.hx.socialapp.orderpaid");
		mBroadcastReceiver = new OrderReceiver();
		// Registration is the last step of initViews, so the views already exist when a broadcast
		// can arrive.
		Constant.registerAppReceiver(mContext, mBroadcastReceiver, intentFilter);
	}
	
	private void setViewPage(){
		listData = new ArrayList<Fragment>();
		OrderAllFragment all = new OrderAllFragment();
		OrderUnpaidFragment unpaid = new OrderUnpaidFragment();
		OrderUnreceiveFragment unreceive = new OrderUnreceiveFragment();
		OrderUnreviewFragment unreview = new OrderUnreviewFragment();
		
		listData.add(all);
		listData.add(unpaid);
		listData.add(unreceive);
		listData.add(unreview);
		// Hands the pager the four prebuilt fragments by index, in the order they were added to
		// listData.
		fpAdapter = new FragmentPagerAdapter(this.getSupportFragmentManager()) {
			
			@Override
			public int getCount() {
				return listData.size();
			}
			@Override
			public Fragment getItem(int arg0) {
				return listData.get(arg0);
			}
		};
		mViewPager.setAdapter(fpAdapter);
		// With four fragments the limit is 3, so every page stays within range of any selected
		// page and no tab's fragment is destroyed when the user switches tabs.
		mViewPager.setOffscreenPageLimit(fpAdapter.getCount()-1);
		mViewPager.setCurrentItem(0, true);
		// Starts the strip on index 0, matching the pager's current item set just above.
		mTabStrip.setViewPager(mViewPager, 0);
		mTabStrip.setOnPageChangeListener(this);

	}
	@Override
	public void onClick(View v) {
		
	}
	
	public class OrderReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG,"intent.getAction()"+"intent.getAction()"+intent.getAction());
			// The filter admits only this action, so this check repeats it. A paid order closes
			// the order list.
			if(intent.getAction().equals("com.hx.socialapp.orderpaid")){
				finish();
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Required by OnPageChangeListener, and left empty like the other two page callbacks.
	 */
	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
