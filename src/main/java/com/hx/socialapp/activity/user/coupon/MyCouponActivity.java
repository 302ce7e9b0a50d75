/*
 * Hosts the coupon screens as three swipeable pages under a tab strip: unused, used and expired,
 * in that order. onCreate removes the title bar, sets the layout and calls initViews. initViews
 * wires the back button, title and menu text, then calls setViewPage. setViewPage builds the three
 * fragments once, hands them to a FragmentPagerAdapter and links the pager to the tab strip. The
 * click and page-change callbacks are registered but do nothing.
 */
package com.hx.socialapp.activity.user.coupon;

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

public class MyCouponActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener{
    /**
     * title *
     */
    public static final String title = "title";
    private static final String TAG =MyCouponActivity.class.getSimpleName();

    private Context mContext;

    private TextView mTitleText;
    private TextView mMenuText;

   /***ViewPager*/
    private ViewPager mViewPager;
    private NavigationTabStrip mTabStrip;
    /**
     * Filled in setViewPage with one instance of each coupon fragment; index 0 is unused, 1 used,
     * 2 expired, matching the tab positions.
     */
    private List<Fragment> listData ;
    private FragmentPagerAdapter fpAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Android only accepts window features requested before content is added, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mycoupon);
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
        mViewPager = (ViewPager) findViewById(R.id.mycoupon_pager);
        mTabStrip = (NavigationTabStrip) findViewById(R.id.mycoupon_tabStrip);

        findViewById(R.id.title_layout).setBackgroundColor(
                getResources().getColor(R.color.white));
        // The back image simply closes the activity.
        findViewById(R.id.back_image).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                });

        setViewPage();
        mMenuText.setOnClickListener(this);
        // Resource id 0 clears the menu text's background.
        mMenuText.setBackgroundResource(0);

        mTitleText.setText(getResources().getString(R.string.my_coupon));
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));
    }
    private void setViewPage() {
        listData = new ArrayList<Fragment>();
        CouponUnuseFragment unuseFragment = new CouponUnuseFragment();
        CouponUsedFragment usedFragment = new CouponUsedFragment();
        CouponTimeoutFragment timeoutFragment = new CouponTimeoutFragment();
        listData.add(unuseFragment);
        listData.add(usedFragment);
        listData.add(timeoutFragment);

        // getItem returns the stored instances rather than creating new ones, and getCount follows
        // the list size, so adding a page only needs another listData.add.
        fpAdapter = new FragmentPagerAdapter(
                getSupportFragmentManager()) {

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
        // 设置超出的页数
        mViewPager.setOffscreenPageLimit(fpAdapter.getCount() - 1);
        mViewPager.setCurrentItem(0, true);
        // The strip starts at position 0 to match the pager's current item.
        mTabStrip.setViewPager(mViewPager, 0);
        // Page changes reach this activity through the strip; the three callbacks below are empty.
        mTabStrip.setOnPageChangeListener(this);
    }
    /**
     * Registered on the menu text in initViews but performs no action.
     */
    @Override
    public void onClick(View v) {

    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
