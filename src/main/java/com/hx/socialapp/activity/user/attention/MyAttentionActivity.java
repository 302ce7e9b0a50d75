/*
 * Hosts the "my attention" screen: a two-page ViewPager with the followed-commodities fragment
 * first and the followed-shops fragment second, linked to a NavigationTabStrip. onCreate hides the
 * window title, sets the layout and calls initViews. initViews wires the title bar and back
 * button, then builds the pager in setViewPage. The click and page-change callbacks have empty
 * bodies.
 */
package com.hx.socialapp.activity.user.attention;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.view.NavigationTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注
 * 
 */
public class MyAttentionActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private Context mContext;
	private static final String TAG = "MyAttentionActivity";

	private TextView mTitleText;
	private NavigationTabStrip mTabStrip;
	private TextView mMenuText;
	private ViewPager mViewPager;
	private FragmentPagerAdapter fpAdapter;

	public static final String title = "title";
	private List<Fragment> listData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Must run before setContentView, since Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myattention);

		initViews();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initViews() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mMenuText = (TextView) findViewById(R.id.menu_text);
		mViewPager = (ViewPager) findViewById(R.id.myattention_pager);
		mTabStrip = (NavigationTabStrip) findViewById(R.id.attention_tabStrip);

		// Sets a white title bar background; the back image simply finishes the activity.
		findViewById(R.id.title_layout).setBackgroundColor(
				getResources().getColor(R.color.white));
		findViewById(R.id.back_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MyAttentionActivity.this.finish();
					}
				});

		/*
		 * set viewpage
		 */
		setViewPage();

		mMenuText.setOnClickListener(this);
		// A resource id of 0 removes any background from the menu text.
		mMenuText.setBackgroundResource(0);

		mTitleText.setText(getResources().getString(R.string.my_attention));
		mTitleText.setTextColor(getResources().getColor(R.color.title_color));
	}

	private void setViewPage() {
		listData = new ArrayList<Fragment>();
		AttentionComdFragment tab1 = new AttentionComdFragment();
		AttentionShopFragment tab2 = new AttentionShopFragment();

		listData.add(tab1);
		listData.add(tab2);

		// Returns the prebuilt fragment instances held in listData, in order.
		fpAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return listData.size();
			}

			@Override
			public Fragment getItem(int index) {
				return listData.get(index);
			}
		};
		mViewPager.setAdapter(fpAdapter);
		// With two pages the limit is 1, so both fragments are created at once and both start
		// their network loads when the screen opens.
		mViewPager.setOffscreenPageLimit(fpAdapter.getCount() - 1);

		mViewPager.setCurrentItem(0, true);
		// Starts the tab strip on page 0 to match the pager's current item.
		mTabStrip.setViewPager(mViewPager, 0);
		mTabStrip.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
}
