/*
 * Shows the users held in a UserListEntity passed through the Intent as a grid of photo and
 * nickname tiles, under a title also taken from the Intent. onCreate reads both extras and takes
 * the user list from the entity before building any views, because GridAdapter and the item click
 * handler both read mUserList directly. Tapping a tile opens FriendDetailActivity for the user at
 * that grid position.
 */
package com.hx.socialapp.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hx.socialapp.R;
import com.hx.socialapp.activity.social.FriendDetailActivity;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.datastruct.UserListEntity;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.CustomGridView;

import java.util.ArrayList;
import java.util.List;

public class ActivityDetailEnroll extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ActivityDetailEnroll";

    private Context mContext;

    private RelativeLayout mTitleLayout;
    private TextView mTitleText;
    private String mTitleStr;

    private CustomGridView mListView;
    private GridAdapter mAdapter;

    /**
     * Replaced in onCreate by the Intent's serializable extra; the empty entity here is only the
     * initial value.
     */
    private UserListEntity mItem = new UserListEntity();

    /**
     * Shared by GridAdapter and the click listener; grid positions index straight into it, so both
     * must see the same list.
     */
    private List<UserEntity> mUserList = new ArrayList<UserEntity>();

    /**
     * Intent extra keys for the UserListEntity and the screen title.
     */
    public static final String item = "item";
    public static final String title = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_detail_enroll);
        mTitleStr = getIntent().getStringExtra(title);
        // The cast expects a UserListEntity under the item key, and getList is called on it at
        // once, so callers must supply this extra.
        mItem = (UserListEntity) getIntent().getSerializableExtra(item);
        mUserList = mItem.getList();
        initViews();
        // Runs after initViews because it sets the adapter on mListView, which initViews looks up.
        initView();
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
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mListView = (CustomGridView) findViewById(R.id.detail_enroll_gridview);
        findViewById(R.id.menu_text).setVisibility(View.GONE);

        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleText.setText(mTitleStr);
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));
        mTitleLayout.setBackgroundColor(getResources().getColor(R.color.white));


    }

    private void initView() {

        // The adapter is created only once; any later call just refreshes it.
        if (mAdapter == null) {
            mAdapter = new GridAdapter(mContext);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                Log.i(TAG, "NumberListView position " + position);
                {
                    // The friend id comes from the user at the tapped position, and type is always
                    // passed as 0.
                    Intent intent = new Intent(mContext, FriendDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("friendid", mUserList.get(position).getId());
                    bundle.putInt("type", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        v.getId();

    }

    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public GridAdapter(Context context) {

            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The tile count follows the size of mUserList.
            return mUserList.size();
        }

        /**
         * Neither getItem nor getItemId is used for lookups here; the click handler reads
         * mUserList by position instead.
         */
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

            // Recycled views carry their ViewHolder in the tag, so child views are looked up only
            // when a tile is first inflated.
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_activity_enroll, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.enroll_image);
                holder.text = (TextView) convertView.findViewById(R.id.enroll_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text.setText(mUserList.get(position).getNickname());
            // The photo path is appended to a fixed server prefix, with the failure and loading
            // drawables for the image.
            app.imageLoader.displayImage("https://social.example:" + mUserList.get(position).getPhoto(), holder.image,
                    Utils.setImageLoaderImg(R.drawable.pic_loading_shop_fail, R.drawable.pic_loading_shop, 20));

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
            public TextView text;
        }

        /**
         * A plain pass-through to notifyDataSetChanged.
         */
        public void notifySetChanged() {
            super.notifyDataSetChanged();
        }

    }
}
