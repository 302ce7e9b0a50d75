/*
 * Hosts the user's crowdfunding lists on four ViewPager pages bound to a NavigationTabStrip, and
 * shows totals in a header above them. The activity registers with the default EventBus in
 * onCreate and unregisters in onDestroy. In between, onEvent receives MyCrowdBean posts, such as
 * the one the completed-list fragment sends after each load, and writes the money and balance into
 * the header. The adapter creates each page fragment lazily and keeps it in a field.
 */
package com.hx.socialapp.activity.crowd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.base.BaseFragment;
import com.hx.socialapp.eventbus.MyCrowdBean;
import com.hx.socialapp.view.NavigationTabStrip;

import de.greenrobot.event.EventBus;

public class MyCrowdActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private TextView mTitleText;
    private TextView menu_text;
    private TextView txt_account;
    private TextView txt_blance;
    private NavigationTabStrip tabStrip;
    private ViewPager viewPager;
    private MyAllCrowdFragment myAllCrowdFragment;
    private MyCrowdJoinFragment myCrowdJoinFragment;
    private MyCrowdCompletedFragment myCrowdCompletedFragment;
    private MyCrowdOverFragment myCrowdOverFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the pager is built means fragment posts made during their first load
        // can already reach onEvent. This pairs with the unregister in onDestroy, which drops the
        // bus's reference to the finished activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_my_crowd);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setText(getResources().getString(R.string.my_crow));
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));
        menu_text = (TextView) findViewById(R.id.menu_text);
        menu_text.setText(getResources().getString(R.string.txt_guizhe_detail));
        menu_text.setTextColor(getResources().getColor(R.color.title_color));
        menu_text.setOnClickListener(this);
        txt_account = (TextView) findViewById(R.id.txt_account);
        txt_blance = (TextView) findViewById(R.id.txt_blance);
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
    }

    private void initView() {
        tabStrip = (NavigationTabStrip) findViewById(R.id.tabStrip);
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        // Positions 0 to 3 map in order to the four fragment fields. Each fragment is built only
        // on its first request and reused after that.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {

                BaseFragment fragment = null;
                switch (position) {
                    case 0:
                        if (myAllCrowdFragment == null) {
                            myAllCrowdFragment = new MyAllCrowdFragment();
                        }
                        fragment = myAllCrowdFragment;
                        break;
                    case 1:
                        if (myCrowdJoinFragment == null) {
                            myCrowdJoinFragment = new MyCrowdJoinFragment();
                        }
                        fragment = myCrowdJoinFragment;
                        break;

                    case 2:
                        if (myCrowdCompletedFragment == null) {
                            myCrowdCompletedFragment = new MyCrowdCompletedFragment();
                        }
                        fragment = myCrowdCompletedFragment;
                        break;
                    case 3:
                        if (myCrowdOverFragment == null) {
                            myCrowdOverFragment = new MyCrowdOverFragment();
                        }
                        fragment = myCrowdOverFragment;
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 4;
            }
        });
        // With four pages, a limit of 4 keeps every other page alive, so each fragment loads once
        // and keeps its list while the user swipes.
        viewPager.setOffscreenPageLimit(4);
        // The strip starts on page 0 and forwards page changes to the listener methods below.
        tabStrip.setViewPager(viewPager, 0);
        tabStrip.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * EventBus delivers MyCrowdBean to this method by its onEvent name. Each post overwrites both
     * header texts, so whichever post arrives last decides what is shown.
     */
    public void onEvent(MyCrowdBean bean) {
        Log.i("bean", "收到信息");
        txt_account.setText(bean.getMoney());
        txt_blance.setText(bean.getBlance());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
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
