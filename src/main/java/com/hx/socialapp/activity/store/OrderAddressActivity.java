/*
 * Loads the signed-in user's saved delivery addresses from the server and lets the user pick one,
 * add, edit or delete one, or make one the default. onResume shows a progress dialog and reloads
 * the list, so returning from the edit screen refreshes it. The response fills mAddressList and
 * the index fields, and freshAddress binds them through the inner AddressAdapter, which reads the
 * activity's fields directly. Row buttons set an index field before calling the delete or default
 * request, and that request then reads the index. With type 1 a row tap changes the default;
 * otherwise the tapped address goes back to the caller and the screen closes.
 */
package com.hx.socialapp.activity.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.activity.user.attention.AttentionShopFragment;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.OrderAddressEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.interfaces.OnReviewClickListener;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.view.RefreshLoadMoreLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 地址管理
 */
public class OrderAddressActivity extends BaseActivity implements View.OnClickListener, RefreshLoadMoreLayout.CallBack {
	private final static String TAG = "OrderAddressActivity";

	private Context mContext;

	private AddressAdapter mAddressAdapter; // 地址适配器
	private TextView mTitleText; // 标题
	private TextView mEmptyText; // 空提示
	private RelativeLayout mAddLayout; // 添加按钮
	private ListView mAddressListView; // 地址列表
	private RefreshLoadMoreLayout mRefreshLayout; // 刷新布局

	/**
	 * -1 when none. Set to the row whose id matches the address passed in through the item extra,
	 * and only that row shows its image layout.
	 */
	private int mSIndex = -1; // 选择Item,只用于显示layout
	/**
	 * Set by a row's delete button just before requestAddressDelete, which reads it to get the
	 * address id and the row to remove.
	 */
	private int mDIndex = -1; // 删除Item
	/**
	 * Row last confirmed as default (sortorder 1). requestAddressDefault uses it to clear the old
	 * default, and to roll back mNowIndex when the change fails.
	 */
	private int mOrgIndex = -1; // 原始默认Item,只用于选择checkbox
	/**
	 * Row chosen as the new default, or the tapped row when a selection is returned. Set before
	 * requestAddressDefault, which sends this row's id.
	 */
	private int mNowIndex = -1; // 选择默认Item
	/**
	 * Read from the type extra and 0 when absent. With 1 a row tap changes the default; with 0 a
	 * tap returns the row, and only in this mode can a non-default checkbox be clicked.
	 */
	private int mType = 0; // 界面类型

	/**
	 * Intent extra keys: item carries an OrderAddressEntity, index its list position, and type the
	 * screen mode.
	 */
	public static final String index = "index";// 参数键
	public static final String item = "item";// 参数键
	public static final String type = "type";// 参数键

	private OrderAddressEntity mAddressItem = new OrderAddressEntity(); // 地址条目
	private List<OrderAddressEntity> mAddressList = new ArrayList<OrderAddressEntity>(); // 地址列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		setContentView(R.layout.activity_orderaddress);

		// Null when the caller passes no address; requestOrderAddress checks for null before
		// matching ids.
		mAddressItem = (OrderAddressEntity) getIntent().getSerializableExtra(item);
		Log.i(TAG, "mAddressItem"+mAddressItem);
		mType = getIntent().getIntExtra(type, 0);

