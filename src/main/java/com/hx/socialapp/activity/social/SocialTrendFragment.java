/*
 * Shows a pull-to-refresh list of social posts fetched page by page from a server, and lets the
 * user like, delete, open or preview the pictures of each post. requestTrendList sends the current
 * page, and its success callback appends parsed TrendEntity items to mTrendList, has setMap build
 * the matching picture lists, then lets freshData bind the inner TrendAdapter and its click
 * handlers. mTrendList, mImageList and mImageItemList share one index per post, and mIndex records
 * which post the latest action or detail screen refers to, so likes, deletes and onResume updates
 * all land on that row. A broadcast receiver reloads page zero when an address change, deletion or
 * new post is announced, including the deletion broadcasts this fragment sends itself.
 */
package com.hx.socialapp.activity.social;

import android.annotation.SuppressLint;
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
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.TrendEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.dialog.TipsDialog;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.interfaces.OnReviewClickListener;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.GlideImageLoader;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.CustomGridView;
import com.hx.socialapp.view.RefreshLoadMoreLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lzy.imagepicker.ImagePicker;
import lzy.imagepicker.bean.ImageItem;
import lzy.imagepicker.ui.ImagePreviewDelActivity;
import lzy.imagepicker.view.CropImageView;

import org.xutils.http.RequestParams;

/**
 * 社交的动态 碎片
 */
public class SocialTrendFragment extends BaseFragment implements View.OnClickListener, RefreshLoadMoreLayout.CallBack {
    private static String TAG = SocialTrendFragment.class.getSimpleName();
    /**
     * Set only by getInstance, so a fragment built directly with the public constructor is not
     * stored here.
     */
    public static SocialTrendFragment instance = null;
    /**
     * Sent as the page size and used to turn a list length into a page number, e.g. 20 loaded
     * posts divided by 10 gives page 2.
     */
    private static int PAGE_SIZE = 10; // 分页条数

    private RefreshLoadMoreLayout mRefreshLayout; // 下拉刷新组件
    private RelativeLayout mTrendLayout; // 社交的动态布局
    private RelativeLayout mReleaseLayout; // 动态的发布布局
    private TextView mEmptyText; // 为空提示
    private ListView mListView; // 列表
    private TrendAdapter mAdapter; // 动态的适配器
    /**
     * List position of the post the latest action refers to; written by item clicks, review
     * clicks, blank-grid touches, like taps and delete confirmation, and read by updateItem,
     * onResume, requestTrendLike and requestTrendDelete.
     */
    private int mIndex = 0; // 数据的索引值
    /**
     * Post count reported by the last successful list response; it stays 0 until then, so an empty
     * list after a failed first request gives 0 >= 0 and load more stays off.
     */
    private int mTotal = 0; // 总条数
    /**
     * Page sent with the next list request; 0 also tells the response handler to clear the lists
     * and to stop the refresh spinner rather than the load-more one.
     */
    private int mCurPage = 0; // 请求的当前页面
    /**
     * Replaced in onCreateView by the stored "USER" object; its id goes with every request and
     * decides which rows show the delete button.
     */
    private UserEntity mUserItem = new UserEntity(); // 用户的信息
    private TipsDialog mDelDialog; // 删除的对话框
    private BroadcastReceiver mBroadcastReceiver = null; // 通知接收者
    private List<TrendEntity> mTrendList = new ArrayList<TrendEntity>(); // 动态的列表信息
    /**
     * One list of full picture URLs per post, at the same index as the post in mTrendList; handed
     * to the detail screen and each row's picture grid.
     */
    private List<ArrayList<String>> mImageList = new ArrayList<ArrayList<String>>(); // 图片列表
    /**
     * The same URLs wrapped as ImageItem objects, at the same indices, for the full-screen
     * preview.
     */
    private List<ArrayList<ImageItem>> mImageItemList = new ArrayList<ArrayList<ImageItem>>(); // 图片列表

    public SocialTrendFragment() {
    }

