/*
 * Shows one commodity's details in three tabs: description, standard (price) and after-sale. Each
 * tab has a WebView that loads a server page built from the logged-in user's id and the
 * commodity's id. The commodity comes from the fragment arguments under the key held in item, and
 * the user is read from AppConfig under "USER". Tapping one of the three header TextViews calls
 * setViewBackground, which activates that header and shows only its layout. All three WebViews
 * report load progress to one shared progress bar through ProgressChromeClient.
 */
package com.hx.socialapp.activity.store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseFragment;
import com.hx.socialapp.datastruct.CommodityEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DetailFragment extends BaseFragment implements View.OnClickListener{
	
	private static String TAG = "DetailFragment";
	private Context mContext;
	/**
	 * Bundle key under which the caller stores the serialized CommodityEntity; onCreateView reads
	 * it back with the same key.
	 */
	public String item = "item";
	private TextView mCommodityDesc,mCommodityPrice,mCommodityAftersale,mCommodityName,mCommodityCode,mCommodityMadein;
	private LinearLayout mDescLayout, mPriceLayout, mAfterLayout;
	/**
	 * Filled only by setImage, with one URL per non-empty big-image field, so it holds between
	 * zero and nine entries. It is never cleared, so each call appends again.
	 */
	private List<String> mImageList = new ArrayList<String>();
	private WebView mDescWebview,mPriceWebview,mAfterWebview;
	/**
	 * Starts as an empty entity so getId has a receiver when no arguments were set. A bundle
	 * without the key replaces it with null.
	 */
	private CommodityEntity mCommodityItem = new CommodityEntity();
	private ProgressBar mProgressBar;
	/**
	 * Holds the custom-view callback from one onShowCustomView call until the next call releases
	 * it.
	 */
	private WebChromeClient.CustomViewCallback myCallback = null;

	@Override
	public void onAttach(Activity activity) {
        // Stored before super so it is ready for AppConfig.readObject and the ProgressBar built in
        // getVideoLoadingProgressView.
        this.mContext = activity;
        super.onAttach(activity);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.detail_layout, container, false);
		mCommodityDesc = (TextView)view.findViewById(R.id.commodity_desc);
		mCommodityPrice = (TextView)view.findViewById(R.id.commodity_price);
		mCommodityAftersale = (TextView)view.findViewById(R.id.commodity_aftersale);
		mDescLayout = (LinearLayout)view.findViewById(R.id.commodity_desc_layout);
		mPriceLayout = (LinearLayout)view.findViewById(R.id.commodity_price_layout);
		mAfterLayout = (LinearLayout)view.findViewById(R.id.commodity_after_layout);
		mDescWebview = (WebView)view.findViewById(R.id.desc_webView);
		mPriceWebview = (WebView)view.findViewById(R.id.price_webView);
		mAfterWebview = (WebView)view.findViewById(R.id.after_webView);
		mProgressBar = (ProgressBar)view.findViewById(R.id.pb);
		
		Bundle bundle = getArguments();
	    if(bundle != null){
	        mCommodityItem = (CommodityEntity) bundle.getSerializable(item);
	    }
	    mCommodityDesc.setOnClickListener(this);
		mCommodityPrice.setOnClickListener(this);
		mCommodityAftersale.setOnClickListener(this);
		// The user's id goes into all three page URLs, so the user must already be saved under
		// "USER" when this view is created.
		UserEntity user = (UserEntity) AppConfig.readObject(mContext, "USER");
		// Each page URL is a page name plus userinfoid, productid and version. For user 7 and
		// product 42 the query reads userinfoid=7&productid=42&version=1.01.
		String descUrl = "https://portal.store.example:1008/portal/app/descri.html?userinfoid="+user.getId()+"&productid=" + mCommodityItem.getId() + "&version=1.01";
		WebSettings descwebsetting = mDescWebview.getSettings();
        // JavaScript is on and zoom is allowed in the settings, but the built-in zoom controls are
        // off. The same four settings are repeated for the other two WebViews.
        descwebsetting.setJavaScriptEnabled(true);
        descwebsetting.setDefaultTextEncodingName("utf-8");
        descwebsetting.setSupportZoom(true);
        descwebsetting.setBuiltInZoomControls(false);
        mDescWebview.loadUrl(descUrl);
        // The plain WebViewClient keeps link navigation inside this WebView rather than passing it
        // to another app.
        mDescWebview.setWebChromeClient(new ProgressChromeClient());
        mDescWebview.setWebViewClient(new WebViewClient());
        String priceUrl = "https://portal.store.example:1008/portal/app/standard.html?userinfoid="+user.getId()+"&productid=" + mCommodityItem.getId() + "&version=1.01";
		WebSettings pricewebsetting = mPriceWebview.getSettings();
		pricewebsetting.setJavaScriptEnabled(true);
		pricewebsetting.setDefaultTextEncodingName("utf-8");
		pricewebsetting.setSupportZoom(true);
		pricewebsetting.setBuiltInZoomControls(false);
		mPriceWebview.loadUrl(priceUrl);
		mPriceWebview.setWebChromeClient(new ProgressChromeClient());
		mPriceWebview.setWebViewClient(new WebViewClient());
        String url = "https://portal.store.example:1008/portal/app/aftersale.html?userinfoid="+user.getId()+"&productid=" + mCommodityItem.getId() + "&version=1.01";
	    WebSettings webSettings = mAfterWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        mAfterWebview.loadUrl(url);
        //设置Web视图  
        mAfterWebview.setWebChromeClient(new ProgressChromeClient());  
        mAfterWebview.setWebViewClient(new WebViewClient());
		
		// Runs after all three loads have started. Only the description tab is shown, but the
		// other two pages still load in the background.
		initView();
		return view;
	}
	
	private void initView() {
		mDescLayout.setVisibility(View.VISIBLE);
		mPriceLayout.setVisibility(View.GONE);
		// Besides setting the header states, this also hides the after-sale layout, which initView
		// does not touch directly.
		setViewBackground(0);
	}
	
	/**
	 * Prefixes each non-empty big-image path with the image host and adds it in order from field 1
	 * to 9. Empty or null fields are skipped, so the list has no gaps.
	 */
	private void setImage() {
		if (!TextUtils.isEmpty(mCommodityItem.getBigimage1())) {
			mImageList.add("https://img.store.example:" + mCommodityItem.getBigimage1());
		} 
		if (!TextUtils.isEmpty(mCommodityItem.getBigimage2())) {
			mImageList.add("https://img.store.example:" + mCommodityItem.getBigimage2());
		}
		if (!TextUtils.isEmpty(mCommodityItem.getBigimage3())) {
			mImageList.add("https://img.store.example:" + mCommodityItem.getBigimage3());
		}
		if (!TextUtils.isEmpty(mCommodityItem.getBigimage4())) {
			mImageList.add("https://img.store.example:" +mCommodityItem.getBigimage4());
		}
		
		if (!TextUtils.isEmpty(mCommodityItem.getBigimage5())) {
			mImageList.add("https://img.store.example:" + mCommodityItem.getBigimage5());
		}
		if (!TextUtils.isEmpty(mCommodityItem.getBigimage6())) {
			mImageList.add("https://img.store.example:" + mCommodityItem.getBigimage6());
		}
		if (!TextUtils.isEmpty(mCommodityItem.getBigimage7())) {
			mImageList.add("https://img.store.example:" + mCommodityItem.getBigimage7());
	    }
		if (!TextUtils.isEmpty(mCommodityItem.getBigimage8())) {
			mImageList.add("https://img.store.example:" + mCommodityItem.getBigimage8());
		}
		if (!TextUtils.isEmpty(mCommodityItem.getBigimage9())) {
			mImageList.add("https://img.store.example:" +mCommodityItem.getBigimage9());
		}
	}
	
	@SuppressLint("NewApi")
	private void setViewBackground(int position) {
		if (position == 0) {
			mCommodityDesc.setActivated(true);
			mCommodityPrice.setActivated(false);
			mCommodityAftersale.setActivated(false);
			mDescLayout.setVisibility(View.VISIBLE);
			mPriceLayout.setVisibility(View.GONE);
			mAfterLayout.setVisibility(View.GONE);
		} else if (position == 1) {
			mCommodityDesc.setActivated(false);
			mCommodityPrice.setActivated(true);
			mCommodityAftersale.setActivated(false);
			mDescLayout.setVisibility(View.GONE);
			mAfterLayout.setVisibility(View.GONE);
			mPriceLayout.setVisibility(View.VISIBLE);
		} else if (position == 2) {
			mCommodityDesc.setActivated(false);
			mCommodityPrice.setActivated(false);
			mCommodityAftersale.setActivated(true);
			mDescLayout.setVisibility(View.GONE);
			mPriceLayout.setVisibility(View.GONE);
			mAfterLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Maps each header's view id to its tab position. Clicks from any other view are ignored.
		switch (v.getId()) {
		case R.id.commodity_desc:
			setViewBackground(0);
			break;
		case R.id.commodity_price:
			setViewBackground(1);
			break;
		case R.id.commodity_aftersale:
			setViewBackground(2);
			break;
		default:
			break;
		}
	}
			
	/**
	 * One instance is created per WebView, but all three share mProgressBar. The bar shows the
	 * latest progress from any of them and is hidden once any page reaches 100. Nothing here makes
	 * it visible again.
	 */
	class ProgressChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			mProgressBar.setProgress(newProgress);
			if(newProgress == 100){
				mProgressBar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
		@Override
		public View getVideoLoadingProgressView() {// 视频加载时显示的控件
			// A new ProgressBar is created each time the WebView asks for a video loading view.
			return new ProgressBar(mContext);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {// 播放视频播放前回调
			// Alternates on each call. If a callback is held, it is told the custom view is hidden
			// and dropped, and the new callback is not kept. Otherwise the new callback is stored.
			if (myCallback != null) {
				myCallback.onCustomViewHidden();
				myCallback = null;
			} else {
				myCallback = callback;
			}
		}

		@Override
		public void onHideCustomView() {// 播放视频播放结束回调
		}
		
		@Override
        public void onReceivedTitle(WebView view, String title){  
            if(!mAfterWebview.canGoBack()){
            }  
            super.onReceivedTitle(view, title);  
        }
	}
	
	/**
	 * Adapter for the banner library's ImageLoader. It hands each path to the Universal Image
	 * Loader singleton with options from Utils.setLoaderImg().
	 */
	class GlideImageLoader extends ImageLoader {
		@Override
		public void displayImage(Context context, Object path, ImageView imageView) {
			// FIT_XY stretches the image to fill the view, ignoring its aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Concatenating with "" turns any path object into its string form, so a null path
			// becomes the text "null".
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("" + path, imageView, Utils.setLoaderImg());
		}
	}
}
