/*
 * Shows a pull-to-refresh list of in-progress activities. It lets the user open an activity's
 * details, preview its pictures, like it, delete their own activity, or open the issuance screen
 * to post a new one. requestActivityList fetches one page of activities and appends it to
 * mActList. setMap then builds the matching picture lists, and freshData binds ProgressAdapter and
 * its click callbacks. Like and delete requests act on the row stored in mIndex. A successful
 * delete sends a broadcast that the fragment's own receiver handles by reloading page 0. onResume
 * copies like and member changes made on the detail screen, read from ProgressDetailActivity's
 * static state, back into the visible row.
 */
package com.hx.socialapp.activity.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.hx.socialapp.adapter.ImageAdapter;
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
import com.hx.socialapp.view.CustomGridView;
import com.hx.socialapp.view.CustomListView;
import com.hx.socialapp.view.RefreshLoadMoreLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lzy.imagepicker.bean.ImageItem;
import lzy.imagepicker.ui.ImagePreviewDelActivity;

import org.xutils.http.RequestParams;

/**
 * 进行中的活动
 */
public class ProgressActivityFragment extends BaseFragment implements View.OnClickListener, RefreshLoadMoreLayout.CallBack {

    private CustomListView mListView;
    private RefreshLoadMoreLayout mRefreshLayout;
    private RelativeLayout mReleaseLayout;
    /**
     * Created lazily by freshData after the first successful load and kept on the fragment, so
     * onCreateView can reattach it when the view is rebuilt.
     */
    private ProgressAdapter mAdapter;
    private Context mContext;
    private TextView mEmptyText;
    /**
     * Position of the row the user last acted on. The detail, like and delete paths set it before
     * starting their request or screen, and onResume and updateItem later read it to find which
     * entity and row view to change.
     */
    private int mIndex = 0;
    private int mImageIndex = 0;
    /**
     * Total count reported by the server on the last successful load. It is compared with
     * mActList.size() to decide whether load-more stays enabled.
     */
    private int mTotal = 0;
    /**
     * Zero-based page requested next. Page 0 means replace the list; any higher page means append
     * to it.
     */
    private int mCurPage = 0;
    private final static int PAGE_SIZE = 10;
    private TipsDialog mDelDialog;
    /**
     * Stays null until the first onCreateView, which registers it. It is only unregistered in
     * onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver = null;
    private static String TAG = "ProgressActivityFragment";
    /**
     * Replaced in onCreateView by the user object stored under "USER". Its id is sent with every
     * request and compared with each activity's sender id.
     */
    private UserEntity mUserItem = new UserEntity();


