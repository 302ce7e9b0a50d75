/*
 * Lets the user pick one visibility option from the seen_list string array and returns it to the
 * screen that opened this one. The caller passes its current choice as "seen" and its own kind as
 * "type". signListView finds the current choice in mStrs, records its index in mSeenMap and posts
 * a message so mHandler can highlight that row once the list has rows. Tapping a row clears the
 * map and every highlight, then marks only that row. Save returns the chosen label with RESULT_OK,
 * while back and the back key return RESULT_CANCELED.
 */
package com.hx.socialapp.activity.social;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
@SuppressWarnings("deprecation")
public class IssuanceSeenActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * @Fields TAG : 打印Log TAG标志
	 */
	private static String TAG = "IssuanceSeenActivity";

	/**
	 * @Fields mContext : 上下文
	 */
	private Context mContext;
	/**
	 * @Fields mTitleText : title标题
	 */
	private TextView mTitleText;
	/**
	 * @Fields mSaveText : 保存
	 */
	private TextView mSaveText;
	
	/**
	 * @Fields mStrs : 可见类型列表
	 */
	private String[] mStrs;
	/**
	 * @Fields mListView : 类型列表
	 */
	private ListView mListView;
	
	/**
	 * @Fields mAdapter : listview的adapter
	 */
	private ListAdapter mAdapter;
	
	/**
	 * @Fields mSeenMap : 保存可见的内容
	 */
	private  Map<Integer, Boolean> mSeenMap = new HashMap<Integer, Boolean>();
	
	/**
	 * @Fields seen : 设置可见
	 */
	public static final String seen = "seen";
	
	/**
	 * @Fields mSeenString : 可见内容
	 */
	private String mSeenString;
	
	/**
	 * seen类型
	 */
	public static final String type = "type";
	
	/**
	 * 前一个activity类型
	 */
	private String mType;
	
	

	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		mStrs = getResources().getStringArray(R.array.seen_list);
		// The literal keys here are the same strings as the seen and type constants that the
		// caller uses.
		mSeenString  = getIntent().getStringExtra("seen");
		// mType is later compared with equals in the back, save and key handlers, so the caller
		// must supply it.
		mType  = getIntent().getStringExtra("type");
		setContentView(R.layout.activity_issuance_seen);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}



	private void initView() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mListView = (ListView) findViewById(R.id.seen_listview);
		mSaveText = (TextView) findViewById(R.id.menu_text);

		findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));

		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Type "1" answers with an intent naming AssistIssuanceActivity and type "2" with
				// one naming TrendIssuanceActivity. Both are canceled, and any other type finishes
				// without setting a result.
				if(mType.equals("1")){
					Intent intent = new Intent(mContext,AssistIssuanceActivity.class);
					setResult(Activity.RESULT_CANCELED, intent);
					
				}else if(mType.equals("2")){
					Intent intent = new Intent(mContext,TrendIssuanceActivity.class);
					setResult(Activity.RESULT_CANCELED, intent);
				}
				finish();
			}
		});
		
		
		Log.i(TAG, "initView0");
		if (mAdapter == null) {
			mAdapter = new ListAdapter(mContext);
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
		
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				
				Log.i(TAG, "mListView position "+position);

				// Resets every row's activated state by child index before marking the tapped
				// view, so only one row appears selected.
				for(int i = 0;i<mStrs.length;i++){
					mListView.getChildAt(i).setActivated(false);
				}
				
				// After a tap the map holds just the tapped position, which is what saveSeen
				// reads.
				mSeenMap.clear();
				arg1.setActivated(true);
				mSeenMap.put(position, true);
				
			}
		});
		
		Log.i(TAG, "initView1");
		
		signListView();
		
		mSaveText.setOnClickListener(this);
		mSaveText.setText(getResources().getString(R.string.save));
		mTitleText.setText(getResources().getString(R.string.assist_seen));


		mTitleText.setTextColor(getResources().getColor(R.color.title_color));
		
		
		Log.i(TAG, "initView2");

		
	}
	
	/**
	 * Message what 1 carries a row index in obj. The handler activates that row once the ListView
	 * has a child at that index.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(1 == msg.what){
				
				// getChildAt returns null until the list has laid out its rows, which is why the
				// message is posted again in that case.
				if(null != mListView.getChildAt((Integer) msg.obj)){
					
					for(int i = 0;i<mStrs.length;i++){
						mListView.getChildAt(i).setActivated(false);
					}
					mListView.getChildAt((Integer) msg.obj).setActivated(true);
					
				}else{
					// 列表尚未布局完成，携带同一位置重试
					mHandler.sendMessageDelayed(Message.obtain(mHandler, 1, msg.obj), 0);

				}
				
			}
			
		}
		
	};
	
	
	private void signListView(){
		
		Log.i(TAG, "signListView "+mSeenString);
		
		if(!TextUtils.isEmpty(mSeenString)){
			
			// Marks every array entry equal to the incoming choice. For example, if it equals
			// mStrs[2], the map becomes {2=true} and a message with obj 2 is posted after 100 ms.
			for(int j = 0;j < mStrs.length;j++){
				if(mSeenString.equals(mStrs[j])) {
					mSeenMap.put(j, true);
					Message message = new Message();
					message.what = 1;
					message.obj = j;
					mHandler.sendMessageDelayed(message, 100);
				}
				  
			}
			
		}

		
		
		
	}
	
	
	
	
	
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_text:
			 saveSeen();
			break;

		}
	}
	
	
	/**
	 * With an empty map, save does nothing and the screen stays open.
	 */
	private void saveSeen(){
		
		if(mSeenMap.size() != 0){
			StringBuffer mBuffer = new StringBuffer();

			// Concatenates the labels of all entries set to true. With the single entry {1=true},
			// the result is just mStrs[1].
			for (Map.Entry<Integer,Boolean> entry : mSeenMap.entrySet()) { 
				
				int strkey = entry.getKey();
				 if (entry.getValue()) {
					 mBuffer.append(mStrs[strkey]);
				  } 
			 
			}
			
			
			if(mType.equals("1")){
				Intent intent = new Intent(this,AssistIssuanceActivity.class);
				intent.putExtra(seen, mBuffer.substring(0, mBuffer.length()));
				setResult(Activity.RESULT_OK, intent);
				
			}else if(mType.equals("2")){
				Intent intent = new Intent(this,TrendIssuanceActivity.class);
				intent.putExtra(seen, mBuffer.substring(0, mBuffer.length()));
				setResult(Activity.RESULT_OK, intent);
			}
			
			
			finish();
			
		}
		
	}
	
	
	/**
	 * 监听回退键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same as the back image: it sets a canceled result for the caller's
		// type, then finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mType.equals("1")){
				Intent intent = new Intent(mContext,AssistIssuanceActivity.class);
				setResult(Activity.RESULT_CANCELED, intent);
					
			}else if(mType.equals("2")){
				Intent intent = new Intent(mContext,TrendIssuanceActivity.class);
				setResult(Activity.RESULT_CANCELED, intent);
			}
			
			finish();
		}
		// Returns false for every key, including back after finish has been called.
		return false;
	}
	
	
	
	/**
	 * 可见类型列表Adapter
	 */
	@SuppressLint("HandlerLeak")
	public class ListAdapter extends BaseAdapter {
		
		public class ViewHolder {
			 public TextView text;
		}

		private LayoutInflater inflater;

		public ListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		

		public void notifySetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// One row for each entry of the seen_list array; getView shows the string at that
			// index.
			return mStrs.length;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holdView = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_text, parent, false);
				holdView = new ViewHolder();
				holdView.text = (TextView)convertView.findViewById(R.id.item_text);
				convertView.setTag(holdView);
			} else {
				holdView = (ViewHolder) convertView.getTag();
			}
			holdView.text.setText(mStrs[position]);
			return convertView;
		}

	}

}
