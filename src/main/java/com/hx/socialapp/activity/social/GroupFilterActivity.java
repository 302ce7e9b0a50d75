/*
 * Lets the user pick one value from the strings passed in the "list" extra and returns it under
 * "filter". The previous choice, from the "filter" extra, is pre-marked: signListView records its
 * index in mFilterMap and posts a delayed message that highlights the row once the ListView has
 * child views. A row tap clears all highlights and mFilterMap, then keeps only the tapped
 * position. Save returns the chosen string with RESULT_OK; the back arrow and back key return
 * RESULT_CANCELED.
 */
package com.hx.socialapp.activity.social;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupFilterActivity extends BaseActivity implements OnClickListener {
	/**
	 * Intent extra key for the list of filter strings to show.
	 */
	public static final String list = "list";

	/**
	 * Extra key used both for the preselected value on entry and for the chosen value on return.
	 */
	public static final String filter = "filter";
	private TextView mTitleText;
	private ListView mListView;
	private TextView mSaveText;
	private ListAdapter mAdapter;

	private List<String> mList = new ArrayList<String>();
	/**
	 * Row positions marked as selected; a tap clears it, so afterwards it holds exactly one entry.
	 */
	private Map<Integer, Boolean> mFilterMap = new HashMap<Integer, Boolean>();
	private static String TAG = GroupFilterActivity.class.getSimpleName();
	private Context mContext;
	private String mFilterString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Read before initView, because the adapter's count and rows come from mList.
		mList = this.getIntent().getStringArrayListExtra(list);
		mFilterString = this.getIntent().getStringExtra(filter);
		setContentView(R.layout.activity_group_filter);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	private void initView() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mListView = (ListView) findViewById(R.id.filter_listview);
		mSaveText = (TextView) findViewById(R.id.menu_text);

		findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
		findViewById(R.id.back_image).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, NewGroupActivity.class);
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});

		if (null == mAdapter) {
			mAdapter = new ListAdapter(mContext);
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();

		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
				Log.i(TAG, "mListView position " + position);
				for (int i = 0; i < mList.size(); i++) {
					// only the visible rows exist as child views
					View child = mListView.getChildAt(i);
					if (child != null) {
						child.setActivated(false);
					}
				}
				// Clearing before the put keeps the selection single, replacing any preselected
				// index from signListView.
				mFilterMap.clear();
				view.setActivated(true);
				mFilterMap.put(position, true);
			}
		});
		
		signListView();
		mSaveText.setOnClickListener(this);
		mSaveText.setText(getResources().getString(R.string.save));
		mTitleText.setText(getResources().getString(R.string.filter_group));
		mTitleText.setTextColor(getResources().getColor(R.color.title_color));
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.menu_text:
			saveType();
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	public class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.item_text, parent, false);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.item_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(mList.get(position));
			return convertView;
		}

		public void notifySetChanged() {
			super.notifyDataSetChanged();
		}

		public class ViewHolder {
			public TextView text;
		}
	}

	/**
	 * Handles what == 1 with a row index in obj. If that child is not laid out yet, for example
	 * index 2 right after onCreate, getChildAt returns null and the same index is reposted 100 ms
	 * later until it appears.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (1 == msg.what) {
				if (mListView.getChildAt((Integer) msg.obj) != null ) {
					for (int i = 0; i < mList.size(); i++) {
						View child = mListView.getChildAt(i);
						if (child != null) {
							child.setActivated(false);
						}
					}
					mListView.getChildAt((Integer) msg.obj).setActivated(true);
				} else {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(1, msg.obj), 100);
				}
			}
		}
	};

	private void signListView() {
		Log.i(TAG, "signListView " + mFilterString);
		// A null or empty previous filter preselects nothing, so saving requires a tap.
		if (!TextUtils.isEmpty(mFilterString)) {
			// Each index whose text equals the previous filter is recorded and posts its own
			// highlight message.
			for (int j = 0; j < mList.size(); j++) {
				if (mFilterString.equals(mList.get(j))) {
					mFilterMap.put(j, true);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = j;
					mHandler.sendMessageDelayed(msg, 100);
				}
			}
		}
	}

	private void saveType() {
		// With nothing selected a toast is shown and the screen stays open.
		if (mFilterMap.size() == 0) {
			Toast.makeText(mContext, "请选择筛选类型", Toast.LENGTH_LONG).show();
		} else {
			StringBuffer sb = new StringBuffer();
			// Takes the first entry marked true; after any tap that is the only entry.
			for (Map.Entry<Integer, Boolean> entry : mFilterMap.entrySet()) {
				int strkey = entry.getKey();
				boolean flag = entry.getValue();
				if (flag == true) {
					sb.append(mList.get(strkey));
					break;
				}
			}
			Intent intent = new Intent(this, NewGroupActivity.class);
			intent.putExtra(filter, sb.substring(0, sb.length()));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * The hardware back key also cancels, returning the same empty-result intent as the back
	 * arrow.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, NewGroupActivity.class);
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		return false;
	}
}
