/*
 * Shows the signed-in user's followed shops as a paged list, following the same request, merge and
 * refresh cycle as the commodity tab. requestAttentionShop posts the current page and parses the
 * reply into mShopList. freshData binds ShopAdapter the first time and only notifies it
 * afterwards. onRefresh resets the page to 0, which clears the list on success. onLoadMore
 * computes the next page from the rows already held. Tapping a row opens ShopActivity for that
 * shop.
 */
package com.hx.socialapp.activity.user.attention;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.activity.store.ShopActivity;
import com.hx.socialapp.base.BaseApplication;
import com.hx.socialapp.base.BaseFragment;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.ShopEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.CustomListView;
import com.hx.socialapp.view.RefreshLoadMoreLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class AttentionShopFragment extends BaseFragment implements RefreshLoadMoreLayout.CallBack {
	private Context mContext;
	private static String TAG = "AttentionShopFragment";
	private static int PAGE_SIZE = 10;
	private CustomListView mListView;
	private RefreshLoadMoreLayout mRefreshLayout;
	private TextView mEmptyText;
	/**
	 * Server-reported total of followed shops; the list size is compared with it to enable or
	 * disable load-more.
	 */
	private int mTotal = 0;
	/**
	 * Zero-based page sent with each request; 0 also tells the success path to clear the list
	 * first.
	 */
	private int mCurPage = 0;

	private ShopAdapter mAdapter;

	/**
	 * Shared by the request callback, the click listener and ShopAdapter, which reads it directly.
	 */
	private List<ShopEntity> mShopList = new ArrayList<ShopEntity>();

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.myattention_list_layout, container,
				false);

		mEmptyText = (TextView) v.findViewById(R.id.myattention_empty_text);
		mListView = (CustomListView) v.findViewById(R.id.myattention_listview);
		mRefreshLayout = (RefreshLoadMoreLayout) v
				.findViewById(R.id.myattention_refresh_layout);
		// Load-more is disabled until a response shows that the server holds more shops than are
		// loaded.
		mRefreshLayout.init(new RefreshLoadMoreLayout.Config(this).showLastRefreshTime(
						AttentionShopFragment.class).canLoadMore(false));
		String loading = mContext.getResources().getString(R.string.loading);
		showProgress(loading);
		// The first page loads immediately, with a progress indicator that both callbacks hide.
		requestAttentionShop();

		return v;
	}
	
	@Override
	public void onRefresh() {
		// Resetting to page 0 makes the next success replace the list instead of appending to it.
		mCurPage = 0;
		requestAttentionShop();
	}

	@Override
	public void onLoadMore() {
		// Example: 10 rows held gives page 1, and 15 rows also gives page 1, so a partly filled
		// page is requested again.
		mCurPage = mShopList.size() / PAGE_SIZE;
		requestAttentionShop();
	}

	/**
	 * Creates and attaches the adapter on the first successful load; later loads only notify it.
	 */
	private void freshData() {
		if (mAdapter == null) {
			mAdapter = new ShopAdapter(mContext);
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifySetChanged();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "onClick position" + position);
				Intent it = new Intent(mContext, ShopActivity.class);
				Bundle bundle = new Bundle();
				// The shop id is passed under the key "id" as a string extra for ShopActivity.
				bundle.putString("id", mShopList.get(position).getId());
				it.putExtras(bundle);
				startActivity(it);
			}
		});
	}

	/**
	 * 获取关注商家列表
	 */
	private void requestAttentionShop() {
		// Requires a UserEntity stored under "USER" in AppConfig; its id identifies whose followed
		// shops are fetched.
		String userid = ((UserEntity) AppConfig.readObject(mContext, "USER")).getId();
		RequestParams params = ParamsUtil.getInstances().getMyAttentionList(
				mCurPage + "", PAGE_SIZE + "", userid, "2",ContantUrl.SERVER_VERSION_NAME);//商家
		BaseApplication.app.httpRequest.xPostjson(mContext, params,
				"https://app.example:9993/sp/myfocus/showMyFocus", new RequestResultJsonCallBack() {
					@Override
					public void onSucess(String result) {
						CommonEntity info;
						// One parse as a Map extracts the raw "data" field; the CommonEntity parse
						// supplies the return code and count.
						Map map = Constant.getPerson(result, Map.class);
						info = Constant.getPerson(result,
								CommonEntity.class);

						String str = "" + map.get("data");
						// On a non-success code the list and total are left unchanged and no
						// message is shown; only the spinner and flags below are updated.
						if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
							if (mCurPage == 0) {
								mShopList.clear();
							}
							mTotal = info.getCount();
							List<ShopEntity> tempList = Constant.getPersons(
									str, ShopEntity.class);
							mShopList.addAll(tempList);
							freshData();
						}

						// Page 0 means a refresh is in progress, and any other page means
						// load-more, so the matching spinner is stopped.
						if (mCurPage == 0) {
							mRefreshLayout.stopRefresh();
						} else {
							mRefreshLayout.stopLoadMore();
						}
						// Example: with a total of 12, the first page leaves 10 rows and keeps
						// load-more on. The next page brings 12 and turns it off.
						if (mShopList.size() >= mTotal) {
							mRefreshLayout.setCanLoadMore(false);
						} else {
							mRefreshLayout.setCanLoadMore(true);
						}

						if (mShopList.size() == 0) {
							mEmptyText.setVisibility(View.VISIBLE);
						} else {
							mEmptyText.setVisibility(View.GONE);
						}
						hideProgress();
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						if (mCurPage == 0) {
							mRefreshLayout.stopRefresh();
						} else {
							mRefreshLayout.stopLoadMore();
						}
						// The failure path re-applies the same load-more rule, using the last
						// known total.
						if (mShopList.size() >= mTotal) {
							mRefreshLayout.setCanLoadMore(false);
						} else {
							mRefreshLayout.setCanLoadMore(true);
						}

						if (mShopList.size() == 0) {
							mEmptyText.setVisibility(View.VISIBLE);
						} else {
							mEmptyText.setVisibility(View.GONE);
						}
						
						hideProgress();
						
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Binds each mShopList entry to a row showing its image, shop name and category id.
	 */
	public class ShopAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ShopAdapter(Context context) {
			// Overwrites the fragment's mContext with the supplied context.
			mContext = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mShopList.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ShopEntity info = mShopList.get(position);
			ViewHolder holder;
			// Inflates a new row only when there is no recycled view; otherwise the holder is
			// taken from the view's tag.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_attention_shop, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_attention_shop_image);
				holder.name = (TextView) convertView
						.findViewById(R.id.item_attention_shop_name);
				holder.type = (TextView) convertView
						.findViewById(R.id.item_attention_shop_type);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The image path is appended to a fixed server prefix and loaded with rounded-image
			// options.
			String imgUrl = "https://app.example:" + info.getImage();
			ImageLoader.getInstance().displayImage(imgUrl, holder.image,
					Utils.setLoaderRoundImg());
			holder.name.setText(info.getShopname());
			
			// The raw category id is shown as the row's type text.
			holder.type.setText(info.getShopcatid());		
			return convertView;
		}

		public void notifySetChanged() {
			super.notifyDataSetChanged();
		}

		private class ViewHolder {
			ImageView image;
			TextView name;
			TextView type;
		}
	}
}
