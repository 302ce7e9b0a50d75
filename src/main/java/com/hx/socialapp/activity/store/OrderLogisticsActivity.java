/*
 * Shows delivery tracking for an order passed in the intent as a serializable "order" extra.
 * onCreate fills the header from the order. If its shipper code or logistic code is empty, it
 * shows an error text instead of querying. Otherwise it opens a progress dialog and posts both
 * codes to the tracking endpoint. The parsed reply is stored in mTrackItem, which the inner
 * TrackAdapter reads directly for its count and rows, drawing the traces newest first as a
 * vertical timeline. An empty trace list shows the reply's reason text in place of the list.
 * initJsonData and initDatas read and parse a bundled JSON asset, then call freshTrack.
 */
package com.hx.socialapp.activity.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.OrderParentEntity;
import com.hx.socialapp.datastruct.TracesEntity;
import com.hx.socialapp.datastruct.TrackEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.xutils.http.RequestParams;

public class OrderLogisticsActivity extends BaseActivity implements
		OnClickListener {
	private static final String TAG = "OrderLogisticsActivity";

	private Context mContext;

	private TextView mTitleText;
	private TextView mShopNameText, mOrderNumberText, mOrderTimeText,
			mOrderTrackText, mEmptyText;
	private ListView mTrackListView;
	private TrackAdapter mTrackAdapter;

	/**
	 * Read from the "type" extra, defaulting to 0.
	 */
	private int mType = 0;
	/**
	 * Replaced in onCreate by the "order" extra before initViews reads its fields.
	 */
	private OrderParentEntity mOrderItem = new OrderParentEntity();
	/**
	 * Shared with TrackAdapter, which reads its traces on every count and row. The success
	 * callback replaces it before refreshing the list.
	 */
	private TrackEntity mTrackItem = new TrackEntity();
	
	/**
	 * Intent extra keys; onCreate reads "order" and "type".
	 */
	public static final String order = "order";
	public static final String shop = "shop";
	public static final String count = "count";
	public static final String type = "type";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_orderlogistics);
		mOrderItem = (OrderParentEntity) getIntent().getSerializableExtra(
				order);
		mType = getIntent().getIntExtra(type, 0);
		initViews();
		// Both codes are the request parameters, so the query is skipped when either is empty.
		if (TextUtils.isEmpty(mOrderItem.getShipperCode()) || TextUtils.isEmpty(mOrderItem.getLogisticCode())) {
			mEmptyText.setText("订单信息出错");
			mEmptyText.setVisibility(View.VISIBLE);
			mTrackListView.setVisibility(View.GONE);
		} else {
			String content = mContext.getResources().getString(R.string.loading);
			showProgress(content);
			requestOrderTrack();
		}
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

		mEmptyText = (TextView) findViewById(R.id.logistics_empty_text);
		mOrderNumberText = (TextView) findViewById(R.id.logistics_order_number);
		mOrderTimeText = (TextView) findViewById(R.id.logistics_order_time);
		mShopNameText = (TextView) findViewById(R.id.logistics_shop_name);
		mOrderTrackText = (TextView) findViewById(R.id.logistics_track_number);
		mTrackListView = (ListView) findViewById(R.id.logistics_track_listview);

		findViewById(R.id.menu_text).setVisibility(View.GONE);
		findViewById(R.id.title_layout).setBackgroundColor(
				getResources().getColor(R.color.white));

		findViewById(R.id.back_image).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mTitleText.setTextColor(mContext.getResources().getColor(
				R.color.title_color));
		mTitleText.setText(mContext.getResources().getString(
				R.string.store_order_logistics_info));

		// Header lines are built by prefixing each order field with its string resource label.
		mOrderNumberText.setText(mContext.getResources().getString(
				R.string.store_order_number)
				+ mOrderItem.getOrderno());
		
		mOrderTimeText.setText(mContext.getResources().getString(
				R.string.store_order_create_time)
				+ mOrderItem.getCreatetime());
		mShopNameText.setText(mOrderItem.getShopname());
		mOrderTrackText.setText(mContext.getResources().getString(
				R.string.store_order_logistics_number)
				+ " : "
				+ mOrderItem.getLogisticCode());
	}

	@Override
	public void onClick(View v) {

	}

	// 加载物流信息
	private void freshTrack(){
				
		// The adapter is created once and reused; later calls only tell the list its data changed.
		// The item click listener is set again on each call and does nothing.
		if (mTrackAdapter == null) {
			mTrackAdapter = new TrackAdapter(mContext);
			mTrackListView.setAdapter(mTrackAdapter);
		}
		mTrackAdapter.notifySetChanged();
		mTrackListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
			}
		});
	}
	
	/**
	 * Reads assets/b.json through the class loader in 10240-byte chunks. Each chunk is decoded as
	 * GBK and appended. An IOException is only printed, and initDatas is then not called.
	 */
	private void initJsonData() {
		StringBuffer sb = new StringBuffer();
		InputStream is = null;
		try {
			is = mContext.getClass().getClassLoader()
					.getResourceAsStream("assets/b.json");
			String str = "";
			byte[] buf = new byte[1024 * 10];
			int len = -1;
			while ((len = is.read(buf)) != -1) {
				str = new String(buf, 0, len, "gbk");
				sb.append(str);
			}
			is.close();
			initDatas(sb.toString());
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Parses the text into a Map and a TrackEntity held in local variables, then refreshes the
	 * list. The list itself reads the field mTrackItem.
	 */
	private void initDatas(String str) {
		Log.i(TAG,"initDatasinitDatasinitDatasinitDatasinitDatas"+str);
		Map<String, String> type = Constant.getPerson(str,
				Map.class);
		TrackEntity mTrackItem = Constant.getPerson(str,
				TrackEntity.class);
		freshTrack();
	}

	private void requestOrderTrack() {
		RequestParams params = ParamsUtil.getInstances().orderLogistics(
				mOrderItem.getShipperCode(),
				mOrderItem.getLogisticCode(),
				ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, params,
				"https://api.example:9888/admin/orders/queryKdNiaoTrack",
				new RequestResultJsonCallBack() {

					@Override
					public void onSucess(String result) {
						// The field is assigned before freshTrack so the adapter sees the new
						// traces. When getSuccess is false, a toast is shown, but the empty-list
						// check below still runs. That check needs getTraces to return a list.
						mTrackItem = Constant.getPerson(
								result, TrackEntity.class);
						if (mTrackItem.getSuccess()) {
							freshTrack();
						} else {
							Toast.makeText(mContext, "物流信息出错",
							Toast.LENGTH_SHORT).show();
						}
						// With no traces, the server's reason replaces the list. With one or more
						// traces, the list is shown and the text hidden.
						if (mTrackItem.getTraces().size() == 0) {

							mEmptyText.setText(mTrackItem.getReason());
							mEmptyText.setVisibility(View.VISIBLE);
							mTrackListView.setVisibility(View.GONE);
						} else {
							mEmptyText.setVisibility(View.GONE);
							mTrackListView.setVisibility(View.VISIBLE);
						}

						// Closed after the views are updated, on both the success and the
						// error-flag paths.
						hideProgress();
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						// The error message fills the empty text as well as the toast, so it stays
						// visible after the toast fades.
						hideProgress();
						mEmptyText.setText(errorMsg);
						mEmptyText.setVisibility(View.VISIBLE);
						mTrackListView.setVisibility(View.GONE);
						Toast.makeText(mContext, errorMsg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	public class TrackAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public TrackAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// The count is read live from mTrackItem, so replacing the field and notifying is
			// enough to redraw.
			Log.i(TAG,
					"mTrackList.get(index).size()" + mTrackItem.getTraces().size());
			return mTrackItem.getTraces().size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are built in getView from mTrackItem, not through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row inflates the layout and caches its views in a ViewHolder tag. A recycled
			// row takes its holder back from that tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_logistics_track,
						null);
				holder = new ViewHolder();
				holder.up = convertView.findViewById(R.id.view_up);
				holder.image = (ImageView) convertView
						.findViewById(R.id.status_image);
				holder.down = convertView.findViewById(R.id.view_down);
				holder.place = (TextView) convertView
						.findViewById(R.id.item_logistics_track_place);
				holder.time = (TextView) convertView
						.findViewById(R.id.item_logistics_track_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Newest trace first
			int length = mTrackItem.getTraces().size();
			// Reverses the order: with 5 traces, position 0 maps to index 4, and position 4 maps
			// to index 0.
			int index = length-position-1;
			TracesEntity mTrackTraces = mTrackItem.getTraces().get(index);

			// The top row hides its upper connector and gets a green lower line and green dot. Row
			// 1 gets a green upper connector that joins the top row. The others are gray. Every
			// branch sets each property because recycled rows keep earlier values; for example,
			// the else branch must make a hidden upper connector visible again.
			if (position == 0) {
				holder.up.setVisibility(View.GONE);
				holder.down.setBackgroundColor(mContext.getResources()
						.getColor(R.color.green_color));
				holder.image.setBackgroundResource(R.drawable.icon_greenround);
			} else {
				holder.down.setBackgroundColor(mContext.getResources()
						.getColor(R.color.line_color));
				if (position == 1) {
					holder.up.setBackgroundColor(mContext.getResources()
							.getColor(R.color.green_color));
				} else {
					holder.up.setBackgroundColor(mContext.getResources()
							.getColor(R.color.line_color));
				}
				holder.image.setBackgroundResource(R.drawable.icon_grayround);
				holder.up.setVisibility(View.VISIBLE);
			}
			String track = mContext.getResources().getString(
					R.string.store_order_logistics_track);
			
			// The place text is the track label resource followed by the trace's station text.
			holder.place.setText(track
					+ mTrackTraces.getAcceptStation());
			holder.time.setText(mTrackTraces.getAcceptTime());
			

			return convertView;
		}

		/**
		 * Public wrapper that forwards to notifyDataSetChanged; freshTrack calls it to redraw.
		 */
		public void notifySetChanged() {
			super.notifyDataSetChanged();
		}

		/**
		 * Holds a row's views so recycled rows skip repeated findViewById lookups.
		 */
		private class ViewHolder {
			View up, down;
			ImageView image;
			TextView place;
			TextView time;
		}

	}

}