    /**
     * Creates the fragment on first call and returns that same object afterwards.
     */
    public static SocialTrendFragment getInstance() {
        if (instance == null) {
            instance = new SocialTrendFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.social_trend_layout, container, false);
        mTrendLayout = (RelativeLayout) view.findViewById(R.id.trend_layout);
        mReleaseLayout = (RelativeLayout) view.findViewById(R.id.trend_release_layout);
        mListView = (ListView) view.findViewById(R.id.trend_listview);
        mEmptyText = (TextView) view.findViewById(R.id.trend_empty_text);
        mRefreshLayout = (RefreshLoadMoreLayout) view.findViewById(R.id.trend_refresh_layout);
        mReleaseLayout.setOnClickListener(this); // 点击事件
        // Load more starts disabled; each list response turns it on only when fewer posts are
        // loaded than the server count.
        mRefreshLayout.init(new RefreshLoadMoreLayout.Config(this).
                showLastRefreshTime(SocialTrendFragment.class).canLoadMore(false)); // 下拉刷新
        // Must run before requestTrendList, which sends mUserItem.getId().
        mUserItem = (UserEntity) AppConfig.readObject(mContext, "USER"); // 获取用户的信息
        requestTrendList(); // 获取动态的信息
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hx.socialapp.addressmodify"); // 地址修改通知
        intentFilter.addAction("com.hx.socialapp.activitydelete"); // 动态删除通知
        intentFilter.addAction("com.hx.socialapp.activityissuance"); // 动态发布通知
        // The null check keeps one receiver per fragment object even if its view is built again;
        // onDestroy clears the field so a later registration can happen.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new addressModityReceiver();
            Constant.registerAppReceiver(mContext, mBroadcastReceiver, intentFilter); // 注册通知
        }

        // 图片选择的相关设置
        initImagePicker();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the shared Constant.IMAGE_GALLERY flag to true on every resume.
        Constant.IMAGE_GALLERY = true;

