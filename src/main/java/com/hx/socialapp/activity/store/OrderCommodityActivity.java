/*
 * Shows a read-only list of the commodities in an order. onCreate takes a ShopCartListEntity
 * passed in the intent under the key item and keeps its list in mCommodityList. initViews then
 * sets up the title bar and back button, and freshCommodity attaches a CommodityAdapter that draws
 * each entry with its image, name, price per unit and quantity. The adapter reads the outer
 * activity's list directly, so the list must be set before freshCommodity runs.
 */
package com.hx.socialapp.activity.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hx.socialapp.Constant;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.ShopCartEntity;
import com.hx.socialapp.datastruct.ShopCartListEntity;
import com.hx.socialapp.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单商品清单
 * 
 */
public class OrderCommodityActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "OrderCommodityActivity";
	private Context mContext;
	/**
	 * Intent extra key under which a caller puts the ShopCartListEntity to display.
	 */
	public static final String item = "item";
	private CommodityAdapter mCommodityAdapter;
	private TextView mTitleText;
	private ListView mCommodityListView;
	private List<ShopCartEntity> mCommodityList = new ArrayList<ShopCartEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = OrderCommodityActivity.this;

		setContentView(R.layout.activity_ordercommodity);

		ShopCartListEntity info = (ShopCartListEntity) getIntent()
				.getSerializableExtra(item);

		// The extra is read without a null check, so a caller must always supply it. Views are set
		// up next because freshCommodity needs mCommodityListView.
		mCommodityList = info.getList();
		initViews();
		freshCommodity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化Views
	 * 
	 */
	public void initViews() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mCommodityListView = (ListView) findViewById(R.id.order_commodity_listview);
		findViewById(R.id.title_layout).setBackgroundColor(getResources()
				.getColor(R.color.white));
		findViewById(R.id.back_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		mTitleText.setTextColor(mContext.getResources().getColor(
				R.color.title_color));
		mTitleText
				.setText(mContext
						.getResources()
						.getString(R.string.store_shoporder_commoditylist));
	}

	private void freshCommodity() {
		// The adapter is created once and reused; later calls only ask it to redraw from
		// mCommodityList.
		if (mCommodityAdapter == null) {
			mCommodityAdapter = new CommodityAdapter(mContext);
			mCommodityListView.setAdapter(mCommodityAdapter);
		}
		mCommodityAdapter.notifySetChanged();
		mCommodityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long arg3) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	public class CommodityAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public CommodityAdapter(Context context) {
			// Overwrites the outer activity's mContext, which getView uses to resolve resources
			// when styling the price.
			mContext = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mCommodityList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are bound from mCommodityList by position, so no item object is returned here.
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
			ViewHolder holder;
			ShopCartEntity info = mCommodityList.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_order_commodity,
						null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_order_commodity_image);

				holder.name = (TextView) convertView
						.findViewById(R.id.item_order_commodity_name);

				holder.price = (TextView) convertView
						.findViewById(R.id.item_order_commodity_price);
				holder.count = (TextView) convertView
						.findViewById(R.id.item_order_commodity_count);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The entity's image path is appended to a fixed host prefix and loaded with
			// rounded-image options from Utils.
			ImageLoader.getInstance().displayImage("https://shop.example:" + info.getImage(),
					holder.image, Utils.setLoaderRoundImg());
			holder.name.setText(info.getName());
			// p is the formatted price with a currency prefix. The range passed with red_color is
			// 0 to p.length(), so it covers only p: with p of length 6 and unit kg, the text is
			// p/kg and the range is 0 to 6, leaving /kg outside it.
			String p = "\uffe5"
					+ Constant.ConvertDoubleToFormat(info.getPrice());
			holder.price.setText(Constant.setSpaStyle(mContext, p + "/"
					+ info.getUnit(), R.color.red_color, 0, p.length()));
			// The quantity is followed by x, so a quantity of 3 shows as 3x.
			holder.count.setText(info.getQuantity() + "x");
			return convertView;
		}

		/**
		 * Thin wrapper that freshCommodity calls to trigger a redraw.
		 */
		public void notifySetChanged() {
			super.notifyDataSetChanged();
		}

		/**
		 * Cached row views, stored as the row's tag so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			ImageView image;
			TextView name;
			TextView price;
			TextView count;
		}
	}
}
