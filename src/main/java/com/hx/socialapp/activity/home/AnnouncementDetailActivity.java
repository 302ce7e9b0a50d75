/*
 * Shows one announcement passed in through the launching intent: its title, author and time go
 * into text views, its page loads in a JavaScript-enabled WebView whose load progress drives a
 * progress bar, and a banner image comes from an ad-type request. onCreate must set mItem before
 * initViews and freshData, since both read it. The loading dialog it opens is closed by either
 * request callback. Image sources found in the announcement HTML are gathered into mImageList, and
 * an inner task can download a list of URLs into the shared preview bitmap list and open the
 * gallery.
 */
package com.hx.socialapp.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.AdTypeEntity;
import com.hx.socialapp.datastruct.AnnouncementEntity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Bimp;
import com.hx.socialapp.util.ImageItem;
import com.hx.socialapp.util.PublicWay;
import com.hx.socialapp.util.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class AnnouncementDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Intent extra key under which the launcher stores the serialized AnnouncementEntity.
     */
    public static final String item = "item";
    private static final String TAG = "AnnouncementDetailActivity";
    private ImageView mAdImage ;
    private TextView mTitleText ;
    private TextView mNameText ;
    private TextView mSponsorText ;
    private TextView mTimeText ;
    private WebView mWebView ;
    private Context mContext ;
    /**
     * Start position handed to the gallery; it stays 0 in the shown code.
     */
    private int mImageIndex = 0;
    private ProgressBar mProgressBar ;
    /**
     * Callback of the custom view currently held, or null when none is held; ProgressChromeClient
     * toggles it.
     */
    private WebChromeClient.CustomViewCallback myCallback = null;
    private AnnouncementEntity mItem = new AnnouncementEntity ();
    /**
     * Absolute URLs of images found in the announcement HTML, filled by freshData.
     */
    private List<String> mImageList = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this ;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_announcement_detail);
        // Must run before initViews and freshData, which read this item to build the page URL and
        // fill the text views.
        mItem = (AnnouncementEntity) getIntent().getSerializableExtra(item);
        initViews() ;
        freshData() ;
        String loading = mContext.getResources().getString ( R.string.loading ) ;
        // The dialog opened here is closed by requestAd's success or failure callback.
        showProgress(loading);
        requestAd() ;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    public void initViews () {
        mTitleText = (TextView)findViewById(R.id.title_text);
        mAdImage = (ImageView)findViewById(R.id.detail_ad_image);
        mNameText = (TextView) findViewById(R.id.detail_title_txt);
        mSponsorText = (TextView) findViewById(R.id.detail_sponser_txt);
        mTimeText = (TextView) findViewById(R.id.detail_time_txt);
        mWebView = (WebView)findViewById (R.id.detail_webView);
        mProgressBar = (ProgressBar)findViewById(R.id.pb) ;
        findViewById(R.id.menu_text).setVisibility(View.GONE);
        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnnouncementDetailActivity.this.finish() ;
            }
        });
        // The page URL carries the announcement id and small-area id as query parameters, e.g. id
        // 42 and area 7 give noticeid=42&smallareaid=7.
        String urlStr =  "https://portal.company.example:1008/portal/app/noticeid.html?version=1.01&noticeid="
                + mItem.getId() + "&smallareaid=" + mItem.getSmallareaid();
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is enabled for the loaded page; pinch zoom is allowed while the on-screen
        // zoom buttons stay off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        mWebView.loadUrl(urlStr);
        // ProgressChromeClient feeds the page's load progress into mProgressBar.
        mWebView.setWebChromeClient(new ProgressChromeClient());
        // A WebViewClient keeps link navigation inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        mTitleText.setText(mItem.getTitle());
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));
    }
    private void freshData () {
        // The cast holds only when Html.fromHtml returns a SpannableStringBuilder at run time;
        // otherwise a ClassCastException is thrown.
        SpannableStringBuilder stringBuilder = (SpannableStringBuilder) Html.fromHtml(mItem.getContent());
        // All image spans are collected before any deletion, so the array stays fixed while the
        // text shrinks.
        ImageSpan[] mImageSpans= stringBuilder.getSpans(0, stringBuilder.length(), ImageSpan.class);
        for(int index = 0; index< mImageSpans.length; index++){
            // Each img source is relative and gets the image host prefixed, e.g. source /a.jpg
            // becomes the host followed by /a.jpg.
            mImageList.add ("https://hx.company.example:9991" + mImageSpans[index].getSource());
        }
        for(int index = 0; index< mImageSpans.length; index++){
            // Positions are read per span at deletion time rather than cached, because earlier
            // deletions shift the offsets of later spans.
            int start = stringBuilder.getSpanStart(mImageSpans[index]);
            int end = stringBuilder.getSpanEnd(mImageSpans[index]);
            stringBuilder.delete(start, end);
        }
        mNameText.setText(mItem.getTitle());
        mSponsorText.setText(mItem.getAuthor());
        mTimeText.setText(mItem.getCreatetime());
    }
    @Override
    public void onClick(View view) {
        view.getId();
    }
    Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            return null;
        }
    };

    private void requestAd () {
        RequestParams params = ParamsUtil.getInstances().getAdList ( ContantUrl.SERVER_VERSION_NAME ) ;
        app.httpRequest.xPostjson(mContext,params,"https://hx.company.example:9999/ad/adver/getAdverType",new RequestResultJsonCallBack (){

            @Override
            public void onSucess(String result) {
                // The response is parsed twice: as a raw Map to pull the data field, and as
                // CommonEntity to read the return code.
                Map map = (Map)Constant.getPerson (result,Map.class);
                CommonEntity entity = Constant.getPerson(result, CommonEntity.class);
                // String concatenation turns a missing data key into the text null, which freshAd
                // treats as non-empty.
                String data = "" + map.get("data");
                if (entity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    // Only a success code caches the payload under AD, yet the banner is refreshed
                    // with the same data either way.
                    AppConfig.put ( mContext , "AD" , data ) ;
                }
                freshAd(data);
                hideProgress();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                hideProgress();
                // An empty string makes freshAd skip parsing, so the banner request uses the bare
                // host prefix.
                freshAd("");
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }

        });
    }
    /**
     * Picks the picture path of the last entry named submenu; the list is scanned to the end, so a
     * later match overwrites an earlier one. With no match or empty data, pic stays empty.
     */
    private void freshAd ( String data ) {
        String pic = "";
        if (!TextUtils.isEmpty(data)) {
            List<AdTypeEntity> list = Constant.getPersons ( data , AdTypeEntity.class ) ;
            for ( AdTypeEntity item : list ) {
                if ( item.getName().equals("submenu")) {
                    pic = item.getPicpath();
                }
            }
        }
        // pic is appended right after the colon of the host prefix.
        app.imageLoader.displayImage("https://hx.company.example:" + pic, mAdImage, Utils.setImageLoaderImg(R.drawable.pic_bannerloading_fail,
                R.drawable.pic_bannerloading, 0));
    }

    /**
     * Mirrors page load progress in mProgressBar and holds the custom view callback.
     */
    class ProgressChromeClient extends WebChromeClient {
        public void onProgressChanged(WebView view, int progress) {
            mProgressBar.setProgress(progress) ;
            // At 100 the bar is hidden and nothing here shows it again, so later navigations in
            // this WebView show no progress.
            if (progress == 100) {
                mProgressBar.setVisibility(View.GONE) ;
            }
            super.onProgressChanged(view, progress);
        }
        @Override
        public View getVideoLoadingProgressView() {
            return new ProgressBar(mContext);
        }
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A show request while a callback is held hides the old view, clears it and drops the
            // new callback instead of storing it, so successive calls alternate between storing
            // and releasing.
            if (myCallback != null) {
                myCallback.onCustomViewHidden();
                myCallback = null;
                return;
            }

            myCallback = callback;
        }
        @Override
        public void onHideCustomView() {
        }
        public void onReceivedTitle(WebView view, String title) {
            if (mWebView.canGoBack()) {
            } else {
            }
            super.onReceivedTitle(view, title);
        }
    }
    /**
     * Downloads each URL in order on a background thread, then on the UI thread appends the
     * bitmaps to the shared preview list and opens GalleryActivity.
     */
    class GetListTask extends AsyncTask<String, Integer, Boolean> {
        private List<Bitmap> btlist = new ArrayList<Bitmap>();
        @Override
        protected Boolean doInBackground(String... urls) {
            Boolean downImageResoult;
            try {
                // Any exception aborts the whole batch and returns false; bitmaps decoded before
                // it stay in btlist but are never published.
                for (int i = 0; i < urls.length; i++) {
                    URL url = new URL(urls[i]);
                    HttpURLConnection urlConn = (HttpURLConnection) url
                            .openConnection();
                    urlConn.setDoInput(true);
                    urlConn.connect();
                    InputStream is = urlConn.getInputStream();
                    // decodeStream returns null for data it cannot decode, and that null is still
                    // added.
                    Bitmap bm = BitmapFactory.decodeStream(is);
                    btlist.add(bm);
                }
                downImageResoult = true;
            } catch (Exception e) {
                e.printStackTrace();
                downImageResoult = false;
            }
            return downImageResoult;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                for (int i = 0; i < btlist.size(); i++) {
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setBitmap(btlist.get(i));
                    // Bimp.tempPreviewBitmap is static and is appended to, not cleared, so earlier
                    // entries remain ahead of these.
                    Bimp.tempPreviewBitmap.add(takePhoto);
                }
                // The count includes any entries already in the shared list, e.g. 2 existing plus
                // 3 new gives 5.
                PublicWay.num = Bimp.tempPreviewBitmap.size();
                Intent intent = new Intent(mContext, GalleryActivity.class);
                intent.putExtra("position", mImageIndex);
                intent.putExtra("type", 2);
                startActivity(intent);
            } else {
                // On failure the global gallery flag is cleared and a long toast is shown.
                Constant.IMAGE_GALLERY = false;
                Toast.makeText(mContext, "图片路径错误", Toast.LENGTH_LONG).show();
            }
        }
    }
}
