/*
 * Shows the cached user's point balance above a three-tab pager of point records. onCreate reads
 * the cached user, builds the pager with the all, consume and obtain fragments, then posts one
 * balance request. That request's score fills the header, and its user object replaces the cached
 * "USER" entry. When a tab is selected, the header switches to the stored balance for tab 0, or to
 * the count the consume or obtain fragment last parsed, which reads 0 until that fragment's first
 * successful response.
 */
package com.hx.socialapp.activity.user.point;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.view.NavigationTabStrip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class MyPointActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private static final String TAG = "MyPointActivity";

    /**
     * Intent extra key under which a caller passes the title string read in onCreate.
     */
    public static final String title = "title";


    private String mTitleString = "";

    private Context mContext;
    private TextView mTitleText;
    private TextView mMenuText;

    private TextView mPointText;
    private NavigationTabStrip mTabStrip;
    private ViewPager mViewPager;

    private List<Fragment> listData;
    private PointAllFragment fragmentAll;
    private PointObtainFragment fragmentObtain;
    private PointConsumeFragment fragmentConsume;
    private FragmentPagerAdapter fpAdapter;
    /**
     * Score from the last successful balance request; stays 0 until then and is shown again after
     * a failure or when tab 0 is selected.
     */
    private Integer mCount = 0;
    /**
     * Replaced in onCreate by the cached user; its id keys the balance request and its token is
     * copied onto the user saved after a success.
     */
    private UserEntity mUserItem = new UserEntity();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // requestWindowFeature has to run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mypoint);

        mTitleString = getIntent().getStringExtra(title);
        // Has to be read before requestMyPoint, which takes the user id from it.
        mUserItem = (UserEntity)AppConfig.readObject(mContext, "USER");

        initViews();

        requestMyPoint();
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

        mPointText = (TextView) findViewById(R.id.point_text);
        mViewPager = (ViewPager) findViewById(R.id.mypoint_pager);
        mTabStrip = (NavigationTabStrip) findViewById(R.id.mypoint_tabStrip);

        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setViewPage();

        mMenuText.setOnClickListener(this);
        mMenuText.setBackgroundResource(0);
        mTitleText.setText(getResources().getString(R.string.my_point));
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));
    }

    /**
     * The fragments are added in the order all, consume, obtain; onPageSelected relies on that
     * order to map positions 1 and 2 to fragmentConsume and fragmentObtain.
     */
    private void setViewPage() {
        listData = new ArrayList<Fragment>();
        fragmentAll = new PointAllFragment();
        fragmentConsume = new PointConsumeFragment();
        fragmentObtain = new PointObtainFragment();
        listData.add(fragmentAll);
        listData.add(fragmentConsume);
        listData.add(fragmentObtain);

        fpAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return listData.size();
            }

            @Override
            public Fragment getItem(int position) {
                return listData.get(position);
            }
        };
        mViewPager.setAdapter(fpAdapter);
        // A limit of count - 1 (2 for three pages) keeps every page alive, so each fragment
        // creates its view and sends its first request once and keeps its list and count while the
        // user swipes.
        mViewPager.setOffscreenPageLimit(fpAdapter.getCount() - 1);
        mViewPager.setCurrentItem(0, true);
        // The strip tracks the pager from tab 0, and page changes reach this activity through the
        // strip's listener.
        mTabStrip.setViewPager(mViewPager, 0);
        mTabStrip.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Fetches the balance for the cached user. On success the score goes to the header and the
     * response's "object" user, carrying the old token, overwrites the cached "USER" entry. On a
     * non-success code or a failure, the header shows the previous mCount and a toast gives the
     * message.
     */
    private void requestMyPoint(){
        RequestParams params = ParamsUtil.getInstances().getMyPoint(mUserItem.getId(),"1.0" +
                ".1");
        app.httpRequest.xPostjson(mContext, params, "https://points.example:9998/uc/intergral/findAllAgg",
                new RequestResultJsonCallBack() {
                    @Override
                    public void onSucess(String result) {
                        Map itemMap = Constant.getPerson(result, Map.class);
                        CommonEntity info = Constant.getPerson(result, CommonEntity.class);
                        // "object" is turned back into text so it can be parsed again as a
                        // UserEntity; the concatenation gives "null" if the key is absent.
                        String tempString = ""+itemMap.get("object");
                        if(info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            UserEntity user = Constant.getPerson(tempString, UserEntity.class);
                            mCount = user.getScore();
                            mPointText.setText(""+String.valueOf(mCount));

                            // Keeps the token of the user read in onCreate on the stored copy,
                            // whatever the response carries.
                            user.setToken(mUserItem.getToken());
                            AppConfig.saveObject(mContext, "USER", user);
                        }
                        else{
                            mPointText.setText(""+String.valueOf(mCount));
                            Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        mPointText.setText(""+String.valueOf(mCount));
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }

                });
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.i("","");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.i("","");
    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 shows the balance; 1 and 2 show the count last parsed by the consume or
        // obtain fragment, the obtain count prefixed with "+", so 35 shows as "+35".
        if(position == 0){
            mPointText.setText(""+mCount);
        }
        else if(position == 1){
            mPointText.setText(""+fragmentConsume.getPointCount());
        }
        else{
            mPointText.setText("+"+fragmentObtain.getPointCount());
        }
    }
}
