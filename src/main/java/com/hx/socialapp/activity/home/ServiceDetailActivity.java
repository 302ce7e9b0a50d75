/*
 * Shows one service organization, passed in the "item" extra, and lists the service items it
 * offers. The header views are filled straight from that entity in initViews. The items are
 * fetched from the server by the organization's id: the response's "data" field is parsed into
 * ServiceDetailEntity objects, which replace mDetailList, and freshData then refreshes the list.
 * The inner adapter reads mDetailList from the activity each time, so replacing the list and
 * notifying the adapter is how new items appear. After each response the empty label is shown or
 * hidden to match the list size.
 */
package com.hx.socialapp.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.ServiceContentEntity;
import com.hx.socialapp.datastruct.ServiceDetailEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class ServiceDetailActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;

    private static final String TAG = "ServiceDetailActivity";

    private TextView mTitleText;
    private TextView mEmptyText;
    private ListView mListView;

    private ImageView mAvatarView;
    private TextView mNameText;
    private TextView mCountText;
    private TextView mAddressText;
    private TextView mDescText;
    private TextView mPhoneText;

    /**
     * Replaced in onCreate by the entity from the intent; its id selects the items requested.
     */
    private ServiceContentEntity mContentItem = new ServiceContentEntity();
    /**
     * Shared with DetailGridAdapter, which reads this field directly.
     */
    private List<ServiceDetailEntity> mDetailList = new ArrayList<>();

    public static final String item = "item";

    private DetailGridAdapter mAdapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        // requestWindowFeature must come before setContentView, and the extra must be read before
        // initViews uses mContentItem.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_service_detail);
        mContentItem = (ServiceContentEntity) getIntent().getSerializableExtra(item);
        initViews();
        String loading = mContext.getResources().getString(R.string.loading);
        showProgress(loading);
        requestContentList();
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
        this.mTitleText = (TextView) findViewById(R.id.title_text);
        this.mEmptyText = (TextView) findViewById(R.id.detail_empty_text);
        this.mAvatarView = (ImageView) findViewById(R.id.detail_avatar);
        this.mNameText = (TextView) findViewById(R.id.detail_name);
        this.mCountText = (TextView) findViewById(R.id.detail_count);
        this.mAddressText = (TextView) findViewById(R.id.detail_address);
        this.mDescText = (TextView) findViewById(R.id.detail_desc);
        this.mPhoneText = (TextView) findViewById(R.id.detail_phone);
        this.mListView = (ListView) findViewById(R.id.detail_listview);

        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.menu_text).setVisibility(View.GONE);
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNameText.setText(mContentItem.getOrgname());
        mAddressText.setText(mContext.getResources().getString(R.string.service_address) + " : " + mContentItem.getAddress());
        mDescText.setText(mContentItem.getIntroduction());
        // The landline is shown when present; otherwise the mobile number is shown.
        if(TextUtils.isEmpty(mContentItem.getTelephone())){
            mPhoneText.setText(mContentItem.getMobilephone());
        }else {
            mPhoneText.setText(mContentItem.getTelephone());
        }
        mCountText.setText(mContext.getResources().getString(R.string.business_count) + mContentItem.getClickcount());
        // The image address is the fixed host prefix followed by the path from getHearpic.
        ImageLoader.getInstance().displayImage("https://hx.example:" + mContentItem.getHearpic(), mAvatarView, Utils.setLoaderRoundImg());
        mTitleText.setText(mContentItem.getOrgname());
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));


    }

    /**
     * 刷新数据
     */
    private void freshData() {
        // Created once; later calls only notify it, since the adapter reads mDetailList itself.
        if (mAdapter == null) {
            mAdapter = new DetailGridAdapter(mContext);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @SuppressLint("HandlerLeak")
    public class DetailGridAdapter extends BaseAdapter {
        private LayoutInflater inflater; // 视图容器

        public DetailGridAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            Log.i("", "mDetailList" + mDetailList.size());
            return mDetailList.size();

        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse their ViewHolder from the tag instead of looking up the views
            // again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_service_detail, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.service_avatar);
                holder.name = (TextView) convertView.findViewById(R.id.service_name);
                holder.price = (TextView) convertView.findViewById(R.id.service_price);
                holder.line=convertView.findViewById(R.id.service_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Hides the divider under the last row only; a reused row gets it back otherwise.
            if (position == mDetailList.size() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            ImageLoader.getInstance().displayImage("https://hx.example:" + mDetailList.get(position).getPic(), holder.image, Utils.setLoaderRoundImg());
            Log.i(TAG, "position" + position);
            Log.i(TAG, "mDetailList.get(position).getName()" + mDetailList.get(position).getName());
            holder.name.setText(mDetailList.get(position).getName());
            // p00 is the currency sign plus the formatted price, and only that prefix is styled
            // red. If the format gives "12.00" and the remark is "hour", the text is "￥12.00/hour"
            // with characters 0 to 6 colored.
            String p00 = "￥" + Constant.ConvertDoubleToFormat(mDetailList.get(position).getPrice());
            holder.price.setText(Constant.setSpaStyle(
                    mContext, p00 + "/" + mDetailList.get(position).getRemark(), R.color.red_color, 0, p00.length()));
            return convertView;
        }

        /**
         * Only delegates to notifyDataSetChanged.
         */
        public void notifySetChanged() {
            super.notifyDataSetChanged();
        }


        public class ViewHolder {
            private ImageView image;
            private TextView name;
            private TextView price;
            private View line;
        }
    }

    private void requestContentList() {
        // Request parameters carry the organization id and the server version name.
        RequestParams getPersonParams = ParamsUtil.getInstances().getServiceContentList(mContentItem.getId(), ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, getPersonParams, "https://hx.example:9999/ad/lifeService/showOrgDetail", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                // The response is parsed twice: as a plain Map to take its "data" field as text,
                // and as CommonEntity for the return code and message.
                Map item = Constant.getPerson(result, Map.class);
                CommonEntity info = Constant.getPerson(result, CommonEntity.class);
                String str = item.get("data") + "";
                // Only a success code replaces the list; on other codes the old list stays and the
                // message is shown.
                if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) { //成功
                    mDetailList = Constant.getPersons(str, ServiceDetailEntity.class);
                    freshData();
                } else {
                    Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_LONG).show();
                }
                // The empty label follows the list size after either outcome.
                if (mDetailList.size() == 0) {
                    mEmptyText.setVisibility(View.VISIBLE);
                } else {
                    mEmptyText.setVisibility(View.GONE);
                }
                hideProgress();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // A failed request keeps any earlier list, so the empty label shows only if
                // nothing was loaded before.
                if (mDetailList.size() == 0) {
                    mEmptyText.setVisibility(View.VISIBLE);
                } else {
                    mEmptyText.setVisibility(View.GONE);
                }
                hideProgress();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
