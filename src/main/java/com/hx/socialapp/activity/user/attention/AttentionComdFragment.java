/*
 * Shows the signed-in user's followed commodities as a paged list with pull-to-refresh and
 * load-more. Every load goes through requestAttentionComd, which reads the page from mCurPage.
 * onRefresh sets mCurPage to 0 and onLoadMore derives it from the rows already held. The success
 * callback merges the parsed rows into mComdList, then freshData binds or refreshes CouponAdapter.
 * The callback also updates the refresh layout and the empty-text view. The inner adapter reads
 * the outer list directly, so the list and adapter share state.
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
import com.hx.socialapp.activity.store.CommodityActivity;
import com.hx.socialapp.base.BaseApplication;
import com.hx.socialapp.base.BaseFragment;
import com.hx.socialapp.datastruct.CommodityEntity;
import com.hx.socialapp.datastruct.CommonEntity;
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

public class AttentionComdFragment extends BaseFragment implements RefreshLoadMoreLayout.CallBack {
	private Context mContext;
	private static String TAG = "AttentionComdFragment";
	private static int PAGE_SIZE = 10;
	private CustomListView mListView;
	private RefreshLoadMoreLayout mRefreshLayout;
	private TextView mEmptyText;
	/**
	 * Server-reported count of followed commodities, compared against the list size to decide
	 * whether more pages exist.
	 */
	private int mTotal = 0;
	/**
	 * Zero-based page index sent with the next request; 0 also means "replace the list" rather
	 * than append.
	 */
	private int mCurPage = 0;

	private CouponAdapter mAdapter;

	/**
	 * Single backing list shared by the request callback, the click listener and CouponAdapter.
	 */
	private List<CommodityEntity> mComdList = new ArrayList<CommodityEntity>();

	@Override
	public void onAttach(Activity activity) {
		// Kept here because onCreateView and the request callbacks use it for resources, toasts
		// and intents.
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
		// Load-more starts disabled and is only switched on once a response shows more items than
		// are held.
		mRefreshLayout.init(new RefreshLoadMoreLayout.Config(this).showLastRefreshTime(
						AttentionShopFragment.class).canLoadMore(false));
		String loading = mContext.getResources().getString(R.string.loading);
		// The first page is requested as soon as the view is built, behind a progress indicator
		// that the callbacks hide.
		showProgress(loading);
		requestAttentionComd();

		return v;
	}
	
	@Override
	public void onRefresh() {
		// Page 0 makes the success callback clear the list before adding, so a refresh replaces
		// rather than duplicates rows.
		mCurPage = 0;
		requestAttentionComd();
	}

	@Override
	public void onLoadMore() {
		// Integer division gives the next page. With 20 rows held it requests page 2. With 25 rows
		// it also requests page 2, which refetches that partial page.
		mCurPage = mComdList.size() / PAGE_SIZE;
		requestAttentionComd();
	}

	/**
	 * Creates and attaches the adapter on the first successful load only; later loads just notify
	 * it of the changed list.
	 */
	private void freshData() {
		if (mAdapter == null) {
			mAdapter = new CouponAdapter(mContext);
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifySetChanged();

		// Re-registered on every refresh; each new listener replaces the previous one.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "onClick position" + position);
				// A status of 0 stops navigation and shows a toast instead of opening the
				// commodity screen.
				if (mComdList.get(position).getStatus() == 0) {
					String error = mContext.getResources().getString(
							R.string.commodity_offsales);
					Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
				} else {

					Intent it = new Intent(mContext, CommodityActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("commodityid",
							mComdList.get(position).getId());
					it.putExtras(bundle);
					startActivity(it);
				}
			}
		});
	}

	/**
	 * 获取关注商品列表
	 */
	private void requestAttentionComd() {
		// The user id comes from the object stored under "USER" in AppConfig, so a user must be
		// saved there before this runs.
		String userid = ((UserEntity) AppConfig.readObject(mContext, "USER")).getId();
		// The "1" argument here differs from the "2" the shop fragment sends to the same endpoint,
		// and it selects the commodity list.
		RequestParams params = ParamsUtil.getInstances().getMyAttentionList(
				mCurPage + "", PAGE_SIZE + "", userid, "1" ,ContantUrl.SERVER_VERSION_NAME);// 商品
		BaseApplication.app.httpRequest.xPostjson(mContext, params,
				"https://app.example:9993/sp/myfocus/showMyFocus", new RequestResultJsonCallBack() {
					@Override
					public void onSucess(String result) {
						CommonEntity info;
						// The body is parsed twice: once as a Map to pull out the raw "data"
						// field, once as CommonEntity for the return code, message and count.
						Map map = Constant.getPerson(result, Map.class);
						info = Constant.getPerson(result,
								CommonEntity.class);

						// String concatenation turns a missing "data" entry into the text "null"
						// rather than throwing here.
						String str = "" + map.get("data");
						if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
							if (mCurPage == 0) {
								mComdList.clear();
							}
							// Overwritten on every successful page, so the latest server count
							// wins.
							mTotal = info.getCount();
							List<CommodityEntity> tempList = Constant.getPersons(
									str, CommodityEntity.class);
							mComdList.addAll(tempList);
							freshData();
						} else {
							Toast.makeText(mContext, info.getRtnMsg(),
									Toast.LENGTH_SHORT).show();
						}

						// The page index tells which gesture is in progress, so the matching
						// spinner is stopped.
						if (mCurPage == 0) {
							mRefreshLayout.stopRefresh();
						} else {
							mRefreshLayout.stopLoadMore();
						}
						// Example: with a total of 23, after pages 0 and 1 the list holds 20, so
						// load-more stays on. After page 2 it holds 23 and is turned off.
						if (mComdList.size() >= mTotal) {
							mRefreshLayout.setCanLoadMore(false);
						} else {
							mRefreshLayout.setCanLoadMore(true);
						}

						if (mComdList.size() == 0) {
							mEmptyText.setVisibility(View.VISIBLE);
						} else {
							mEmptyText.setVisibility(View.GONE);
						}
						hideProgress();
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						// On failure the list keeps whatever it already held, and only the
						// spinners, empty text and progress are reset before the error toast.
						if (mCurPage == 0) {
							mRefreshLayout.stopRefresh();
						} else {
							mRefreshLayout.stopLoadMore();
						}

						if (mComdList.size() == 0) {
							mEmptyText.setVisibility(View.VISIBLE);
						} else {
							mEmptyText.setVisibility(View.GONE);
						}

						if (mComdList.size() == 0) {
							mEmptyText.setVisibility(View.VISIBLE);
						} else {
							mEmptyText.setVisibility(View.GONE);
						}

						hideProgress();
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Renders mComdList rows; it holds no data of its own.
	 */
	public class CouponAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public CouponAdapter(Context context) {
			// Overwrites the fragment's mContext with the context passed in.
			mContext = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mComdList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final CommodityEntity info = mComdList.get(position);
			ViewHolder holder;
			// A new row view is inflated only when there is none to recycle; recycled rows reuse
			// the holder stored in their tag.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_attention_commodity, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_attention_commodity_image);
				holder.name = (TextView) convertView
						.findViewById(R.id.item_attention_commodity_name);
				holder.price = (TextView) convertView
						.findViewById(R.id.item_attention_commodity_price);
				holder.sells = (TextView) convertView
						.findViewById(R.id.item_attention_commodity_sells);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The entity's image path is appended to a fixed server prefix and loaded with
			// rounded-image options.
			String imgUrl = "https://app.example:" + info.getImage();
			ImageLoader.getInstance().displayImage(imgUrl, holder.image,
					Utils.setLoaderRoundImg());
			holder.name.setText(info.getName());

			// If the formatted price is "12.50" and the unit "kg", temp is "￥12.50/kg" and end is
			// 6, so only "￥12.50" gets the red span.
			String temp = "￥" + Constant.ConvertDoubleToFormat(info.getPrice()) + "/" + info.getUnit();
			int end = ("￥" + Constant.ConvertDoubleToFormat(info.getPrice())).length();
			holder.price.setText(Constant.setSpaStyle(mContext, temp,
					R.color.red_color, 0, end));

			String sellsStr = mContext.getResources().getString(R.string.sells);
			// The sales count is followed directly by the localized suffix, with no separator
			// added.
			holder.sells.setText(info.getSalescount() + sellsStr);
			return convertView;
		}

		/**
		 * Public wrapper that lets the fragment trigger notifyDataSetChanged.
		 */
		public void notifySetChanged() {
			super.notifyDataSetChanged();
		}

		private class ViewHolder {
			ImageView image;
			TextView name;
			TextView price;
			TextView sells;
		}
	}
}
