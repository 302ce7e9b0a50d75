/*
 * Shows a paged list of notices for the signed-in user, with an ad banner above it. onCreate shows
 * a progress indicator and sends two separate POST requests. One loads ad types and puts the
 * "tenement" picture into the banner. The other loads a page of notices into mList, which the
 * inner adapter renders. Tapping a row clears its unread marker, asks the server to mark it read
 * unless it is already -1, and opens the detail screen with that entity. Pull-to-refresh restarts
 * at page 0, and load-more works out the next page from how many rows are already held.
 */
package com.hx.socialapp.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.AdTypeEntity;
import com.hx.socialapp.datastruct.AnnouncementEntity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.CustomListView;
import com.hx.socialapp.view.RefreshLoadMoreLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class AnnouncementActivity extends BaseActivity implements View.OnClickListener, RefreshLoadMoreLayout.CallBack {
    private static final String TAG = "AnnouncementActivity";
    private Context mContext;

    private TextView mTitleText;
    private TextView mMenuText;
    private ImageView mAdImage;
    private AnnouncementAdapter mAdapter;
    private TextView mEmptyText;
    private CustomListView mListView;
    private RefreshLoadMoreLayout mRefreshLayout;

    /**
     * Position of the last tapped row. requestAnnouncementRead and updateItemData both read it, so
     * it must be set before either runs.
     */
    private Integer mIndex = 0;
    /**
     * Total row count reported by the server, updated only on a successful response. Compared with
     * mList.size() to decide whether load-more stays enabled.
     */
    private int mTotal = 0;
    /**
     * Zero-based page index sent with each request. At 0 a successful response replaces the list
     * instead of appending, and the callback stops the refresh indicator rather than the load-more
     * one.
     */
    private int mCurPage = 0;
    private List<AnnouncementEntity> mList = new ArrayList<>();
    /**
     * Extras key under which the tapped entity is passed to the detail screen.
     */
    public static final String item = "item";
    private static int PAGE_SIZE = 10;
    private String mTitleStr;
    /**
     * Intent extra key read in onCreate for the header text.
     */
    public static final String title = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Window features must be requested before setContentView, so this order cannot be
        // swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_announcement);
        mTitleStr = getIntent().getStringExtra(title);
        initViews();
        String loading = mContext.getResources().getString(R.string.loading);
        // Only the notice request's callbacks call hideProgress, so the ad request's outcome never
        // closes this indicator.
        showProgress(loading);
        requestAd();
        requestAnnouncement();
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
        mAdImage = (ImageView) findViewById(R.id.ad_image);
        mEmptyText = (TextView) findViewById(R.id.announcement_empty_text);
        mListView = (CustomListView) findViewById(R.id.announcement_listview);
        mRefreshLayout = (RefreshLoadMoreLayout) findViewById(R.id.announcement_refresh_layout);
        // Load-more starts disabled and is switched on only once a response shows fewer rows held
        // than mTotal.
        mRefreshLayout.init(new RefreshLoadMoreLayout.Config(this).showLastRefreshTime(AnnouncementActivity.class)
                .canLoadMore(false));
        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMenuText.setOnClickListener(this);
        // Resource id 0 removes the menu text's background drawable.
        mMenuText.setBackgroundResource(0);
        mTitleText.setText(mTitleStr);
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));
    }

    /**
     * Creates the adapter lazily on the first successful load, then re-renders. The click listener
     * is set again on every call and replaces the previous one.
     */
    private void freshData() {
        if (mAdapter == null) {
            mAdapter = new AnnouncementAdapter(mContext);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.setListView(mListView);
        mAdapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Log.i(TAG, "Group position " + position);
                // mIndex must be assigned first because updateItemData and requestAnnouncementRead
                // both read it rather than taking the position as an argument.
                mIndex = position;
                // The row's unread marker is cleared at once, through the handler, whatever the
                // server later answers.
                mAdapter.updateItemData();
                // -1 means already read (see the adapter), so only unread notices send a read
                // request.
                if (mList.get(mIndex).getIshow() != -1) {
                    requestAnnouncementRead();
                }
                Intent intent = new Intent(mContext, AnnouncementDetailActivity.class);
                Bundle bundle = new Bundle();
                // The entity goes into the bundle as a Serializable, so AnnouncementEntity must be
                // serializable for this to work.
                bundle.putSerializable(item, mList.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_text:
                Log.d(getClass().getSimpleName(), "onClick");
                break;

        }
    }


    private void requestAd() {
        RequestParams params = ParamsUtil.getInstances().getAdList(ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://api.example:9999/ad/adver/getAdverType", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                Map map = Constant.getPerson(result, Map.class);
                CommonEntity commonEntity = Constant.getPerson(result, CommonEntity.class);
                String data = "" + map.get("data");
                if (commonEntity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    // Only a success code caches the payload under the "AD" config key. freshAd is
                    // still called with the data either way.
                    AppConfig.put(mContext, "AD", data);
                }
                freshAd(data);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // On failure the banner is given an empty path.
                freshAd("");
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Scans the ad types, and if several are named "tenement" the last one wins. With empty data,
     * or no match, path stays empty and only the fixed URL prefix is requested.
     */
    private void freshAd(String data) {
        String path = "";
        List<AdTypeEntity> list = null;
        if (!TextUtils.isEmpty(data)) {
            list = Constant.getPersons(data, AdTypeEntity.class);
            for (AdTypeEntity ad : list) {
                if (ad.getName().equals("tenement")) {
                    path = ad.getPicpath();
                }
            }
        }
        app.imageLoader
                .displayImage("https://api.example:" + path, mAdImage,
                        Utils.setImageLoaderImg(R.drawable.pic_bannerloading_fail,
                                R.drawable.pic_bannerloading, 0));
    }

    private void requestAnnouncement() {
        // The user id comes from the object stored under the "USER" config key, so a user must
        // have been saved before this screen opens.
        String userid = ((UserEntity) AppConfig.readObject(mContext, "USER")).getId();
        RequestParams params = ParamsUtil.getInstances().getAnnouncementList(
                mCurPage + "", PAGE_SIZE + "", userid, ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://api.example:9997/em/tenement/getNotice", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                Map map = Constant.getPerson(result, Map.class);
                CommonEntity commonEntity = Constant.getPerson(result, CommonEntity.class);
                String data = "" + map.get("data");
                if (commonEntity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    // Page 0 replaces the list and later pages append, so a refresh never
                    // duplicates rows.
                    if (mCurPage == 0) {
                        mList.clear();
                    }
                    mTotal = commonEntity.getCount();
                    List<AnnouncementEntity> tempList = Constant.getPersons(data, AnnouncementEntity.class);
                    mList.addAll(tempList);
                    freshData();
                } else {
                    Toast.makeText(mContext, commonEntity.getRtnMsg(), Toast.LENGTH_SHORT).show();
                }
                if (mCurPage == 0) {
                    mRefreshLayout.stopRefresh();
                } else {
                    mRefreshLayout.stopLoadMore();
                }

                // For example, with mTotal 23 and 20 rows held, load-more stays on. After the
                // third page brings 23 rows, it turns off.
                if (mList.size() >= mTotal) {
                    mRefreshLayout.setCanLoadMore(false);
                } else {
                    mRefreshLayout.setCanLoadMore(true);
                }

                // The empty-state text is driven by the whole list, not the last page, so a failed
                // later page still keeps the rows already shown.
                if (mList.size() == 0) {
                    mEmptyText.setVisibility(View.VISIBLE);
                } else {
                    mEmptyText.setVisibility(View.GONE);
                }
                hideProgress();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The failure path makes the same indicator and visibility updates without
                // touching mList or mTotal, so earlier rows stay on screen.
                if (mCurPage == 0) {
                    mRefreshLayout.stopRefresh();
                } else {
                    mRefreshLayout.stopLoadMore();
                }
                if (mList.size() >= mTotal) {
                    mRefreshLayout.setCanLoadMore(false);
                } else {
                    mRefreshLayout.setCanLoadMore(true);
                }

                if (mList.size() == 0) {
                    mEmptyText.setVisibility(View.VISIBLE);
                } else {
                    mEmptyText.setVisibility(View.GONE);
                }
                hideProgress();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void requestAnnouncementRead() {
        String userid = ((UserEntity) AppConfig.readObject(mContext, "USER")).getId();
        // The entity is captured when the request is sent, so a later tap that changes mIndex
        // cannot redirect the success update to another row.
        final AnnouncementEntity entity = mList.get(mIndex);
        RequestParams params = ParamsUtil.getInstances().announcementRead(entity.getId(), userid,
                ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://api.example:9997/em/tenement/readNotice", new RequestResultJsonCallBack() {

            @Override
            public void onSucess(String result) {
                CommonEntity commonEntity = Constant.getPerson(
                        result, CommonEntity.class);
                if (commonEntity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    // Marking the local entity -1 makes the next getView draw it as read. The
                    // shared unread counter is lowered but kept from going below zero, and the
                    // broadcast action lets other screens react to the change.
                    entity.setIshow(-1);
                    if (Constant.ANNOUN_COUNT > 0) {
                        Constant.ANNOUN_COUNT--;
                    }
                    Intent bintent = new Intent();
                    Bundle bbundle = new Bundle();
                    bintent.putExtras(bbundle);
                    bintent.setAction("com.hx.socialapp.announread");
                    mContext.sendBroadcast(bintent);
                }
            }

            // Failures are ignored. The entity keeps its unread value, so tapping the row again
            // retries the request.
            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Reads the outer mList directly. getItem returns null, so callers look rows up in mList by
     * position, as onItemClick does.
     */
    public class AnnouncementAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ListView listView;

        public AnnouncementAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setListView(ListView listView) {
            this.listView = listView;
        }

        /**
         * The Handler is created with the adapter, on the main thread. updateItem therefore runs
         * in a later pass of the main loop, after the current click has been handled.
         */
        @SuppressLint("HandlerLeak")
        private Handler han = new Handler() {
            public void handleMessage(Message msg) {
                updateItem(msg.arg1);
            }
        };

        /**
         * arg1 carries the value of mIndex at the moment of the call.
         */
        public void updateItemData() {
            Message msg = Message.obtain();
            msg.arg1 = mIndex;
            han.sendMessage(msg);
        }

        /**
         * Turns an adapter position into a child index by subtracting the first visible position.
         * For example, tapped row 12 with first visible row 9 gives child 3. It uses the
         * activity's mListView, not this adapter's listView field.
         */
        private void updateItem(int index) {
            if (mListView != null) {
                Log.i(TAG, "index " + index);
                //获取第一个可见位置
                int visiblePosition = mListView.getFirstVisiblePosition();
                Log.i(TAG, "visiblePosition " + visiblePosition);
                Log.i(TAG, "mListView " + mListView);

                //获取指定位置的view
                View view = mListView.getChildAt(index - visiblePosition);
                Log.i(TAG, "view " + view);
                view.findViewById(R.id.announcement_status).setBackgroundResource(0);
            }
        }

        /**
         * Caches the row's subviews in the view tag, so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView title;
            TextView content;
            TextView time;
            ImageView icon;
        }

        @Override
        public int getCount() {
            // The count follows mList, so new rows appear only after freshData calls
            // notifyDataSetChanged.
            Log.i("", "mDataList" + mList.size());
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AnnouncementEntity info = mList.get(position);
            Log.i("", "mList" + mList.size());
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_announcement, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.announcement_title);
                holder.content = (TextView) convertView.findViewById(R.id.announcement_content);
                holder.time = (TextView) convertView.findViewById(R.id.announcement_time);
                holder.icon = (ImageView) convertView.findViewById(R.id.announcement_status);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(info.getTitle());

            // Parses the notice's HTML and removes its embedded images, so the preview shows text
            // only. Each span's bounds are read just before it is deleted, so they already account
            // for earlier deletions.
            SpannableStringBuilder stringBuilder = (SpannableStringBuilder) Html.fromHtml(info.getContent());
            ImageSpan[] mImageSpans = stringBuilder.getSpans(0,stringBuilder.length(), ImageSpan.class);
            for (int i = 0; i < mImageSpans.length; i++){
                int start = stringBuilder.getSpanStart(mImageSpans[i]);
                int end = stringBuilder.getSpanEnd(mImageSpans[i]);
                stringBuilder.delete(start, end);
            }
            holder.content.setText(stringBuilder);

            holder.time.setText(Constant.convertTimeToFormat(mContext, info.getCreatetime()));
            //-1 已读，其他为未读
            if (info.getIshow() == -1) {
                // Both branches set the icon because a recycled row may still carry the previous
                // row's marker.
                holder.icon.setBackgroundResource(0);
            } else {
                holder.icon.setBackgroundResource(R.drawable.unread);
            }
            return convertView;
        }

        /**
         * Forwards straight to notifyDataSetChanged.
         */
        public void notifySetChanged() {
            super.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Reloads from the first page. On success the callback clears the list before adding the
        // new rows.
        mCurPage = 0;
        requestAnnouncement();
    }

    @Override
    public void onLoadMore() {
        // Works out the next zero-based page from the rows held. For example, 20 rows with
        // PAGE_SIZE 10 gives page 2, the third page.
        mCurPage = mList.size() / PAGE_SIZE;
        requestAnnouncement();
    }
}
