/*
 * Crowdfunding tab container. A ViewPager holds four child fragments (AllFragment,
 * PreheatFragment, CrowdJoingFragment, OveredFragment) and is tied to a NavigationTabStrip. The
 * title-bar menu icon carries an unread-announcement badge. onCreateView reads the stored user,
 * builds the pager and registers AnnounReceiver for three broadcast actions. The badge count lives
 * in the static Constant.ANNOUN_COUNT: the receiver writes it and freshBadgeView reads it.
 * onResume re-reads the user, replaces the title with the user's small-area name and redraws the
 * badge. onDestroy unregisters the receiver.
 */
package com.hx.socialapp.activity.crowd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.socialapp.Constant;
import com.hx.socialapp.R;
import com.hx.socialapp.activity.home.AnnouncementActivity;
import com.hx.socialapp.activity.login.RegisterActivity;
import com.hx.socialapp.base.BaseFragment;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.dialog.TouristDialog;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.view.NavigationTabStrip;
import com.jauker.widget.BadgeView;

public class CrowdFundedFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private View view;
    private ImageView mMenuImage;
    private TextView mTitleText;
    /**
     * Created once per view. It is attached to mMenuImage only when a non-zero count is shown.
     */
    private BadgeView mBdgeView = null;
    /**
     * The null check in onCreateView uses this field, so the receiver is created and registered
     * only once while the fragment instance lives.
     */
    private BroadcastReceiver mBroadcastReceiver = null;

    private ViewPager viewPager;
    private NavigationTabStrip tabStrip;

    /**
     * This starts as an empty entity and is replaced by the stored "USER" in onCreateView and
     * again in every onResume.
     */
    private UserEntity userEntity = new UserEntity();
    /**
     * The four page fragments are cached in fields so that getItem returns the same instance for a
     * position every time it is asked.
     */
    private AllFragment allFragment;
    private PreheatFragment preheatFragment;
    private CrowdJoingFragment crowdJoingFragment;
    private OveredFragment bonusedFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_crowdfunded, container, false);
        mBdgeView = new BadgeView(mContext);
        userEntity = (UserEntity) AppConfig.readObject(mContext, "USER");
        initView(view);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hx.socialapp.announlist");
        intentFilter.addAction("com.hx.socialapp.announread");
        intentFilter.addAction("com.hx.socialapp.addressmodify");
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new AnnounReceiver();    //创建BroadcastReceiver
            Constant.registerAppReceiver(mContext, mBroadcastReceiver, intentFilter);
        }
        return view;
    }

    private void initView(View view) {
        mMenuImage = (ImageView) view.findViewById(R.id.menu_image);
        view.findViewById(R.id.back_image).setVisibility(View.GONE);
        mTitleText = (TextView) view.findViewById(R.id.title_text);
        // This resource title is temporary; onResume overwrites it with
        // userEntity.getSmallareas().
        mTitleText.setText(mContext.getResources().getString(R.string.crowd));
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));
        mMenuImage.setBackgroundResource(R.drawable.title_btn_message);
        mMenuImage.setOnClickListener(this);

        tabStrip= (NavigationTabStrip)view.findViewById(R.id.tabStrip);
        viewPager= (ViewPager)view.findViewById(R.id.mViewPager);
        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // getCount returns 4, so the pager requests only positions 0 to 3. Each case
                // creates its fragment on first request and reuses it afterwards.
                BaseFragment fragment =null;
                switch (position){
                    case 0:
                        if (allFragment==null) {
                            allFragment = new AllFragment();
                        }
                        fragment=allFragment;
                        break;
                    case 1:
                        if (preheatFragment==null) {
                            preheatFragment = new PreheatFragment();
                        }
                        fragment=preheatFragment;
                        break;
                    case 2:
                        if (crowdJoingFragment==null) {
                            crowdJoingFragment = new CrowdJoingFragment();
                        }
                        fragment=crowdJoingFragment;
                        break;
                    case 3:
                        if (bonusedFragment==null) {
                            bonusedFragment = new OveredFragment();
                        }
                        fragment=bonusedFragment;
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 4;
            }

        });
        // A limit of 4 covers the other three pages. All four pages therefore stay alive, and
        // switching tabs does not rebuild them or reload their lists.
        viewPager.setOffscreenPageLimit(4);
        // The strip is bound to the pager starting on page 0. Page changes reach this fragment
        // through setOnPageChangeListener, whose three callbacks below do nothing.
        tabStrip.setViewPager(viewPager,0);
        tabStrip.setOnPageChangeListener(this);
    }

    @Override
    public void onResume() {
        // The user is re-read on each resume, so changes to the stored user, such as its small
        // area, appear when this tab comes back.
        userEntity = (UserEntity) AppConfig.readObject(mContext, "USER");
        mTitleText.setText(userEntity.getSmallareas());
        freshBadgeView();
        super.onResume();
    }

    private void freshBadgeView() {
        // A count of zero only hides the badge. The target, gravity and count are set only when
        // there is something to show.
        if (Constant.ANNOUN_COUNT == 0) {
            mBdgeView.setVisibility(View.GONE);
        } else {
            mBdgeView.setTargetView(mMenuImage);
            mBdgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
            mBdgeView.setBadgeCount(Constant.ANNOUN_COUNT);
            mBdgeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.menu_image:

                // -1 marks a tourist (not registered) user
                if (userEntity.getUsertype() == -1) {
                    // Confirming the dialog opens RegisterActivity. Non-tourists go straight to
                    // the announcement screen instead.
                    TouristDialog dialog = new TouristDialog(mActivity, new TouristDialog.OnClickconfirmListener() {
                        @Override
                        public void confirm() {
                            startActivity(new Intent(mContext, RegisterActivity.class));
                        }
                    });
                    dialog.show();
                } else {
                    Intent intent = new Intent(mContext, AnnouncementActivity.class);
                    Bundle bundle = new Bundle();
                    // The announcement screen's title is the first entry of the service_list
                    // string array.
                    bundle.putString("title", getResources().getStringArray(R.array.service_list)[0]);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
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

    public class AnnounReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // "announlist" carries the new count in the "count" extra; a missing extra gives 0,
            // which hides the badge. "announread" only redraws from the current static count
            // without changing it. "addressmodify" is registered but triggers nothing here.
            if (intent.getAction().equals("com.hx.socialapp.announlist")) {
                Constant.ANNOUN_COUNT = intent.getIntExtra("count", 0);
                freshBadgeView();
            } else if (intent.getAction().equals("com.hx.socialapp.addressmodify")) {
            } else if (intent.getAction().equals("com.hx.socialapp.announread")) {
                freshBadgeView();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the single registration made in onCreateView.
        mContext.unregisterReceiver(mBroadcastReceiver);
    }
}