		initViews(); // 初始化控件
		Log.i(TAG, "onCreateonCreate");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResumeonResume");
		// Runs on first show and again on each return from the edit screen, so new or changed
		// addresses appear. The progress shown here is hidden in both callbacks of
		// requestOrderAddress.
		String load = mContext.getResources().getString(R.string.loading);
		showProgress(load);
		requestOrderAddress(); // 请求条目
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mEmptyText = (TextView) findViewById(R.id.order_address_empty_text);
		mAddLayout = (RelativeLayout) findViewById(R.id.order_address_add_layout);
		mAddressListView = (ListView) findViewById(R.id.order_address_listview);
		mRefreshLayout = (RefreshLoadMoreLayout) findViewById(R.id.order_address_refresh_layout);
		// Load-more is turned off, so only pull-to-refresh reaches onRefresh.
		mRefreshLayout.init(new RefreshLoadMoreLayout.Config(this).showLastRefreshTime(AttentionShopFragment.class)
				.canLoadMore(false));
		findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mTitleText.setTextColor(mContext.getResources().getColor(R.color.title_color));
		mTitleText.setText(mContext.getResources().getString(R.string.store_order_address));
		mAddLayout.setOnClickListener(this);
	}

	/**
	 * 刷新地址列表
	 */
	private void freshAddress() {
		// The adapter is created once; later refreshes only notify it. getView reads the
		// mAddressList field, which requestOrderAddress replaces on each successful load.
		if (mAddressAdapter == null) {
			mAddressAdapter = new AddressAdapter(mContext);
			mAddressListView.setAdapter(mAddressAdapter);
		}
		mAddressAdapter.setListView(mAddressListView);
		mAddressAdapter.notifySetChanged();

		// With type 1 a tap on any row other than the current default starts
		// requestAddressDefault. Otherwise the tapped address and its index go back as RESULT_OK
		// data.
		mAddressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, final int position, long arg3) {
				Log.i(TAG, "onItemClick");
				if (mType == 1) {
					if (position != mNowIndex) {
						String load = mContext.getResources().getString(R.string.loading);
						showProgress(load);
						mNowIndex = position;
						requestAddressDefault();
					}
				} else {
					mNowIndex = position;
					OrderAddressEntity info = mAddressList.get(mNowIndex);
					Intent intent = new Intent(mContext, ShopOrderActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(item, info);
					bundle.putInt(index, mNowIndex);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_address_add_layout: {
			// 添加地址
			String title = mContext.getResources().getString(R.string.store_order_address_add);
			// For a new address only the title is passed, with no item.
			Intent intent = new Intent(mContext, OrderAddressEditActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			intent.putExtras(bundle);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 请求地址管理列表
	 */
	private void requestOrderAddress() {
		String userid = ((UserEntity) AppConfig.readObject(mContext, "USER")).getId();
		final RequestParams params = ParamsUtil.getInstances().getMyAddressList(userid, ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, params, "https://shop.example:9993/sp/shop/getOrderAddress", new RequestResultJsonCallBack() {

			@Override
			public void onSucess(String result) {
				// The response is parsed twice: as a Map to pull out the raw data field, and as
				// CommonEntity for the return code and message.
				Map item = Constant.getPerson(result, Map.class);
				CommonEntity info = Constant.getPerson(result, CommonEntity.class);
				String str = "" + item.get("data");
				if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					mAddressList = Constant.getPersons(str, OrderAddressEntity.class);
					// A single pass sets mSIndex to the address passed in, matched by id, and sets
					// mNowIndex and mOrgIndex to the row with sortorder 1. If several rows have
					// sortorder 1, the last one wins.
					for (int i = 0; i < mAddressList.size(); i++) {
						if (mAddressItem != null && !TextUtils.isEmpty(mAddressItem.getId())
								&& mAddressItem.getId().equals(mAddressList.get(i).getId())) {
							mSIndex = i;
						}
						if (mAddressList.get(i).getSortorder() == 1) {
							mNowIndex = i;
							mOrgIndex = i;
						}
					}
					freshAddress();
				} else {
					Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_SHORT).show();
				}
				// Runs on both success and server error. It stops the refresh spinner and shows
				// the empty hint when the list has no addresses.
				mRefreshLayout.stopRefresh();
				if (mAddressList.size() == 0) {
					mEmptyText.setVisibility(View.VISIBLE);
				} else {
					mEmptyText.setVisibility(View.GONE);
				}
				hideProgress();
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				// On a network failure the previous list stays, so the empty hint reflects
				// whatever was loaded before.
				mRefreshLayout.stopRefresh();
				if (mAddressList.size() == 0) {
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
	 * 请求删除地址条目
	 */
	private void requestAddressDelete() {
		// mDIndex must already hold a valid row, set by that row's delete button.
		String addressid = mAddressList.get(mDIndex).getId();
		final RequestParams params = ParamsUtil.getInstances().addressDelete(addressid, ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, params, "https://shop.example:9993/sp/shop/delAddress", new RequestResultJsonCallBack() {

			@Override
			public void onSucess(String result) {
				CommonEntity info = Constant.getPerson(result, CommonEntity.class);
				if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					// The row is removed only after the server confirms. Indices after the removed
					// row then shift down one, and an index that pointed at it becomes -1.
					// Example: with four rows, mSIndex 3 and mNowIndex 2, deleting row 1 gives
					// mSIndex 2, and mNowIndex and mOrgIndex 1.
					mAddressList.remove(mDIndex);
					if (mAddressList.size() == 0) {
						mSIndex = -1;
						mNowIndex = -1;
						mOrgIndex = -1;
					} else {
						if (mDIndex == mSIndex) {
							mSIndex = -1;
						} else if (mSIndex > mDIndex) {
							mSIndex -= 1;
						}
						if (mDIndex == mNowIndex) {
							mNowIndex = -1;
							mOrgIndex = -1;
						} else if (mNowIndex > mDIndex) {
							mNowIndex -= 1;
							mOrgIndex = mNowIndex;
						}
						mDIndex = -1;
					}
					// A full rebind is needed so the rows after the removed one show and capture
					// their new positions in their click handlers.
					mAddressAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_SHORT).show();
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

	/**
	 * 请求更换默认地址
	 */
	private void requestAddressDefault() {
		String userinfoid = ((UserEntity) AppConfig.readObject(mContext, "USER")).getId();
		// The caller has already set mNowIndex to the row to make default.
		String addressid = mAddressList.get(mNowIndex).getId();
		final RequestParams params = ParamsUtil.getInstances().addressDefault(userinfoid, addressid, ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, params, "https://shop.example:9993/sp/shop/defaultAddress", new RequestResultJsonCallBack() {

			@Override
			public void onSucess(String result) {
				CommonEntity info = Constant.getPerson(result, CommonEntity.class);
				if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					Log.i(TAG, "ORDER_ADDRESS_DEFAULT");
					// On success sortorder 1 moves from the old row to the new one in the local
					// data, so later rebinds in getView agree. updateItem then flips the
					// checkboxes of visible rows without a full rebind.
					if (mOrgIndex != -1) {
						mAddressList.get(mOrgIndex).setSortorder(0);
					}
					mAddressList.get(mNowIndex).setSortorder(1);
					mAddressAdapter.updateItem();
				} else {
					// When the server refuses or the request fails, mNowIndex returns to the
					// confirmed default, so tapping the same row again retries.
					mNowIndex = mOrgIndex;
					Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_SHORT).show();
				}
				hideProgress();
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				mNowIndex = mOrgIndex;
				hideProgress();
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Binds the rows of mAddressList, while the list and all selection indices stay in the outer
	 * activity's fields.
	 */
	public class AddressAdapter extends BaseAdapter {
		private OnReviewClickListener mListener; // 点击回调
		private ListView listView;
		private LayoutInflater mInflater;

		public AddressAdapter(Context context) {
			super();
			mContext = context;
			this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		};

		public void setOnClickListener(OnReviewClickListener listener) {
			this.mListener = listener;
		}

		public void setListView(ListView lisv) {
			listView = lisv;
		}

		/**
		 * Converts adapter positions to child indices by subtracting the first visible position,
		 * because the ListView holds children only for on-screen rows. Example: first visible 3
		 * and mOrgIndex 5 give child 2, which is unchecked; mNowIndex 4 gives child 1, which is
		 * checked. Off-screen rows get the right state from sortorder when next bound. The method
		 * ends by making mNowIndex the confirmed default.
		 */
		private void updateItem() {
			if (listView != null) {
				Log.i(TAG, "mOrgIndex" + mOrgIndex);
				int visiblePosition = listView.getFirstVisiblePosition();
				Log.i(TAG, "visiblePosition" + visiblePosition);
				if (mOrgIndex != -1 && mOrgIndex >= visiblePosition
						&& mOrgIndex - visiblePosition < listView.getChildCount()) {
					int index;
					if (mOrgIndex < visiblePosition) {
						index = mOrgIndex;
					} else {
						index = mOrgIndex - visiblePosition;
					}
					Log.i(TAG, "listView" + listView.getChildCount());
					View oview = listView.getChildAt(index);
					Log.i(TAG, "oview" + oview);
					((CheckBox) oview.findViewById(R.id.item_order_address_checkbox)).setChecked(false);
				}

				// getChildAt returns null for an off-screen position, hence the null check.
				View nview = listView.getChildAt(mNowIndex - visiblePosition);
				if (nview != null) {
					((CheckBox) nview.findViewById(R.id.item_order_address_checkbox)).setChecked(true);
				}
				mOrgIndex = mNowIndex;
			}
		}

		@Override
		public int getCount() {
			return mAddressList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply list positions.
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			final OrderAddressEntity info = mAddressList.get(position);
			// Recycled rows reuse their holder. Each binding below therefore sets both the visible
			// and gone states and the checked and unchecked states, or a reused row would keep the
			// last row's state.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.item_order_address, null);

				holder = new ViewHolder();

				holder.checkbox = (CheckBox) convertView.findViewById(R.id.item_order_address_checkbox);
				holder.name = (TextView) convertView.findViewById(R.id.item_order_address_name);
				holder.area = (TextView) convertView.findViewById(R.id.item_order_address_area);
				holder.detail = (TextView) convertView.findViewById(R.id.item_order_address_detail);
				holder.phone = (TextView) convertView.findViewById(R.id.item_order_address_phone);
				holder.edit = (TextView) convertView.findViewById(R.id.item_order_address_edit);
				holder.delete = (TextView) convertView.findViewById(R.id.item_order_address_delete);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.item_order_address_image_layout);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(info.getUsername());
			// The area line joins province, city, area and small area with no separator.
			holder.area.setText(info.getProvince()+info.getCity()+info.getArea()+info.getSmallareas());
			holder.detail.setText(info.getAddress());
			holder.phone.setText(info.getMobilephone());
			if (mSIndex == position) {
				holder.layout.setVisibility(View.VISIBLE);
			} else {
				holder.layout.setVisibility(View.GONE);
			}
			Log.i(TAG, "info.getSortorder()"+info.getSortorder());
			Log.i(TAG, "info.mType"+mType);
			// The default row's checkbox is checked and not clickable. Other rows become clickable
			// only when type is 0, and a click there requests the default change.
			if (info.getSortorder() == 1) {
				holder.checkbox.setChecked(true);
				holder.checkbox.setClickable(false);
			} else {
				holder.checkbox.setChecked(false);
				if (mType == 0) {
					holder.checkbox.setClickable(true);
					final ViewHolder clickedHolder = holder;
					holder.checkbox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Log.i(TAG, "checkbox setOnClickListener"+clickedHolder.checkbox.isClickable());
							if (mNowIndex != position) {
								mNowIndex = position;
								requestAddressDefault();
							}
						}
					});
				} else {
					holder.checkbox.setClickable(false);
				}
			}
			// Edit passes this row's address and the edit title. Any change shows up through the
			// reload in onResume.
			holder.edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Log.i(TAG, "edit setOnClickListener");
					String title = mContext.getResources().getString(R.string.store_order_address_edit);
					Intent intent = new Intent(mContext, OrderAddressEditActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(item, mAddressList.get(position));
					bundle.putString("title", title);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			// Delete shows the progress dialog first; requestAddressDelete hides it in both
			// callbacks.
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Log.i(TAG, "delete setOnClickListener");
					String load = mContext.getResources().getString(R.string.loading);
					showProgress(load);
					mDIndex = position;
					requestAddressDelete();
				}
			});

			return convertView;
		}

		/**
		 * 更新
		 */
		public void notifySetChanged() {
			super.notifyDataSetChanged();
		}

		private class ViewHolder {
			CheckBox checkbox; // 选择框
			TextView name; // 名字
			TextView area; // 区域
			TextView detail; // 地址
			TextView phone; // 电话
			TextView edit; // 编辑
			TextView delete; // 删除
			RelativeLayout layout;
		}

	}

	@Override
	public void onRefresh() {
		requestOrderAddress();
	}

	@Override
	public void onLoadMore() {
	}
}