    /**
     * Parsed activities in display order. Index i here matches index i in mImageList and
     * mImageItemList.
     */
    private List<ActivityEntity> mActList = new ArrayList<ActivityEntity>();
    /**
     * Full picture URLs per activity, as shown in the row grid and passed to the detail screen.
     */
    private List<ArrayList<String>> mImageList = new ArrayList<ArrayList<String>>();
    /**
     * The same pictures as mImageList, wrapped as ImageItem objects so the preview screen can take
     * them.
     */
    private List<ArrayList<ImageItem>>mImageItemList = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        // Kept as the context for resources, toasts, intents and receiver registration, because
        // requests and callbacks use it after attachment.
        mContext = activity;
        super.onAttach(activity);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.activity_layout, viewGroup, false);
        mEmptyText = view.findViewById(R.id.activity_empty_text);
        mListView = view.findViewById(R.id.activity_listview);
        mReleaseLayout = view.findViewById(R.id.activity_release_layout);
        mRefreshLayout = view.findViewById(R.id.activity_refresh_layout);
        // When the fragment outlives its view, the existing adapter is bound to the new ListView
        // so the rows appear before the reload finishes.
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
            mAdapter.setListView(mListView);
        }
        mReleaseLayout.setOnClickListener(this);
        // Load-more starts disabled. Each response then switches it on or off by comparing the
        // list size with mTotal.
        mRefreshLayout.init(new RefreshLoadMoreLayout.Config(this)
                .showLastRefreshTime(ProgressActivityFragment.class)
                .canLoadMore(false));
        // Must run before requestActivityList, because that request reads the user id.
        mUserItem = (UserEntity) AppConfig.readObject(mContext, "USER");
        String loading = mContext.getResources().getString(R.string.loading);
        // The progress indicator is hidden again in both the success and failure callbacks.
        showProgress(loading);
        requestActivityList();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.hx.socialapp.activitydelete");
        mIntentFilter.addAction("com.hx.socialapp.activityissuance");
        // The null check keeps a rebuilt view from registering a second receiver.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new activityReceiver();
            Constant.registerAppReceiver(mContext, mBroadcastReceiver, mIntentFilter);
        }
        return view;
    }

    /**
     * Both the delete and issuance actions mean the list has changed on the server, so the
     * receiver reloads from page 0. This replaces the whole list instead of editing single rows.
     */
    public class activityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.hx.socialapp.activitydelete") || intent.getAction().equals("com.hx.socialapp.activityissuance")) {
                mCurPage = 0;
                requestActivityList();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("", "ActivityDetailActivity.likeClick()" + FinishDetailActivity.getLikeClick());
        Log.i("", "ActivityDetailActivity.memberClick()" + FinishDetailActivity.getMemberClick());
        // If the detail screen recorded a like, the row at mIndex gets its count raised by one
        // through updateItem type 0. The flag is then reset so the update is applied only once.
        if (ProgressDetailActivity.getLikeClick() && mAdapter != null && mActList.size() > 0) {
            mAdapter.updateItem(0, mActList.get(mIndex).getInterest() + 1);
            ProgressDetailActivity.setLikeClick();
        }

        // A non-zero value from the detail screen is passed as the updateItem type: 1 sets the
        // entity's ishow to -1 and any other non-zero value sets it to 0. The member count is
        // written in either case.
        int number = ProgressDetailActivity.getMemberClick();
        if (number != 0 && mAdapter != null && mActList.size() > 0) {
            mAdapter.updateItem(number, ProgressDetailActivity.memberCount());
            ProgressDetailActivity.setMemberClick();
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreateView registered on the same context.
        if( mBroadcastReceiver!= null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onRefresh() {
        // Resets to page 0, so the success callback clears the list before adding the new results.
        mCurPage = 0;
        requestActivityList();
    }

    @Override
    public void onLoadMore() {
        // The next page index is derived from how many items are already loaded. For example, 20
        // loaded items divided by a page size of 10 gives page 2, so setMap will start building
        // picture lists at index 20.
        mCurPage = mActList.size() / PAGE_SIZE;
        requestActivityList();
    }


    /**
     * Called after each successful load. It creates the adapter once, refreshes its rows, and
     * re-sets the list and adapter callbacks every time.
     */
    private void freshData() {
        if (mAdapter == null) {
            mAdapter = new ProgressAdapter(getActivity());
            mListView.setAdapter(mAdapter);
        }

        mAdapter.setListView(mListView);
        mAdapter.notifySetChanged();

        // A row tap stores the position in mIndex, then passes the entity and its picture URL list
        // to ProgressDetailActivity. On return, onResume uses that position to update the row.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                mIndex = position;
                Intent intent = new Intent(mContext,ProgressDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", (Serializable) mActList.get(position));
                bundle.putStringArrayList("image", (ArrayList<String>) mImageList.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // The adapter forwards row-button clicks here, with the row position taken from the
        // clicked view's tag.
        mAdapter.setOnClickListener(new OnReviewClickListener() {
            @Override
            public void onReviewClick(BaseAdapter adapter, View v, int position) {
                mIndex = position;
                Intent intent = new Intent(mContext, ProgressDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", (Serializable) mActList.get(position));
                bundle.putStringArrayList("image", (ArrayList<String>) mImageList.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onImageClick(BaseAdapter adapter, View v, final int position) {
            }

            @Override
            public void onLikeClick(BaseAdapter adapter, View v, int position) {
                // A like is sent only when the entity's praisestatus is "0". After a successful
                // like, updateItem sets it to "1", which blocks repeat requests.
                if (mActList.get(position).getPraisestatus().equals("0")) {
                    String loading = mContext.getResources().getString(R.string.loading);
                    showProgress(loading);
                    mIndex = position;
                    requestActivityLike();
                }
            }

            @Override
            public void onDeleteClick(BaseAdapter adapter, View v, final int position) {
                String info = mContext.getResources().getString(R.string.activity_delete_info);
                // The position is captured as final, but mIndex is only set when the user
                // confirms. Cancelling therefore leaves mIndex unchanged.
                mDelDialog = new TipsDialog(mActivity, info, new TipsDialog.OnClickconfirmListener() {
                    @Override
                    public void confirm() {
                        String loading = mContext.getResources().getString(R.string.loading);
                        showProgress(loading);
                        mIndex = position;
                        requestActivityDelete();
                    }
                });
                mDelDialog.show();
            }
        });
    }



    /**
     * 获取进行中中活动列表
     */
    private void requestActivityList() {
        // Requests page mCurPage with PAGE_SIZE items for the current user. The callbacks use
        // mCurPage to tell a refresh from a load-more.
        RequestParams params = null;
        params = ParamsUtil.getInstances().getActivityList("" + mCurPage, PAGE_SIZE + "", mUserItem.getId(),
                "0", ContantUrl.SERVER_VERSION_NAME);
        baseApp.httpRequest.xPostjson(mContext, params, "https://social.example:9997/em/activity/getActivity", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                // The same JSON is parsed twice: once as a Map to pull out the raw "data" field,
                // and once as CommonEntity for the return code, message and count.
                Map pageInfo = Constant.getPerson(result, Map.class);
                CommonEntity commonEntity = Constant.getPerson(result, CommonEntity.class);
                String data = "" + pageInfo.get("data");

                if (commonEntity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    // On page 0 all three parallel lists are cleared together, so their indexes
                    // stay aligned.
                    if (mCurPage == 0) {
                        mActList.clear();
                        mImageList.clear();
                        mImageItemList.clear();
                    }
                    mTotal = commonEntity.getCount();
                    List<ActivityEntity> temActList = Constant.getPersons(data, ActivityEntity.class);
                    mActList.addAll(temActList);
                    // setMap must run before freshData, because getView reads mImageList at each
                    // position it binds.
                    setMap();
                    freshData();
                } else {
                    Toast.makeText(mContext, commonEntity.getRtnMsg(), Toast.LENGTH_LONG).show();
                }

                // Ends whichever animation matches the request type: refresh for page 0, load-more
                // otherwise.
                if (mCurPage == 0) {
                    mRefreshLayout.stopRefresh();
                } else {
                    mRefreshLayout.stopLoadMore();
                }

                // Load-more stays available only while fewer items are loaded than the server's
                // total. With 10 loaded and a total of 25, it is enabled; with 25 of 25, it is
                // disabled.
                if (mActList.size() >= mTotal) {
                    mRefreshLayout.setCanLoadMore(false);
                } else {
                    mRefreshLayout.setCanLoadMore(true);
                }

                // The empty text appears only when no activities are loaded, including after a
                // failed return code.
                if (mActList.size() == 0) {
                    mEmptyText.setVisibility(View.VISIBLE);
                } else {
                    mEmptyText.setVisibility(View.GONE);
                }
                hideProgress();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // On failure, already loaded items are kept. The same stop, load-more and
                // empty-text rules as on success are applied to the current list.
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
                Toast.makeText(mContext, strMsg, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * 活动点赞
     */
    private void requestActivityLike() {
        RequestParams params = null;
        // The entity is chosen by mIndex, which onLikeClick set just before calling this method.
        params = ParamsUtil.getInstances().activityLike(mActList.get(mIndex).getId(), mUserItem.getId(), ContantUrl.SERVER_VERSION_NAME);
        baseApp.httpRequest.xPostjson(mContext, params, "https://social.example:9997/em/activity/interestCount", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                CommonEntity commonEntity = Constant.getPerson(result, CommonEntity.class);
                if (commonEntity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    // On success, the local count is raised by one without reloading. updateItem
                    // also marks the entity as liked.
                    mAdapter.updateItem(0,mActList.get(mIndex).getInterest() + 1);
                } else if (commonEntity.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)) {
                    // When the server reports the activity no longer exists, the delete broadcast
                    // makes this fragment's receiver reload page 0, and the server message is
                    // shown.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    intent.setAction("com.hx.socialapp.activitydelete");
                    mContext.sendBroadcast(intent);

                    Toast.makeText(mContext, commonEntity.getRtnMsg(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, commonEntity.getRtnMsg(), Toast.LENGTH_LONG).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                hideProgress();
                Toast.makeText(mContext, strMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 删除活动
     */
    private void requestActivityDelete() {
        RequestParams params = null;
        // Deletes the activity at mIndex, which the dialog's confirm callback set just before
        // calling this method.
        params = ParamsUtil.getInstances().activityDelete(mActList.get(mIndex).getId(), mUserItem.getId(), ContantUrl.SERVER_VERSION_NAME);
        baseApp.httpRequest.xPostjson(mContext, params, "https://social.example:9997/em/activity/removeActivity", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                CommonEntity commonEntity = Constant.getPerson(result, CommonEntity.class);
                if (commonEntity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    // The list is not edited in place. The broadcast reaches activityReceiver,
                    // which reloads page 0, and any other registered receiver for this action also
                    // hears it.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    intent.setAction("com.hx.socialapp.activitydelete");
                    mContext.sendBroadcast(intent);
                }else if (commonEntity.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)) {
                    // A missing activity is handled like a delete: the list reloads, and the
                    // server message is shown.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    intent.setAction("com.hx.socialapp.activitydelete");
                    mContext.sendBroadcast(intent);

                    Toast.makeText(mContext, commonEntity.getRtnMsg(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, commonEntity.getRtnMsg(), Toast.LENGTH_LONG).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                hideProgress();
                Toast.makeText(mContext, strMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds picture lists only for the entities added by the latest load, appending one URL list
     * and one ImageItem list per entity so that both stay aligned with mActList.
     */
    private void setMap() {
        // Starts at the first index of the current page. For page 2 with size 10 this is 20, so
        // earlier entities are not rebuilt.
        for (int i = mCurPage * PAGE_SIZE; i < mActList.size(); i++) {
            ArrayList<String> list = new ArrayList<String>();
            ArrayList<ImageItem> imageItemArrayList = new ArrayList<>();
            // Each of the nine picture slots is checked in order. Empty or null paths are skipped,
            // so an entity with pictures only in slots 1 and 3 gets a two-item list.
            if (!TextUtils.isEmpty(mActList.get(i).getBpicpath1())) {
                list.add("https://social.example:" + mActList.get(i).getBpicpath1() + "?version=1.01");
                ImageItem imageItem = new ImageItem();
                imageItem.path = "https://social.example:" + mActList.get(i).getBpicpath1() + "?version=1.01";
                imageItemArrayList.add(imageItem);
            }
            if (!TextUtils.isEmpty(mActList.get(i).getBpicpath2())) {
                list.add("https://social.example:" + mActList.get(i).getBpicpath2() + "?version=1.01");
                ImageItem imageItem = new ImageItem();
                imageItem.path = "https://social.example:" + mActList.get(i).getBpicpath2() + "?version=1.01";
                imageItemArrayList.add(imageItem);
            }
            if (!TextUtils.isEmpty(mActList.get(i).getBpicpath3())) {
                list.add("https://social.example:" + mActList.get(i).getBpicpath3() + "?version=1.01");
                ImageItem imageItem = new ImageItem();
                imageItem.path = "https://social.example:" + mActList.get(i).getBpicpath3() + "?version=1.01";
                imageItemArrayList.add(imageItem);
            }
            if (!TextUtils.isEmpty(mActList.get(i).getBpicpath4())) {
                list.add("https://social.example:" + mActList.get(i).getBpicpath4() + "?version=1.01");
                ImageItem imageItem = new ImageItem();
                imageItem.path = "https://social.example:" + mActList.get(i).getBpicpath4() + "?version=1.01";
                imageItemArrayList.add(imageItem);
            }
            if (!TextUtils.isEmpty(mActList.get(i).getBpicpath5())) {
                list.add("https://social.example:" + mActList.get(i).getBpicpath5() + "?version=1.01");
                ImageItem imageItem = new ImageItem();
                imageItem.path = "https://social.example:" + mActList.get(i).getBpicpath5() + "?version=1.01";
                imageItemArrayList.add(imageItem);
            }
            if (!TextUtils.isEmpty(mActList.get(i).getBpicpath6())) {
                list.add("https://social.example:" + mActList.get(i).getBpicpath6() + "?version=1.01");
                ImageItem imageItem = new ImageItem();
                imageItem.path = "https://social.example:" + mActList.get(i).getBpicpath6() + "?version=1.01";
                imageItemArrayList.add(imageItem);
            }
            if (!TextUtils.isEmpty(mActList.get(i).getBpicpath7())) {
                list.add("https://social.example:" + mActList.get(i).getBpicpath7() + "?version=1.01");
                ImageItem imageItem = new ImageItem();
                imageItem.path = "https://social.example:" + mActList.get(i).getBpicpath7() + "?version=1.01";
                imageItemArrayList.add(imageItem);
            }
            if (!TextUtils.isEmpty(mActList.get(i).getBpicpath8())) {
                list.add("https://social.example:" + mActList.get(i).getBpicpath8() + "?version=1.01");
                ImageItem imageItem = new ImageItem();
                imageItem.path = "https://social.example:" + mActList.get(i).getBpicpath8() + "?version=1.01";
                imageItemArrayList.add(imageItem);
            }
            if (!TextUtils.isEmpty(mActList.get(i).getBpicpath9())) {
                list.add("https://social.example:" + mActList.get(i).getBpicpath9() + "?version=1.01");
                ImageItem imageItem = new ImageItem();
                imageItem.path = "https://social.example:" + mActList.get(i).getBpicpath9() + "?version=1.01";
                imageItemArrayList.add(imageItem);
            }
            // Both lists are added even when empty, so that index i still matches entity i.
            mImageItemList.add(imageItemArrayList);
            mImageList.add(list);
        }
    }

    /**
     * Row adapter that reads mActList and the picture lists of the enclosing fragment. It forwards
     * row-button taps to the OnReviewClickListener set through setOnClickListener.
     */
    public class ProgressAdapter extends BaseAdapter {
        private OnReviewClickListener mListener;
        private Context mContext;
        private ListView listView;
        private LayoutInflater inflater;

        public ProgressAdapter(Context context) {
            mContext = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setOnClickListener(OnReviewClickListener listener) {
            mListener = listener;
        }

        public void setListView(ListView lisv) {
            listView = lisv;
        }

        /**
         * Updates both the on-screen row and the entity at mIndex without a full rebind. Type 0
         * handles likes; any other value handles member counts.
         */
        private void updateItem(int type, int number) {
            if(listView != null){
                int visiblePoi = listView.getFirstVisiblePosition();
                // ListView children only cover the visible rows, so the child index is the data
                // position minus the first visible position. For example, mIndex 12 with the first
                // visible row at 10 gives child 2.
                View item = mListView.getChildAt(mIndex - visiblePoi);
                // Type 0 shows number as the like count, switches to the liked icon, and stores
                // the count and praisestatus "1" so that the next rebind shows the same state.
                if (type == 0 ) {
                    TextView textLike = item.findViewById(R.id.activity_like_text);
                    ImageView image = item.findViewById(R.id.activity_like_icon);
                    textLike.setText(number + mContext.getResources().getString(R.string.like));
                    image.setImageResource(R.drawable.like_d);
                    mActList.get(mIndex).setPraisestatus("1");
                    mActList.get(mIndex).setInterest(number);
                } else {
                    TextView textMember = item.findViewById(R.id.activity_member_number);
                    textMember.setText(number + mContext.getResources().getString(R.string.person));
                    // For member updates, type 1 stores ishow -1 and any other type stores 0, and
                    // the participant count is then set to number.
                    if (type == 1) {
                        mActList.get(mIndex).setIshow(-1);
                    }else {
                        mActList.get(mIndex).setIshow(0);
                    }
                    mActList.get(mIndex).setPartpersonscount(number);
                }
            }
        }

        /**
         * Caches the row's child views so that recycled rows skip findViewById.
         */
        public class ViewHolder {
            TextView name, title, startTime, finishTime, enrollTime, place, desc, time,
                    delete, member, like, content;
            ImageView avatar;
            ImageView image;
            CustomGridView gridView;
            RelativeLayout likeLayout, memberLayout;
            ImageAdapter adapter;
        }

        @Override
        public int getCount() {
            // One row per loaded activity.
            return mActList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null, so callers read row data from mActList by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one activity row. View lookups happen only when a new view is inflated, but the
         * row data, grid adapter, grid listeners and position tags are reset on every bind because
         * recycled views move between positions.
         */
        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            ActivityEntity activityEntity = mActList.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_activity, null);
                holder = new ViewHolder();
                holder.title = convertView.findViewById(R.id.activity_title);
                holder.name = convertView.findViewById(R.id.activity_name);
                holder.startTime = convertView.findViewById(R.id.activity_start_time);
                holder.finishTime = convertView.findViewById(R.id.activity_finish_time);
                holder.enrollTime = convertView.findViewById(R.id.activity_enroll_time);
                holder.place = convertView.findViewById(R.id.activity_place);
                holder.content = convertView.findViewById(R.id.activity_content);
                holder.gridView = convertView.findViewById(R.id.activity_gridview);
                holder.time = convertView.findViewById(R.id.activity_time);
                holder.delete = convertView.findViewById(R.id.activity_delete);
                holder.member = convertView.findViewById(R.id.activity_member_number);
                holder.like = convertView.findViewById(R.id.activity_like_text);
                holder.image = convertView.findViewById(R.id.activity_like_icon);
                holder.avatar = convertView.findViewById(R.id.activity_avatar);
                holder.likeLayout = convertView.findViewById(R.id.like_layout);
                holder.memberLayout = convertView.findViewById(R.id.member_layout);
                holder.adapter = new ImageAdapter(mContext);

                // One shared listener serves every row. It reads the position from the tag set
                // later in this method.
                holder.delete.setOnClickListener(mOnClickListener);
                holder.likeLayout.setOnClickListener(mOnClickListener);
                holder.memberLayout.setOnClickListener(mOnClickListener);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each holder keeps its own ImageAdapter, which receives this position's URL list
            // every time the row is bound.
            holder.adapter.setmDataList(mImageList.get(position));
            holder.gridView.setAdapter(holder.adapter);

            // Created again on each bind so that it captures the current position. A grid picture
            // tap opens the preview with that row's ImageItem list and the tapped index.
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intentPreview = new Intent(mContext, ImagePreviewDelActivity.class);
                    intentPreview.putExtra("extra_image_items", (Serializable)mImageItemList.get(position));
                    intentPreview.putExtra("selected_image_position", i);
                    intentPreview.putExtra("extra_from_items", true);
                    startActivity(intentPreview);
                }
            });

            // Touches on the grid outside any picture open the detail screen, just like a row tap,
            // once the finger lifts.
            holder.gridView.setOnTouchBlankPositionListener(new CustomGridView.OnTouchBlankPositionListener() {
                @Override
                public boolean onTouchBlank(MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        mIndex = position;
                        Intent intent = new Intent(mContext, ProgressDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("item", (Serializable) mActList.get(position));
                        bundle.putStringArrayList("image", (ArrayList<String>) mImageList.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    // Returning true consumes every blank-area touch event, not only ACTION_UP.
                    return true;
                }
            });
            holder.title.setText(activityEntity.getTitle());
            holder.name.setText(activityEntity.getNickname());
            holder.startTime.setText(mContext.getResources().getString(R.string.activity_start_time) + " : " + activityEntity.getStarttime());
            holder.finishTime.setText(mContext.getResources().getString(R.string.activity_finish_time) + activityEntity.getEndtime());

            holder.enrollTime.setText(mContext.getResources().getString(R.string.activity_enroll_time) + " : " + activityEntity.getExpirydate());
            holder.place.setText(mContext.getResources().getString(R.string.activity_place) + " : " + activityEntity.getActivityadd());
            holder.content.setText(activityEntity.getDescription());
            holder.time.setText(activityEntity.getCreatetime());
            holder.member.setText(activityEntity.getPartpersonscount() + mContext.getResources().getString(R.string.person));
            holder.like.setText(activityEntity.getInterest() + mContext.getResources().getString(R.string.like));
            // The praisestatus "1" shows the liked icon; any other value shows the normal icon.
            if (activityEntity.getPraisestatus().equals("1")) {
			/*
            点赞
			 */
                holder.image.setImageResource(R.drawable.like_d);
            } else {
                holder.image.setImageResource(R.drawable.like_n);
            }

            // The delete button appears only when the current user posted the activity and the
            // participant count is exactly 1.
            if (activityEntity.getSenderid().equals(mUserItem.getId()) && activityEntity.getPartpersonscount() == 1) {
                holder.delete.setVisibility(View.VISIBLE);
            } else {
                holder.delete.setVisibility(View.GONE);
            }

            // The avatar is loaded from the server path prefixed with the host, using the shared
            // loader options from Utils.
            BaseApplication.getInstance().imageLoader.displayImage("https://social.example:" + activityEntity.getPhoto(),
                    holder.avatar, Utils.setLoaderAvatarImg());

            holder.delete.setTag(position);         //将position保存在v的tag中，以便点击时的使用
            // The like and member areas get the same position tag as the delete button, so the
            // shared listener can tell which row was tapped.
            holder.likeLayout.setTag(position);
            holder.memberLayout.setTag(position);

            return convertView;
        }

        /**
         * Thin wrapper that lets the fragment trigger notifyDataSetChanged.
         */
        public void notifySetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Sends each tap to the matching OnReviewClickListener method by view id. It does nothing
         * when no listener has been set.
         */
        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (mListener != null) {
                    // The position comes from the tag written in getView, so it always matches the
                    // row's current binding.
                    int position = (Integer) v.getTag();
                    switch (v.getId()) {
                        case R.id.activity_gridview:
                            mListener.onImageClick(ProgressAdapter.this, v, position);
                            break;
                        case R.id.activity_delete:
                            mListener.onDeleteClick(ProgressAdapter.this, v, position);
                            break;
                        // Tapping the member area opens the detail screen through onReviewClick.
                        case R.id.member_layout:
                            mListener.onReviewClick(ProgressAdapter.this, v, position);
                            break;
                        case R.id.like_layout:
                            // The log reads the tag keyed by the position value, not the position
                            // tag itself.
                            Log.i("OnClickListener", "v "+ v.getTag(position));
                            mListener.onLikeClick(ProgressAdapter.this, v, position);
                            break;
                    }
                }
            }
        };
    }


    /**
     * Only the release area is handled; it opens IssuanceActivity. When a new activity is posted,
     * the issuance broadcast makes this list reload.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_release_layout:
                Intent intent = new Intent(mContext, IssuanceActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
