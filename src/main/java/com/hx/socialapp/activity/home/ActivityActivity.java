/*
 * Shows a titled screen with two swipeable pages, a ProgressActivityFragment and a
 * FinishActivityFragment, switched through a NavigationTabStrip, plus an advertising image.
 * onCreate reads the title extra, builds the views and pager in initViews, then calls requestAd.
 * requestAd posts to the ad-type endpoint and hands the returned data text to freshAd. freshAd
 * picks the picture path of the entry named "activity" and loads it into the ad image. On request
 * failure freshAd gets an empty string and a toast shows the error.
 */
package com.hx.socialapp.activity.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.AdTypeEntity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.NavigationTabStrip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class ActivityActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private static final String TAG = "ActivityActivity";

    private Context mContext;

    private TextView mMenuText;
    private ImageView mAdImage;
    private TextView mTitleText;
    private NavigationTabStrip mTabStrip;
    private ViewPager mViewPager;

    private FragmentPagerAdapter fpAdapter;
    private List<Fragment> listData;

    private String mTitleString;

    /**
     * Intent extra key under which callers pass the screen title; onCreate reads it.
     */
    public static final String title = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        setContentView(R.layout.activity_activity);
        // getStringExtra yields null when the extra is absent, and the title view then shows no
        // text.
        mTitleString = getIntent().getStringExtra(title);
        // Views must exist before requestAd runs, because its callbacks write into mAdImage.
        initViews();
        requestAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    public void initViews() {

        mTitleText = (TextView) findViewById(R.id.title_text);
        mMenuText = (TextView) findViewById(R.id.menu_text);
        mAdImage = (ImageView) findViewById(R.id.image_ad);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mTabStrip = (NavigationTabStrip) findViewById(R.id.activity_tabStrip);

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

        mTitleText.setText(mTitleString);
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));
    }

    private void setViewPage() {

        // The adapter returns these same two instances on every getItem call, so page 0 is always
        // fragmentProgress and page 1 always fragmentFinish.
        listData = new ArrayList<Fragment>();
        ProgressActivityFragment fragmentProgress = new ProgressActivityFragment();
        FinishActivityFragment fragmentFinish = new FinishActivityFragment();
         listData.add(fragmentProgress);
        listData.add(fragmentFinish);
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
        // With two pages the limit is 1, so the page not on screen stays created instead of being
        // destroyed and rebuilt on each swipe.
        mViewPager.setOffscreenPageLimit(fpAdapter.getCount() - 1);
        mViewPager.setCurrentItem(0, true);
        // Page changes reported by the strip reach this activity's listener methods, which are
        // empty.
        mTabStrip.setViewPager(mViewPager, 0);
        mTabStrip.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private void requestAd() {
        RequestParams params = ParamsUtil.getInstances(). getAdList(ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://social.example:9999/ad/adver/getAdverType", new RequestResultJsonCallBack() {

            @Override
            public void onSucess(String result) {
                // The response is parsed twice: once as a generic map to pull out the raw "data"
                // value as text, and once as CommonEntity to read the return code.
                Map<?, ?> datasMap = Constant.getPerson(result, Map.class);
                CommonEntity commenEntity = Constant.getPerson(result, CommonEntity.class);
                String adList = datasMap.get("data") + "";

                // The ad list is cached under the "AD" key only when the return code matches
                // success, but freshAd runs with it whatever the code is.
                if (commenEntity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    AppConfig.put(mContext,"AD",adList);
                }
                freshAd(adList);


            }

            @Override
            public void onFailure(int code, String error) {
                // An empty string makes freshAd skip parsing and load the image with no picture
                // path appended.
                freshAd("");
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();

            }
        });

    }


    private void freshAd(String result) {
        String ad = "";

        if (!TextUtils.isEmpty(result)) {
            List<AdTypeEntity> entities = Constant.getPersons(result, AdTypeEntity.class);
            // Every entry is checked, so if several are named "activity" the last one's picture
            // path wins; with no match, ad stays empty.
            for (AdTypeEntity entity : entities) {

                if (entity.getName().equals("activity")) {
                    ad = entity.getPicpath();
                }
            }
        }

        // The picture path is appended to a fixed server prefix; the two drawables serve as the
        // failure and loading images.
        app.imageLoader.displayImage("https://social.example:" + ad, mAdImage,
                Utils.setImageLoaderImg(R.drawable.pic_bannerloading_fail, R.drawable.pic_bannerloading, 0));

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
