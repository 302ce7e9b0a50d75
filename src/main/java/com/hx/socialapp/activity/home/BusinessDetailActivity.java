/*
 * Shows one shop, passed in the intent as a serialized BusinessContentEntity under the key item,
 * and below it a horizontal strip of shops from the same category. onCreate binds the passed shop
 * through initViews and init, shows a progress dialog and requests the category list sorted by
 * "clickcount"; the response replaces mDetailList and fills the strip. Tapping a strip entry with
 * the same id as the shown shop only rebinds the current views, while any other entry starts a new
 * instance of this activity on top of the current one. The progress dialog is hidden on every
 * outcome of the single request.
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
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.BusinessContentEntity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class BusinessDetailActivity extends BaseActivity implements View.OnClickListener
{
	private static final String TAG = "ServiceDetailActivity";
	private Context mContext;
	
	private TextView mTitleText;
	private ImageView mImageView;
	private ImageView mAvatarView;
	private TextView mNameText;
	private TextView mCountText;
	private TextView mAddressText;
	private TextView mDescText;
	private TextView mPhoneText;
	private HorizontalListView mListView;
	
	private RecommandAdapter mAdapter;
	
	/**
	 * Intent extra key used both by BusinessActivity and by this screen when it opens another
	 * shop.
	 */
	public static final String item = "item";
	
	/**
	 * The default instance is replaced in onCreate by the intent extra, so init binds the passed
	 * shop, not this empty object.
	 */
	private BusinessContentEntity mContentItem = new BusinessContentEntity();
	
	private List<BusinessContentEntity> mDetailList = new ArrayList<BusinessContentEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_business_detail);
		
		Intent it = getIntent();
		// The cast requires the caller to put a BusinessContentEntity under this key; a missing
		// extra leaves mContentItem null and init would fail.
		mContentItem = (BusinessContentEntity)it.getSerializableExtra(item);
				
		initViews();
		
		String loadingStr = mContext.getResources().getString(R.string.loading);
		showProgress(loadingStr);
		
		requestBusinessList();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	public void initViews()
	{
		mTitleText = (TextView) findViewById(R.id.title_text);
		mImageView = (ImageView) findViewById(R.id.detail_image);
		mAvatarView = (ImageView) findViewById(R.id.detail_avatar);
		mNameText = (TextView) findViewById(R.id.detail_name);
		mCountText = (TextView) findViewById(R.id.detail_count);
		mAddressText = (TextView) findViewById(R.id.detail_address);
		mDescText = (TextView) findViewById(R.id.detail_desc);
		mPhoneText = (TextView) findViewById(R.id.detail_phone);
		mListView = (HorizontalListView) findViewById(R.id.recommand_listview);	
				
		findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
		findViewById(R.id.menu_text).setVisibility(View.GONE);
		
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		
		// init needs every view found above, so it must run after the findViewById calls.
		init();		
		mTitleText.setTextColor(getResources().getColor(R.color.title_color));
	}
	
	private void init()
	{		
		// All text comes from mContentItem, so calling init again redraws the same shop without
		// any network request.
		mNameText.setText(mContentItem.getShopname());
		mAddressText.setText(mContentItem.getAddress());
		mDescText.setText(mContentItem.getIntroduction());
		mPhoneText.setText(mContentItem.getMobilephone());
		// The label string and click count are joined with no separator, for example a label of
		// "Views:" and a count of 7 gives "Views:7".
		mCountText.setText(mContext.getResources().getString(R.string.business_count) + mContentItem.getClickcount());
		
		// The large picture uses shoppic while the round avatar uses photo, both appended to the
		// fixed host prefix.
		String url1 = "https://app.example:" + mContentItem.getShoppic();
		ImageLoader.getInstance().displayImage(url1, mImageView, Utils.setLoaderImg());
		
		String url2 = "https://app.example:" + mContentItem.getPhoto();
		ImageLoader.getInstance().displayImage(url2, mAvatarView, Utils.setLoaderRoundImg());		
		
		mTitleText.setText(mContentItem.getShopname());
	}
	
	private void freshData()
	{		
		// Created only once; the adapter reads mDetailList directly, so a new list reference needs
		// just a notify.
		if (mAdapter == null)
		{
			mAdapter = new RecommandAdapter(mContext, mListView);
			mListView.setAdapter(mAdapter);
		}
		
		mAdapter.notifyDataSetChanged();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3)
			{
				Log.i(TAG, "Group position " + position);
			
				// Ids are compared with equals, so the current shop appearing in its own category
				// strip does not open a duplicate screen.
				if (mDetailList.get(position).getId().equals(mContentItem.getId()))
				{
					init();
				}
				else
				{
					// Each other shop opens a fresh detail screen on the back stack; pressing back
					// returns to the previous shop.
					Intent intent = new Intent(mContext,BusinessDetailActivity.class);
					Bundle bundle = new Bundle(); 
					bundle.putSerializable(item, (Serializable) mDetailList.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}
	
	public class RecommandAdapter extends BaseAdapter
	{
		private Context mContext;
		private LayoutInflater mInflater;

		public RecommandAdapter(Context context,HorizontalListView listview)
		{
			mContext = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			// Reads the activity's field on each call, so it reflects whichever list the last
			// successful response stored.
			return mDetailList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.item_recommand, null);
				holder = new ViewHolder();
				holder.mImage = (ImageView) convertView.findViewById(R.id.item_image);
				holder.mName = (TextView) convertView.findViewById(R.id.item_name);
				holder.mCount = (TextView) convertView.findViewById(R.id.item_count);

				convertView.setTag(holder);
			} 
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Each row reads mDetailList by position three times; the list must not be replaced
			// between these reads, which holds while all changes come on the main thread.
			String url = "https://app.example:" + mDetailList.get(position).getPhoto();
			ImageLoader.getInstance().displayImage(url, holder.mImage, Utils.setLoaderRoundImg());
			holder.mName.setText(mDetailList.get(position).getShopname());
			// Same label-and-count join as the main detail view.
			holder.mCount.setText(mContext.getResources().getString(R.string.business_count) + mDetailList.get(position).getClickcount());			

			return convertView;
		}
		
		private class ViewHolder
		{
			public ImageView mImage;
			public TextView mName;
			public TextView mCount;
		}

		public void notifySetChanged()
		{
			super.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v)
	{
		v.getId();
	}
	
	private void requestBusinessList()
	{
		String userid = ((UserEntity)AppConfig.readObject(mContext, "USER")).getId();
		// Uses the shown shop's category as the type id and "clickcount" as the sort key, so the
		// strip lists the category's shops in that order; the stored "USER" entry must exist.
		RequestParams params = ParamsUtil.getInstances().getBusinessList(mContentItem.getCategory(),"clickcount",userid,ContantUrl.SERVER_VERSION_NAME);
		
		app.httpRequest.xPostjson(mContext, params, "https://app.example:9997/em/tenement/getSellerAd",new RequestResultJsonCallBack()
		{
	
			@Override
			public void onSucess(String result)
			{
				Map<?, ?> map = Constant.getPerson(result, Map.class);
				CommonEntity info = Constant.getPerson(result,
						CommonEntity.class);
				String data = "" + map.get("data");				
				if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) 
				{					
					// On a non-success code the strip keeps its earlier list and only a toast is
					// shown; unlike the list screen, no empty text is toggled here.
					mDetailList = Constant.getPersons(data, BusinessContentEntity.class);
					freshData();
				}
				else
				{
					Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_SHORT).show();
				}
				
				// Hidden after both outcomes of a response, and again in onFailure, so the dialog
				// from onCreate always closes once this single request finishes.
				hideProgress();						
			}
	
			@Override
			public void onFailure(int errorCode, String errorMsg)
			{
				hideProgress();
				Toast.makeText(mContext, errorMsg,Toast.LENGTH_SHORT).show();
			}
		});
	}
}
