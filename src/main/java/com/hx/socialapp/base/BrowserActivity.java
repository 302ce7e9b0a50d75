/*
 * Shows the page given by the intent's "url" extra in a WebView, with a progress bar and a title
 * bar. ProgressChromeClient updates the bar and header as pages load. Each time a deeper page's
 * title arrives, it stores the header shown before it in mTitleMap, keyed by the new page's URL.
 * On Back, onKeyDown reverses this: it restores and removes that title while walking WebView
 * history, and closes the activity at the first page.
 */
package com.hx.socialapp.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hx.socialapp.R;

import java.util.HashMap;

public class BrowserActivity extends BaseActivity {
	
	private WebView mWebView;

	private ProgressBar mProgressBar;

	private TextView mTitleText;

	private String mFirstTitle;

	private String url;

	/**
	 * Maps a page URL to the header text shown just before that page loaded.
	 */
	private HashMap<String, String> mTitleMap = new HashMap<String, String>();

	private WebChromeClient.CustomViewCallback myCallback = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		mTitleText = (TextView) findViewById(R.id.title_text);
		mTitleText.setText(getResources().getString(R.string.str_introduct));
		mTitleText.setTextColor(getResources().getColor(R.color.title_color));
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		url = getIntent().getStringExtra("url");
		Log.i("url", url);
		// May be absent; then the first page's own title is used.
		mFirstTitle = getIntent().getStringExtra("title");
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled") private void initView() {
		mWebView = (WebView) findViewById(R.id.m_webview);
		mProgressBar = (ProgressBar) findViewById(R.id.pb);
		WebSettings wv = mWebView.getSettings();
		wv.setJavaScriptEnabled(true);
		wv.setDefaultTextEncodingName("utf-8");
		wv.setSupportZoom(true);
		wv.setBuiltInZoomControls(false);

		wv.setJavaScriptEnabled(true);
		mProgressBar.setVisibility(View.VISIBLE);
		mWebView.loadUrl(url);
		// The ProgressChromeClient shows progress and titles. The WebViewClient
		// client set next keeps link navigation inside this view.
		mWebView.setWebChromeClient(new ProgressChromeClient());
		mWebView.setWebViewClient(new WebViewClient());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((mWebView).canGoBack()) {
				String curr_url = mWebView.getUrl();
				// Example: first page A, then a link to B; B's title callback stores B -> A's
				// header, so Back on B shows A's header again. With no entry, the intent title is
				// used.
				if (!mTitleMap.isEmpty() && !TextUtils.isEmpty(mTitleMap.get(curr_url))) {
					mTitleText.setText(mTitleMap.get(curr_url));
					mTitleMap.remove(curr_url);
				} else {
					mTitleText.setText(mFirstTitle);
				}
				mWebView.goBack();
			} else {
				finish();
				mTitleMap.clear();
			}
			// Back is always consumed here, so the default Back handling never runs.
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			mProgressBar.setProgress(newProgress);
			// The bar is made visible only in initView, so after the first full load it stays
			// hidden for later pages.
			if (newProgress == 100) {
				mProgressBar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public View getVideoLoadingProgressView() {
			return new ProgressBar(BrowserActivity.this);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Calls alternate: one stores the callback, and the next reports it hidden and clears
			// it without keeping the new one.
			if (myCallback != null) {
				myCallback.onCustomViewHidden();
				myCallback = null;
			} else {
				myCallback = callback;
			}
		}

		@Override
		public void onHideCustomView() {

		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// On the first page, a non-empty intent title replaces the page title and also becomes
			// the activity title.
			if (!mWebView.canGoBack()) {
				if (!TextUtils.isEmpty(mFirstTitle)) {
					title = mFirstTitle;
				}
				setTitle(title);
			} else {
				// Save the header before it is overwritten below, so Back can restore it for this
				// URL.
				mTitleMap.put(view.getUrl(), mTitleText.getText().toString());
			}
			mTitleText.setText(title);
			super.onReceivedTitle(view, title);
		}
	}
}