        Log.i(TAG, "Like" + TrendDetailActivity.getLikeClick());
        Log.i(TAG, "mIndex" + mIndex);
        // 点赞的刷新
        if (TrendDetailActivity.getLikeClick() && mAdapter != null) {
            // Runs when the detail screen reports a like; mIndex still holds the row that was
            // opened, and updateItem type 0 stores the stored count plus one (4 becomes 5) and
            // marks the post liked.
            mAdapter.updateItem(0, mTrendList.get(mIndex).getPraisecount() + 1);
            TrendDetailActivity.setLikeClick();
        }
        if (TrendDetailActivity.getReviewClick() && mAdapter != null) {
            // Copies the detail screen's comment count into the opened row through updateItem type
            // 1.
            mAdapter.updateItem(1, TrendDetailActivity.reviewCount());
            TrendDetailActivity.setReviewClick();
        }
    }

    // 初始化设置下预览的相关设置
    private void initImagePicker() {
        // Runs on every onCreateView, so these picker settings are reapplied each time the view is
        // built.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(9);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素

    }

    //广播接收者
    public class addressModityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "intent.getAction()intent.getAction()" + intent.getAction());
            // All three registered actions lead to the same full reload from page zero with a
            // progress dialog; any other action is ignored.
            if(intent.getAction().equals("com.hx.socialapp.addressmodify") || intent.getAction().equals("com.hx.socialapp.activitydelete") ||
                    intent.getAction().equals("com.hx.socialapp.activityissuance")) {
                mCurPage = 0;
                String info = mContext.getResources().getString(R.string.loading);
                showProgress(info);
                requestTrendList();
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroyonDestroy");
        super.onDestroy();
        // 页面销毁 注销广播
        if (mBroadcastReceiver != null) {
            // Unregisters through mContext and clears the field, which lets a later onCreateView
            // register a new receiver.
            mContext.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    // 刷新
    @Override
    public void onRefresh() {
        // Page zero makes the success handler discard all loaded posts and picture lists before
        // adding the fresh first page.
        mCurPage = 0;
        requestTrendList();
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        // Derives the next page from what is already loaded, e.g. 20 posts give page 2, the third
        // page counting from 0.
        mCurPage = mTrendList.size() / PAGE_SIZE;
        requestTrendList();
    }

    // 刷新数据
    private void freshData() {
        // The adapter is created once and reused across reloads; it reads mTrendList directly, so
        // only a notify is needed after data changes.
        if (mAdapter == null) {
            mAdapter = new TrendAdapter(mContext, mListView);
        }
        if (mListView.getAdapter() != mAdapter) {
            mListView.setAdapter(mAdapter);
        }
        // Passed on every refresh so updateItem works on the ListView this fragment currently
        // shows.
        mAdapter.setListView(mListView);
        mAdapter.notifyDataSetChanged();

        // 点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                Log.i(TAG, "trend position " + position);
                Log.i(TAG, "mImageList.get(position)" + mImageList.get(position).size());
                // Recorded so that onResume can apply a like or comment made on the detail screen
                // to this row.
                mIndex = position;
                Intent intent = new Intent(mContext, TrendDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", (Serializable)mTrendList.get(position));
                bundle.putStringArrayList("image", (ArrayList)mImageList.get(position));
                bundle.putInt("index", position);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // 设置监听事件
        mAdapter.setOnClickListener(new OnReviewClickListener() {
            @Override
            public void onReviewClick(BaseAdapter adapter, View view,final int position) {
                mIndex = position;
                Log.i(TAG, "trend position " + position);
                Log.i(TAG, "mImageList.get(position)" + mImageList.get(position).size());
                Intent intent = new Intent(mContext, TrendDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", (Serializable)mTrendList.get(position));
                bundle.putStringArrayList("image", (ArrayList)mImageList.get(position));
                bundle.putInt("index", mIndex);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            // Left empty; picture taps are handled by each row grid's own item listener in
            // getView.
            @Override
            public void onImageClick(BaseAdapter adapter, View view, int position) {}

            // Sends a like only when the post's status is "0"; after a successful like updateItem
            // writes "1", which getView draws as liked, so further taps on that row send nothing.
            @Override
            public void onLikeClick(BaseAdapter adapter, View view, int position) {
                // 判断是否已点赞
                if (mTrendList.get(position).getPraisestatus().equals("0")) {
                    Log.i(TAG, "onLikeClick " + position);
                    String info = mContext.getResources().getString(R.string.loading);
                    showProgress(info);
                    mIndex = position;
                    // mIndex is set just before this call because requestTrendLike reads the post
                    // id from it.
                    requestTrendLike(); // 点赞
                }
            }

            @Override
            public void onDeleteClick(BaseAdapter adapter, View view,final int position) {

                String info = mContext.getResources().getString(R.string.trend_delete_info);
                // A new dialog is built for each tap and kept in mDelDialog.
                mDelDialog = new TipsDialog(mActivity, info, new TipsDialog.OnClickconfirmListener() {
                    @Override
                    public void confirm() {
                        // mIndex changes only on confirmation, so a dismissed dialog leaves the
                        // current target row as it was.
                        mIndex = position;
                        String info = mContext.getResources().getString(R.string.loading);
                        showProgress(info);
                        requestTrendDelete();
                    }
                });
                mDelDialog.show();
            }
        });
    }

    // 获取动态的列表信息
    private void requestTrendList() {
        // Page number and page size are sent as decimal strings, with the current user's id and
        // the app version.
        RequestParams params = ParamsUtil.getInstances().
                getTrendList("createtime", "1",
                        mCurPage + "", PAGE_SIZE + "", mUserItem.getId(), ContantUrl.SERVER_VERSION_NAME);
        baseApp.httpRequest.xPostjson(mContext, params, "https://api.example:9998/uc/webchat/index",
                new RequestResultJsonCallBack() {
                    @Override
                    public void onSucess(String result) {
                        // The body is parsed twice: as a Map to pull the raw "data" field back out
                        // as a string for list parsing, and as CommonEntity for the result code,
                        // total count and message; a missing "data" field becomes the string
                        // "null" through the concatenation.
                        Map map = Constant.getPerson(result, Map.class);
                        CommonEntity entity = Constant.getPerson(result, CommonEntity.class);
                        String data = map.get("data") + "";
                        if (entity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            // 第一页要把原先的数据清除
                            if (mCurPage == 0) {
                                // Clearing only for page zero keeps earlier pages on load more,
                                // and clearing only after a success code means a failed refresh
                                // leaves the old rows on screen.
                                mTrendList.clear();
                                mImageList.clear();
                                mImageItemList.clear();
                            }
                            mTotal = entity.getCount(); // 保存下总条数
                            List<TrendEntity> tempList = Constant.getPersons(data, TrendEntity.class);
                            mTrendList.addAll(tempList);

                            // Must run after addAll and before freshData, because getView reads
                            // mImageList at every position it draws.
                            setMap(); // 保存
                            freshData();
                        } else {
                            Toast.makeText(mContext, entity.getRtnMsg(), Toast.LENGTH_LONG).show();
                        }
                        // 更新刷新界面
                        if (mCurPage == 0) {
                            // Stops the spinner that matches the request type, judged by the page
                            // that was requested.
                            mRefreshLayout.stopRefresh();
                        } else {
                            mRefreshLayout.stopLoadMore();
                        }
                        // With a server count of 23, 20 loaded posts keep load more on; once all
                        // 23 are loaded it is switched off.
                        if (mTrendList.size() >= mTotal) {
                            mRefreshLayout.setCanLoadMore(false); // 不能加载更多
                        } else {
                            mRefreshLayout.setCanLoadMore(true); // 能加载更多
                        }
                        if (mTrendList.size() == 0) {
                            mEmptyText.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyText.setVisibility(View.GONE);
                        }
                        hideProgress();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // 更新刷新界面
                        if (mCurPage == 0) {
                            mRefreshLayout.stopRefresh();
                        } else {
                            mRefreshLayout.stopLoadMore();
                        }
                        if (mTrendList.size() >= mTotal) {
                            mRefreshLayout.setCanLoadMore(false); // 不能加载更多
                        } else {
                            mRefreshLayout.setCanLoadMore(true); // 能加载更多
                        }
                        if (mTrendList.size() == 0) {
                            mEmptyText.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyText.setVisibility(View.GONE);
                        }
                        hideProgress();
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // 点赞
    private void requestTrendLike() {
        // Identifies the post by the id at mIndex and the liker by the current user's id.
        RequestParams params = ParamsUtil.getInstances().trendLike(mTrendList.get(mIndex).getId() , mUserItem.getId(), ContantUrl.SERVER_VERSION_NAME);
        baseApp.httpRequest.xPostjson(mContext, params, "https://api.example:9998/uc/webchat/praiseCount",
                new RequestResultJsonCallBack() {
                    @Override
                    public void onSucess(String result) {
                        CommonEntity entity = Constant.getPerson(result, CommonEntity.class);
                        if (entity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            // 更新点赞的信息
                            int count = mTrendList.get(mIndex).getPraisecount() + 1;
                            // Raises the count locally without refetching the list; updateItem
                            // then also marks the row liked and redraws it if visible.
                            mTrendList.get(mIndex).setPraisecount(count);
                            mAdapter.updateItem(0, count);
                        } else if (entity.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)){
                            // 通知修改视图
                            Intent intent = new Intent();
                            // For RETURN_UNEXIT_CODE the activitydelete broadcast makes this
                            // fragment's own receiver reload from page zero, and the server
                            // message is shown.
                            Bundle bundle = new Bundle();
                            intent.putExtras(bundle);
                            intent.setAction("com.hx.socialapp.activitydelete");
                            mContext.sendBroadcast(intent);
                            Toast.makeText(mContext, entity.getRtnMsg(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, entity.getRtnMsg(), Toast.LENGTH_LONG).show();
                        }
                        hideProgress();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        hideProgress();
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // 删除
    private void requestTrendDelete() {
        // The row is not removed locally; on success the activitydelete broadcast triggers the
        // receiver, which reloads page zero from the server.
        RequestParams params = ParamsUtil.getInstances().trendDelete(mTrendList.get(mIndex).getId() , mUserItem.getId(), ContantUrl.SERVER_VERSION_NAME);
        baseApp.httpRequest.xPostjson(mContext, params, "https://api.example:9998/uc/webchat/del",
                new RequestResultJsonCallBack() {
                    @Override
                    public void onSucess(String result) {
                        CommonEntity entity = Constant.getPerson(result, CommonEntity.class);
                        if (entity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            // 通知修改视图
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            intent.putExtras(bundle);
                            intent.setAction("com.hx.socialapp.activitydelete");
                            mContext.sendBroadcast(intent);
                        } else if (entity.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)){
                            // 通知修改视图
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            intent.putExtras(bundle);
                            intent.setAction("com.hx.socialapp.activitydelete");
                            mContext.sendBroadcast(intent);
                            Toast.makeText(mContext, entity.getRtnMsg(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, entity.getRtnMsg(), Toast.LENGTH_LONG).show();
                        }
                        hideProgress();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        hideProgress();
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        // Only the release layout registers this listener; it opens the screen for writing a new
        // post.
        switch (v.getId()) {
            case R.id.trend_release_layout: // 动态的发布
                Intent intent = new Intent(mContext, TrendIssuanceActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // 保存每条动态的图片列表
    private void setMap() {
        // Starts at the first index of the page just fetched, e.g. 20 for page 2; on page zero all
        // lists were cleared first, so every entry is rebuilt. Because one entry is appended per
        // post, mImageList stays aligned with mTrendList as long as it held mCurPage * PAGE_SIZE
        // entries before this page.
        for (int i = mCurPage * PAGE_SIZE; i < mTrendList.size(); i++) {
            ArrayList<String> list = new ArrayList<String>();
            ArrayList<ImageItem> image = new ArrayList<ImageItem>();
            // Checks the nine picture paths in order 1 to 9; TextUtils.isEmpty skips null and
            // empty paths, and a post with no pictures still gets two empty lists, which keeps the
            // indices aligned.
            if (!TextUtils.isEmpty(mTrendList.get(i).getBpicpath1())) {
                // Each path gets the fixed server prefix and a version query; the same URL goes
                // into both the string list and the ImageItem list.
                list.add("https://api.example:" + mTrendList.get(i).getBpicpath1()+"?version=1.01");
                ImageItem item = new ImageItem();
                item.path = "https://api.example:" + mTrendList.get(i).getBpicpath1()+"?version=1.01";
                image.add(item);
            }
            if (!TextUtils.isEmpty(mTrendList.get(i).getBpicpath2())) {
                list.add("https://api.example:" + mTrendList.get(i).getBpicpath2()+"?version=1.01");
                ImageItem item = new ImageItem();
                item.path = "https://api.example:" + mTrendList.get(i).getBpicpath2()+"?version=1.01";
                image.add(item);
            }
            if (!TextUtils.isEmpty(mTrendList.get(i).getBpicpath3())) {
                list.add("https://api.example:" + mTrendList.get(i).getBpicpath3()+"?version=1.01");
                ImageItem item = new ImageItem();
                item.path = "https://api.example:" + mTrendList.get(i).getBpicpath3()+"?version=1.01";
                image.add(item);
            }
            if (!TextUtils.isEmpty(mTrendList.get(i).getBpicpath4())) {
                list.add("https://api.example:" + mTrendList.get(i).getBpicpath4()+"?version=1.01");
                ImageItem item = new ImageItem();
                item.path = "https://api.example:" + mTrendList.get(i).getBpicpath4()+"?version=1.01";
                image.add(item);
            }
            if (!TextUtils.isEmpty(mTrendList.get(i).getBpicpath5())) {
                list.add("https://api.example:" + mTrendList.get(i).getBpicpath5()+"?version=1.01");
                ImageItem item = new ImageItem();
                item.path = "https://api.example:" + mTrendList.get(i).getBpicpath5()+"?version=1.01";
                image.add(item);
            }
            if (!TextUtils.isEmpty(mTrendList.get(i).getBpicpath6())) {
                list.add("https://api.example:" + mTrendList.get(i).getBpicpath6()+"?version=1.01");
                ImageItem item = new ImageItem();
                item.path = "https://api.example:" + mTrendList.get(i).getBpicpath6()+"?version=1.01";
                image.add(item);
            }
            if (!TextUtils.isEmpty(mTrendList.get(i).getBpicpath7())) {
                list.add("https://api.example:" + mTrendList.get(i).getBpicpath7()+"?version=1.01");
                ImageItem item = new ImageItem();
                item.path = "https://api.example:" + mTrendList.get(i).getBpicpath7()+"?version=1.01";
                image.add(item);
            }
            if (!TextUtils.isEmpty(mTrendList.get(i).getBpicpath8())) {
                list.add("https://api.example:" + mTrendList.get(i).getBpicpath8()+"?version=1.01");
                ImageItem item = new ImageItem();
                item.path = "https://api.example:" + mTrendList.get(i).getBpicpath8()+"?version=1.01";
                image.add(item);
            }
            if (!TextUtils.isEmpty(mTrendList.get(i).getBpicpath9())) {
                list.add("https://api.example:" + mTrendList.get(i).getBpicpath9()+"?version=1.01");
                ImageItem item = new ImageItem();
                item.path = "https://api.example:" + mTrendList.get(i).getBpicpath9()+"?version=1.01";
                image.add(item);
            }
            Log.i(TAG, "setMap i " + i + " size " + list.size());
            mImageList.add(list);
            mImageItemList.add(image);
        }
    }

    // 动态的适配器
    public class TrendAdapter extends BaseAdapter {
        /**
         * The adapter keeps its own context and list view, which shadow the fragment fields of the
         * same names inside this class.
         */
        private Context mContext; // 上下文
        private LayoutInflater mInflater; // 渲染器
        private OnReviewClickListener mListener; // 监听器
        private ListView mListView; // 列表

        public TrendAdapter(Context context, ListView listview) {
            mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Receives the fragment's callbacks; the shared row click listener does nothing until this
         * is set.
         */
        public void setOnClickListener(OnReviewClickListener listen) {
            mListener = listen;
        }

        public void setListView(ListView lisv) {
            mListView = lisv;
        }

        /**
         * 刷新数据
         * @param type 0 点赞 1 评论
         * @param count 点赞数或评论数
         */
        private void updateItem(int type, int count) {
            // Acts on the row at mIndex, not on a parameter, and changes nothing, data included,
            // while no ListView is set. getChildAt counts only visible children, so the position
            // is shifted by the first visible one, e.g. mIndex 7 with first visible 5 gives child
            // 2.
            if(mListView!=null) {
                Log.i(TAG, "mIndex " + mIndex);
                int visiblePosition = mListView.getFirstVisiblePosition();
                Log.i(TAG, "visiblePosition " + visiblePosition);
                Log.i(TAG, "mListView " + mListView);
                View view = mListView.getChildAt(mIndex - visiblePosition);
                Log.i(TAG, "view " + view);
                if (type == 0) {
                    // 不可见的条目没有视图，只更新数据
                    if (view != null) {
                        TextView txt = (TextView) view.findViewById(R.id.like_text);
                        ImageView image = (ImageView) view.findViewById(R.id.like_icon);
                        txt.setText(count + mContext.getResources().getString(R.string.like));
                        image.setBackgroundResource(R.drawable.like_d);
                    }
                    // Type 0 marks the post liked and stores the count; any other type is treated
                    // as a comment count. The model changes even without a visible view, so
                    // getView shows the new values when the row scrolls back in.
                    mTrendList.get(mIndex).setPraisestatus("1");
                    mTrendList.get(mIndex).setPraisecount(count);
                } else {
                    if (view != null) {
                        TextView txt = (TextView) view.findViewById(R.id.review_text);
                        txt.setText(count + mContext.getResources().getString(R.string.review));
                    }
                    mTrendList.get(mIndex).setTotalcomment(count);
                }
            }
        }

        @Override
        public int getCount() {
            // Counts posts only; mImageList must hold at least as many entries, because getView
            // reads it by the same position.
            return mTrendList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are read from mTrendList by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            TrendEntity item = mTrendList.get(position);
            // A row view is inflated and its child views looked up only once; recycled views bring
            // their holder, and their own ImageAdapter, through the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_social_trend, null);
                holder = new ViewHolder();
                holder.avatar = (ImageView) convertView.findViewById(R.id.trend_avatar); // 头像
                holder.nick = (TextView) convertView.findViewById(R.id.trend_nick); // 昵称
                holder.time = (TextView) convertView.findViewById(R.id.trend_time); // 时间
                holder.content = (TextView) convertView.findViewById(R.id.trend_content); // 内容
                holder.level = (TextView) convertView.findViewById(R.id.trend_level); // 等级
                holder.adress = (TextView) convertView.findViewById(R.id.trend_adress); // 地址
                holder.delete = (TextView) convertView.findViewById(R.id.trend_delete); // 删除
                holder.like = (TextView) convertView.findViewById(R.id.like_text); // 点赞
                holder.image = (ImageView) convertView.findViewById(R.id.like_icon); // 图片
                holder.review = (TextView) convertView.findViewById(R.id.review_text); // 评论
                holder.gridView = (CustomGridView)convertView.findViewById(R.id.image_gridview); // 表格
                holder.likeLayout = (RelativeLayout) convertView.findViewById(R.id.like_layout); // 点赞布局
                holder.reviewLayout = (RelativeLayout) convertView.findViewById(R.id.review_layout); // 评论布局
                holder.imageAdapter = new ImageAdapter(mContext); // 图片适配器
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The grid adapter and its data are set on every bind because a recycled row may have
            // shown another post.
            holder.gridView.setAdapter(holder.imageAdapter);
            holder.imageAdapter.setmDataList(mImageList.get(position));
            holder.nick.setText(item.getNickname());
            holder.time.setText(item.getCreatetime());
            holder.level.setText(item.getGrade()+"");
            holder.content.setText(item.getContent());
            // Falls back to the small-area text when the post has no location.
            if (TextUtils.isEmpty(item.getLocation())) {
                holder.adress.setText(item.getSmallareas());
            } else {
                holder.adress.setText(item.getLocation());
            }
            // The avatar path from the post is appended to the fixed server prefix.
            BaseApplication.getInstance().imageLoader.displayImage("https://api.example:" + item.getPhoto(), holder.avatar
                    , Utils.setLoaderAvatarImg());
            holder.like.setText(item.getPraisecount() + mContext.getResources().getString(R.string.like));
            holder.review.setText(item.getTotalcomment() + mContext.getResources().getString(R.string.review));
            // Status "1" draws the liked icon; any other value draws the unliked one.
            if (item.getPraisestatus().equals("1")) {
                holder.image.setBackgroundResource(R.drawable.like_d);
            } else {
                holder.image.setBackgroundResource(R.drawable.like_n);
            }
            // 只有自已才可以删除
            if (item.getUserinfoid().equals(mUserItem.getId())) {
                holder.delete.setVisibility(View.VISIBLE);
            } else {
                holder.delete.setVisibility(View.GONE);
            }
            // Positions are rewritten on each bind so the shared click listener reads the row this
            // recycled view now shows.
            holder.delete.setTag(position);
            holder.likeLayout.setTag(position);
            holder.reviewLayout.setTag(position);
            holder.gridView.setTag(position);
            // Opens the full-screen preview with this post's ImageItem list and the tapped picture
            // index; the captured final position ties the listener to this bind.
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int pos, long arg3) {
                    Log.i(TAG, "image pos " + pos);
                    Log.i(TAG, "image position " + position);
                    /**
                     * 大图预览
                     */
                    Intent intentPreview = new Intent(mContext, ImagePreviewDelActivity.class);
                    intentPreview.putExtra("extra_image_items", (Serializable) mImageItemList.get(position));
                    intentPreview.putExtra("selected_image_position", pos);
                    intentPreview.putExtra("extra_from_items", true);
                    startActivity(intentPreview);
                }
            });
            // 点击其它地方
            holder.gridView.setOnTouchBlankPositionListener(new CustomGridView.OnTouchBlankPositionListener(){
                @Override
                public boolean onTouchBlank(MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mIndex = position;
                        Intent intent = new Intent(mContext, TrendDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("item", (Serializable) mTrendList.get(position));
                        bundle.putStringArrayList("image", (ArrayList) mImageList.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    return true;
                }
            });
            // One listener serves all three views; it tells them apart by view id and reads the
            // row from the tag.
            holder.delete.setOnClickListener(mOnClickListener);
            holder.likeLayout.setOnClickListener(mOnClickListener);
            holder.reviewLayout.setOnClickListener(mOnClickListener);
            return convertView;
        }

        public void notifySetChanged() {
            // Plain wrapper around the base adapter's change notification.
            super.notifyDataSetChanged();
        }

        // 监听事件
        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The tag set in getView is an Integer, unboxed here into the row position.
                    int position = (int) v.getTag();
                    switch (v.getId()) {
                        case R.id.like_layout: // 点赞布局
                            Log.i("OnClickListener", "v " + v.getTag(position));
                            mListener.onLikeClick(TrendAdapter.this, v, position);
                            break;
                        case R.id.image_gridview: // 图片
                            mListener.onImageClick(TrendAdapter.this, v, position);
                            break;
                        case R.id.review_layout: // 评论
                            mListener.onReviewClick(TrendAdapter.this, v, position);
                            break;
                        case R.id.trend_delete: // 删除
                            mListener.onDeleteClick(TrendAdapter.this, v, position);
                            break;
                        default:
                            break;
                    }
                }
            }
        };

        /**
         * Caches a row's child views and picture adapter so that binding a recycled row needs no
         * lookups.
         */
        public class ViewHolder {
            ImageView avatar; // 头像
            TextView nick; // 昵称
            TextView time; // 时间
            TextView content; // 内容
            TextView level; // 等级
            TextView adress; // 地址
            TextView delete; // 删除
            TextView like;
            ImageView image;
            TextView review;
            CustomGridView gridView; // 表格列表
            RelativeLayout likeLayout; // 点赞布局
            RelativeLayout reviewLayout; // 评论布局
            ImageAdapter imageAdapter; // 图片适配器
        }
    }
}
