/*
 * Shows a paged list of activities fetched from the server, with pull-to-refresh, likes, deletion
 * of the user's own activity, and navigation to a detail screen or a release screen.
 * requestActivityList loads a page into mActList, and freshData binds that list to FinishAdapter
 * and wires the row and button clicks. Click handlers record the chosen row in mIndex.
 * requestActivityLike, requestActivityDelete, updateItem and onResume all read mIndex, so it must
 * be set before any of them runs. Deletes, and likes on activities the server reports as gone,
 * send a broadcast that this fragment's own receiver answers by reloading from page zero.
 */
package com.hx.socialapp.activity.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseApplication;
import com.hx.socialapp.base.BaseFragment;
import com.hx.socialapp.datastruct.ActivityEntity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.dialog.TipsDialog;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.interfaces.OnReviewClickListener;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.CustomListView;
import com.hx.socialapp.view.RefreshLoadMoreLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class FinishActivityFragment extends BaseFragment implements View.OnClickListener,
        RefreshLoadMoreLayout.CallBack {

    private static String TAG = "FinishActivityFragment";
    /**
     * Page size sent with every list request; onLoadMore also uses it to work out which page comes
     * next.
     */
    private static int PAGE_SIZE = 10;
    private FinishAdapter mAdapter;
    private CustomListView mListView;
    private Context mContext;
    private RelativeLayout mReleaseLayout;
    private RefreshLoadMoreLayout mRefreshLayout;

    /**
     * Row position of the last clicked, liked or confirmed-for-delete activity, shared by the
     * click handlers, the request callbacks and updateItem.
     */
    private int mIndex = 0;
    /**
     * Total count the server reported on the last successful list load; it is compared with the
     * size of mActList to decide whether more pages remain.
     */
    private int mTotal = 0;
    /**
     * Page number of the request in flight. Zero means the result replaces the list; any other
     * value appends to it.
     */
    private int mCurPage = 0;

    /**
     * Set in onCreateView and cleared in onDestroyView; a non-null value means the receiver is
     * still registered.
     */
    private BroadcastReceiver mBroadcastReceiver = null;
    private UserEntity mUserItem = new UserEntity();
    /**
     * Rows shown by FinishAdapter, in the order the server returned them; every position in the
     * click callbacks is an index into this list.
     */
    private List<ActivityEntity> mActList = new ArrayList<ActivityEntity>();

    private TextView mEmptyText;
    private TipsDialog mDelDialog;

    /**
     * Keeps the host activity as the context for resources, requests, receivers and intents, so it
     * must run before onCreateView uses mContext.
     */
    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.activity_layout, container, false);
        mEmptyText = (TextView) rootView.findViewById(R.id.activity_empty_text);
        mListView = (CustomListView) rootView.findViewById(R.id.activity_listview);
        mReleaseLayout = (RelativeLayout) rootView.findViewById(R.id.activity_release_layout);
        mRefreshLayout = (RefreshLoadMoreLayout) rootView.findViewById(R.id.activity_refresh_layout);
        // The adapter is a field and outlives the view, so a recreated view gets the existing
        // adapter and its rows. On first creation it is still null, and freshData builds it after
        // the first successful load.
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
            mAdapter.setListView(mListView);
        }
        mReleaseLayout.setOnClickListener(this);

        // Load more starts disabled; each list response turns it on or off by comparing the loaded
        // count with the server total.
        mRefreshLayout.init(new RefreshLoadMoreLayout.Config(this)
                .showLastRefreshTime(FinishActivityFragment.class)
                .canLoadMore(false));

        // The stored user supplies the id sent with every request, and the id compared with each
        // activity's sender to decide whether its delete button shows.
        mUserItem = (UserEntity) AppConfig.readObject(mContext, "USER");
        String str1 = mContext.getResources().getString(R.string.loading);
        showProgress(str1);
        requestActivityList();

        // The receiver listens only for the app's delete action and stays registered until the
        // view is destroyed.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hx.socialapp.activitydelete");
        mBroadcastReceiver = new activityReceiver();
        Constant.registerAppReceiver(mContext, mBroadcastReceiver, filter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The detail screen raises a flag when a like is made there. The row at mIndex, which
        // opened the detail screen, then gets its count raised by one and its icon switched. The
        // flag is cleared only when the update actually ran, so with no adapter or an empty list
        // it stays set for a later resume.
        if (FinishDetailActivity.getLikeClick()) {
            if (mAdapter != null && mActList.size() > 0) {
                mAdapter.updateItem(mActList.get(mIndex).getInterest() + 1);
                FinishDetailActivity.setLikeClick();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here and nulling the field keeps onDestroy from unregistering the same
        // receiver a second time.
        super.onDestroyView();
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroyonDestroy");
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Creates the adapter on the first successful load, then redraws the rows and attaches the
     * click handlers. It runs after every successful list response, so each call replaces the
     * previous listeners instead of adding to them.
     */
    private void freshData() {
        if (mAdapter == null) {
            mAdapter = new FinishAdapter(getActivity());
            mListView.setAdapter(mAdapter);
        }
        mAdapter.setListView(mListView);
        mAdapter.notifySetChanged();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "onClick position" + position);
                // mIndex is saved so that onResume can update this row if the user likes the
                // activity on the detail screen.
                mIndex = position;
                Intent mIntent = new Intent(mContext, FinishDetailActivity.class);
                Bundle mBundle = new Bundle();
                // The activity goes to the detail screen whole, as a Serializable, together with
                // its list position under "index".
                mBundle.putSerializable("item", (Serializable) mActList.get(position));
                mBundle.putInt("index", mIndex);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });

        mAdapter.setOnClickListener(new OnReviewClickListener() {

            @Override
            public void onImageClick(BaseAdapter mAdpt, View v, int position) {

            }

            @Override
            public void onReviewClick(BaseAdapter mAdpt, View v, int position) {
                mIndex = position;
                Intent mIntent = new Intent(mContext, FinishDetailActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("item", (Serializable) mActList.get(position));
                mBundle.putInt("index", mIndex);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }

            @Override
            public void onLikeClick(BaseAdapter adapter, View v, int position) {
                // Only activities whose status is "0" send a like request; tapping an already
                // liked row does nothing.
                if (mActList.get(position).getPraisestatus().equals("0")) {
                    String str1 = mContext.getResources().getString(R.string.loading);
                    showProgress(str1);
                    mIndex = position;
                    requestActivityLike();
                }
            }

            @Override
            public void onDeleteClick(BaseAdapter adapter, View v, int position) {
                String Info = mContext.getResources().getString(R.string.activity_delete_info);
                mDelDialog = new TipsDialog(mActivity, Info, new TipsDialog.OnClickconfirmListener() {

                    @Override
                    public void confirm() {
                        // mIndex is set only when the user confirms, so cancelling the dialog
                        // leaves the previously chosen row in place.
                        mIndex = position;
                        String str = mContext.getResources().getString(R.string.loading);
                        showProgress(str);
                        requestActivityDelete();
                    }
                });
                mDelDialog.show();

            }
        });
    }

    @Override
    public void onRefresh() {
        // Page zero makes the success callback clear the list before adding the response, so
        // refreshed data replaces the old rows instead of repeating them.
        mCurPage = 0;
        requestActivityList();
    }

    @Override
    public void onLoadMore() {
        // The next page number comes from the count of loaded rows by integer division. For
        // example, 20 rows with PAGE_SIZE 10 gives page 2, the third page when counting from zero.
        mCurPage = mActList.size() / PAGE_SIZE;
        requestActivityList();
    }

    //活动列表
    private void requestActivityList() {
        // Sends the page number, page size, user id, a fixed "1" and the version name. The
        // response is parsed twice: once as a generic map to pull out the raw "data" field, and
        // once as CommonEntity for the return code, message and total count.
        RequestParams params = ParamsUtil.getInstances().getActivityList("" + mCurPage, PAGE_SIZE + "", mUserItem.getId(), "1", ContantUrl.SERVER_VERSION_NAME);
        baseApp.httpRequest.xPostjson(mContext, params, "https://server.example:9997/em/activity/getActivity", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                Map mMap = Constant.getPerson(result, Map.class);
                CommonEntity mCommonEntity = Constant.getPerson(result,
                        CommonEntity.class);
                String datastr = mMap.get("data") + "";

                if (mCommonEntity.getRetCode().equals(
                        Constant.RETURN_SUCCESS_CODE)) {
                    // A first-page response replaces the list; any later page appends to it.
                    if (mCurPage == 0)
                        mActList.clear();

                    // The total is taken from every successful response and drives the load-more
                    // check below.
                    mTotal = mCommonEntity.getCount();

                    List<ActivityEntity> templist = Constant.getPersons(datastr,
                            ActivityEntity.class);
                    mActList.addAll(templist);
                    freshData();
                } else {
                    Toast.makeText(mContext, mCommonEntity.getRtnMsg(), Toast.LENGTH_LONG)
                            .show();
                }

                // mCurPage shows which gesture is waiting to be stopped: the refresh for page
                // zero, the load-more footer otherwise.
                if (mCurPage == 0) {
                    mRefreshLayout.stopRefresh();
                } else {
                    mRefreshLayout.stopLoadMore();
                }

                // Load more stays enabled only while fewer rows are loaded than the server total.
                // For example, 20 loaded of 25 enables it, and 25 of 25 disables it.
                if (mActList.size() >= mTotal) {
                    mRefreshLayout.setCanLoadMore(false);
                } else {
                    mRefreshLayout.setCanLoadMore(true);
                }
                // The empty text shows whenever the list has no rows, whether the server returned
                // none or an error code left the list empty.
                if (mActList.size() == 0) {
                    mEmptyText.setVisibility(View.VISIBLE);
                } else {
                    mEmptyText.setVisibility(View.GONE);
                }
                hideProgress();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // A failed request leaves mActList untouched. The same gesture, paging and
                // empty-state updates then run on the rows already held, before the error message
                // is shown.
                if (mCurPage == 0) {
                    mRefreshLayout.stopRefresh();
                } else {
                    mRefreshLayout.stopLoadMore();
                }
                if (mActList.size() >= mTotal) {
                    mRefreshLayout.setCanLoadMore(false);
                } else {
                    mRefreshLayout.setCanLoadMore(true);
                }
                if (mActList.size() == 0) {
                    mEmptyText.setVisibility(View.VISIBLE);
                } else {
                    mEmptyText.setVisibility(View.GONE);
                }
                hideProgress();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    //活动点赞
    private void requestActivityLike() {
        // Uses the id of the row at mIndex, which onLikeClick sets just before calling this
        // method.
        RequestParams params = ParamsUtil.getInstances().activityLike(mActList.get(mIndex).getId(), mUserItem.getId(), ContantUrl.SERVER_VERSION_NAME);
        baseApp.httpRequest.xPostjson(mContext, params, "https://server.example:9997/em/activity/interestCount", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                CommonEntity mCommonEntity = Constant.getPerson(result,
                        CommonEntity.class);

                // On success the row is updated in place with the old interest count plus one,
                // with no list reload.
                if (mCommonEntity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    mAdapter.updateItem(mActList.get(mIndex).getInterest() + 1);
                } else if (mCommonEntity.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)) {
                    // The not-exist return code means the activity is gone on the server. This
                    // broadcast makes the fragment's receiver reload the first page, so the row
                    // drops out of the list.
                    Intent mIntent = new Intent();
                    Bundle mBundle = new Bundle();
                    mIntent.putExtras(mBundle);
                    mIntent.setAction("com.hx.socialapp.activitydelete");
                    mContext.sendBroadcast(mIntent);
                    Toast.makeText(mContext, mCommonEntity.getRtnMsg(), Toast.LENGTH_LONG)
                            .show();
                } else {
                    Toast.makeText(mContext, mCommonEntity.getRtnMsg(), Toast.LENGTH_LONG)
                            .show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideProgress();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    //删除活动
    private void requestActivityDelete() {
        RequestParams params = ParamsUtil.getInstances()
                .activityDelete(mActList.get(mIndex).getId(), mUserItem.getId(), ContantUrl.SERVER_VERSION_NAME);
        baseApp.httpRequest.xPostjson(mContext, params, "https://server.example:9997/em/activity/removeActivity",
                new RequestResultJsonCallBack() {
                    @Override
                    public void onSucess(String result) {
                        CommonEntity mCommonEntity = Constant.getPerson(result,
                                CommonEntity.class);

                        // A successful delete does not remove the row from mActList directly. The
                        // broadcast triggers a reload from page zero, which rebuilds the list
                        // without it.
                        if (mCommonEntity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            Intent mIntent = new Intent();
                            Bundle mBundle = new Bundle();
                            mIntent.putExtras(mBundle);
                            mIntent.setAction("com.hx.socialapp.activitydelete");
                            mContext.sendBroadcast(mIntent);
                        } else if (mCommonEntity.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)) {
                            // The not-exist code gets the same reload as a success, plus the
                            // server's message.
                            Intent mIntent = new Intent();
                            Bundle mBundle = new Bundle();
                            mIntent.putExtras(mBundle);
                            mIntent.setAction("com.hx.socialapp.activitydelete");
                            mContext.sendBroadcast(mIntent);

                            Toast.makeText(mContext, mCommonEntity.getRtnMsg(), Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            Toast.makeText(mContext, mCommonEntity.getRtnMsg(), Toast.LENGTH_LONG)
                                    .show();
                        }
                        hideProgress();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        hideProgress();
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        // Only the release layout is registered with this listener; tapping it opens the screen
        // for creating a new activity.
        switch (v.getId()) {
            case R.id.activity_release_layout:
                Intent mIntent = new Intent(mContext, IssuanceActivity.class);
                startActivity(mIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Answers the delete action registered in onCreateView. It resets to the first page and
     * reloads, and the success callback then clears and refills the list.
     */
    public class activityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "intent.getAction()intent.getAction()" + intent.getAction());

            if (intent.getAction().equals("com.hx.socialapp.activitydelete")) {
                mCurPage = 0;
                requestActivityList();
            }
        }
    }

    public class FinishAdapter extends BaseAdapter {
        private ListView mListView;
        private OnReviewClickListener mListener;
        /**
         * Shared by the delete, like and member views of every row. Each view's tag holds its row
         * position, set in getView on every bind, and the view id picks which
         * OnReviewClickListener callback runs. Nothing happens until setOnClickListener has
         * supplied a listener.
         */
        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    int position = (Integer) v.getTag();
                    switch (v.getId()) {
                        case R.id.member_layout:
                            mListener.onReviewClick(FinishAdapter.this, v, position);
                            break;
                        case R.id.like_layout:
                            Log.i("OnClickListener", "v " + v.getTag(position));
                            mListener.onLikeClick(FinishAdapter.this, v, position);
                            break;
                        case R.id.activity_delete:
                            Log.i("OnClickListener", "v " + v.getTag(position));
                            mListener.onDeleteClick(FinishAdapter.this, v, position);
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        private Context mContext;
        private LayoutInflater mInflater;

        public FinishAdapter(Context context) {
            super();
            mContext = context;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setOnClickListener(OnReviewClickListener listener) {
            mListener = listener;
        }

        public void setListView(ListView lisv) {
            mListView = lisv;
        }

        // Updates the like count and icon of the row at mIndex in place, without a full refresh
        private void updateItem(int count) {
            // Neither the row nor the list data changes until a list view has been set through
            // setListView.
            if (mListView != null) {
                Log.i(TAG, "index " + mIndex);
                int visiblePosition = mListView.getFirstVisiblePosition();
                Log.i(TAG, "visiblePosition " + visiblePosition);
                Log.i(TAG, "mListView " + mListView);

                // getChildAt counts from the first visible row, so that offset is subtracted. For
                // example, with mIndex 7 and first visible position 5, child 2 holds the row.
                View view = mListView.getChildAt(mIndex - visiblePosition);

                Log.i(TAG, "view " + view);

                // The row is not on screen when it has been scrolled away
                if (view != null) {
                    TextView like = (TextView) view.findViewById(R.id.activity_like_text);
                    ImageView image = (ImageView) view.findViewById(R.id.activity_like_icon);
                    like.setText(count + mContext.getResources().getString(R.string.like));
                    image.setBackgroundResource(R.drawable.like_d);
                }
                // The list entry is updated even when the row is off screen, so getView shows the
                // new count and liked icon when the row scrolls back.
                mActList.get(mIndex).setPraisestatus("1");
                mActList.get(mIndex).setInterest(count);
            }
        }

        @Override
        public int getCount() {
            // The row count follows mActList directly, so every list change must be followed by
            // notifySetChanged before the list view next lays out.
            return mActList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        /**
         * Reuses a recycled row through the ViewHolder kept in its tag, inflating and wiring only
         * new rows. It then binds every field from the activity at this position.
         */
        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            ActivityEntity item = mActList.get(position);

            // Click listeners are attached once per inflated row; later binds only change the
            // position tags.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_activity, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView
                        .findViewById(R.id.activity_title);
                holder.nick = (TextView) convertView.findViewById(R.id.activity_name);
                holder.startTime = (TextView) convertView.findViewById(R.id.activity_start_time);
                holder.finishTime = (TextView) convertView.findViewById(R.id.activity_finish_time);
                holder.enrollTime = (TextView) convertView.findViewById(R.id.activity_enroll_time);
                holder.place = (TextView) convertView
                        .findViewById(R.id.activity_place);
                holder.content = (TextView) convertView
                        .findViewById(R.id.activity_content);

                holder.time = (TextView) convertView.findViewById(R.id.activity_time);
                holder.delete = (TextView) convertView.findViewById(R.id.activity_delete);
                holder.member = (TextView) convertView.findViewById(R.id.activity_member_number);
                holder.like = (TextView) convertView.findViewById(R.id.activity_like_text);
                holder.image = (ImageView) convertView.findViewById(R.id.activity_like_icon);

                holder.avatar = (ImageView) convertView.findViewById(R.id.activity_avatar);

                holder.likeLayout = (RelativeLayout) convertView.findViewById(R.id.like_layout);
                holder.memberLayout = (RelativeLayout) convertView.findViewById(R.id.member_layout);
                holder.delete.setOnClickListener(mOnClickListener);
                holder.likeLayout.setOnClickListener(mOnClickListener);
                holder.memberLayout.setOnClickListener(mOnClickListener);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(item.getTitle());
            holder.nick.setText(item.getNickname());
            // Start, finish, enrolment, place and content are cleared and hidden on every bind, so
            // no text carries over from a recycled row.
            holder.startTime.setText("");

            holder.startTime.setVisibility(View.GONE);
            holder.finishTime.setText("");
            holder.finishTime.setVisibility(View.GONE);
            holder.enrollTime.setText("");
            holder.enrollTime.setVisibility(View.GONE);
            holder.place.setText("");
            holder.place.setVisibility(View.GONE);
            holder.content.setText("");
            holder.content.setVisibility(View.GONE);

            holder.time.setText(item.getCreatetime());
            holder.member.setText(item.getPartpersonscount()
                    + mContext.getResources().getString(R.string.person));
            holder.like.setText(item.getInterest()
                    + mContext.getResources().getString(R.string.like));

            // The avatar URL is built by appending the entity's photo value to a fixed scheme and
            // host prefix.
            BaseApplication.getInstance().imageLoader.displayImage(
                    "https://server.example:" + item.getPhoto(), holder.avatar,
                    Utils.setLoaderAvatarImg());

            // Status "1" shows the liked icon; any other value shows the unliked one. The icon is
            // set on every bind so recycled rows do not keep another row's state.
            if (item.getPraisestatus().equals("1")) {
                holder.image.setBackgroundResource(R.drawable.like_d);
            } else {
                holder.image.setBackgroundResource(R.drawable.like_n);
            }

            // Only the sender may delete, and only while nobody else has joined
            if (item.getSenderid().equals(mUserItem.getId()) && item.getPartpersonscount() == 1) {
                holder.delete.setVisibility(View.VISIBLE);
            } else {
                holder.delete.setVisibility(View.GONE);
            }

            // Tags are reset on every bind because a recycled view otherwise keeps the position of
            // the row it last showed, and clicks would go to the wrong activity.
            holder.delete.setTag(position);
            holder.likeLayout.setTag(position);
            holder.memberLayout.setTag(position);
            return convertView;
        }

        /**
         * Public wrapper that freshData calls to redraw all rows after mActList changes.
         */
        public void notifySetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Holds a row's child views so findViewById runs once per inflated row rather than on
         * every bind.
         */
        public class ViewHolder {
            TextView title;
            TextView nick;
            TextView startTime;
            TextView finishTime;
            TextView enrollTime;
            TextView place;
            TextView content;
            TextView desc;
            TextView time;
            TextView delete;
            TextView member;
            TextView like;
            ImageView image;
            ImageView avatar;
            RelativeLayout likeLayout;
            RelativeLayout memberLayout;
        }
    }
}
