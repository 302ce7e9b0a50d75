/*
 * Lists shops for a service screen whose title comes from the launching intent, with an ad banner
 * on top, a row of category buttons and a list of shops for the chosen category. onCreate shows a
 * progress dialog and starts two independent requests: the ad request only fills the banner, while
 * the category request rebuilds the button row and then loads the first category's shops. Tapping
 * a category clears the shown list and requests that category's shops. mTypeList and mContentList
 * are replaced wholesale by each successful response, and the adapter and click handlers read
 * these fields at the moment they run. Tapping a shop opens BusinessDetailActivity with that
 * shop's entity.
 */
package com.hx.socialapp.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.AdTypeEntity;
import com.hx.socialapp.datastruct.BusinessContentEntity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.ServiceTypeEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.BusinessItemView;
import com.hx.socialapp.view.CustomListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class BusinessActivity extends BaseActivity implements View.OnClickListener
{
	private static final String TAG = "BusinessActivity";
	private Context mContext;
	private TextView mTitleText;
	private TextView mMenuText;
	private ImageView mAdImage;
	private TextView mEmptyText;
	

	private CustomListView mListView;
	private ContentAdapter mAdapter;
	private LinearLayout mBusinessTypeLayout;

	/**
	 * Intent extra key under which callers pass the text shown in the title bar.
	 */
	public static final String title = "title";	

	private String mTitleStr;
	/**
	 * Categories from the last successful type request; a button's index points into this list, so
	 * it must not change order between building the row and a click.
	 */
	private List<ServiceTypeEntity> mTypeList = new ArrayList<ServiceTypeEntity>();
	/**
	 * Shops of the current category; ContentAdapter reads this field directly, so reassigning it
	 * is enough for the next notifyDataSetChanged to show the new list.
	 */
	private List<BusinessContentEntity> mContentList = new ArrayList<BusinessContentEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_business);
		
		Intent it = getIntent();
		// May be null if the caller sent no title; initViews then sets null text on the title
		// view.
		mTitleStr = it.getStringExtra(title);
				
		initViews();

		String loadingStr = mContext.getResources().getString(R.string.loading);
		// The progress dialog is hidden only by the category and shop-list callbacks, not by the
		// ad request, so it stays up until a shop list arrives or the category request ends in an
		// empty or failed state.
		showProgress(loadingStr);
		
		requestAd();
		requestBusinessType();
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
		mMenuText = (TextView) findViewById(R.id.menu_text);
		mAdImage = (ImageView) findViewById(R.id.ad_image);
		
		mEmptyText = (TextView) findViewById(R.id.business_empty_text);
		mListView = (CustomListView) findViewById(R.id.business_listview);
		mBusinessTypeLayout = (LinearLayout) findViewById(R.id.business_type_layout);
				
		findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
		
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});			
		
		mMenuText.setOnClickListener(this);
		// Passing 0 removes any background drawable from the menu text.
		mMenuText.setBackgroundResource(0);
		
		mTitleText.setText(mTitleStr);
		mTitleText.setTextColor(getResources().getColor(R.color.title_color));
	}
	
	private void freshType()
	{		
		// Cleared first so that a second successful type response does not append a duplicate row.
		mBusinessTypeLayout.removeAllViews();

		for (int i = 0; i < mTypeList.size(); i++)
		{
			BusinessItemView item = new BusinessItemView(mContext);
			// The tag and index are the position in mTypeList; the click callback passes this
			// index back to requestBusinessList.
			item.setTag(i);
			item.setIndex(i);
			item.setName(mTypeList.get(i).getName());
			item.setBg("https://app.example:" + mTypeList.get(i).getImage());
			item.OnButtonClickListener(new BusinessItemView.OnButtonClickListener()
			{
				
				@Override
				public void onItemClick(View v, int index)
				{
					// The old shops are cleared and the list is refreshed before the request, so
					// the previous category never shows under the new selection; if the request
					// then fails, the list is empty and the empty text appears.
					mContentList.clear();
					if (mAdapter != null)
					{
						mAdapter.notifyDataSetChanged();
					}
					String loadingStr = mContext.getResources().getString(R.string.loading);
					showProgress(loadingStr);
					requestBusinessList(index);
				}
			});

			LinearLayout.LayoutParams linearLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout myLinear = new LinearLayout(mContext);
			// Margins of 5 left/right and 10 top/bottom, in pixels, space each button inside the
			// row.
			linearLp.setMargins(5, 10, 5, 10);
			myLinear.setOrientation(LinearLayout.VERTICAL);
			myLinear.setTag(i);

			mBusinessTypeLayout.addView(myLinear, linearLp);
			myLinear.addView(item);
		}
	}

	private void freshContent()
	{
		// The adapter is created only once; later calls just notify it, because it reads
		// mContentList itself.
		if (mAdapter == null)
		{
			mAdapter = new ContentAdapter(mContext);
			mListView.setAdapter(mAdapter);
		}
		
		mAdapter.notifyDataSetChanged();
		// The listener is set again on each refresh; the position is looked up in mContentList
		// when the tap happens, so it always matches the list being shown.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3)
			{
				Intent intent = new Intent(mContext,BusinessDetailActivity.class);
				Bundle bundle = new Bundle(); 
				bundle.putSerializable(BusinessDetailActivity.item, (Serializable) mContentList.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	public class ContentAdapter extends BaseAdapter
	{
		private Context mContext;
		private LayoutInflater mInflater;

		public ContentAdapter(Context context)
		{
			mContext = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			// Logs the size on every call, which the list view makes often during layout.
			Log.i(TAG, "context mContentList " + mContentList.size());
			return mContentList.size();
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
			// Looked up before the holder work so the binding below uses the entity at this
			// position even when a recycled row is reused.
			BusinessContentEntity item = mContentList.get(position);
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.item_business, null);
				holder = new ViewHolder();
				
				holder.title = (TextView) convertView.findViewById(R.id.business_title);
				holder.name = (TextView) convertView.findViewById(R.id.business_name);
				holder.desc = (TextView) convertView.findViewById(R.id.business_desc);
				holder.count = (TextView) convertView.findViewById(R.id.business_count);
				holder.image = (ImageView) convertView.findViewById(R.id.business_image);			

				convertView.setTag(holder);
			} 
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Both the title and the name view show the shop name.
			holder.title.setText(item.getShopname());
			holder.name.setText(item.getShopname());
			holder.desc.setText(item.getIntroduction());
			// The label string is joined directly to the click count, for example a label of
			// "Views:" and a count of 12 gives "Views:12".
			holder.count.setText(mContext.getResources().getString(R.string.business_count) + item.getClickcount());
			
			// Image paths from the server are appended to a fixed host prefix; the same prefix is
			// used for category and banner images.
			String url = "https://app.example:" + item.getPhoto();
			ImageLoader.getInstance().displayImage(url, holder.image, Utils.setLoaderRoundImg());
			
			return convertView;
		}
		
		private class ViewHolder
		{
			TextView title;
			TextView name;
			TextView desc;
			TextView count;
			ImageView image;
		}	

		

		private void notifySetChanged()
		{
			super.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v)
	{
		v.getId();
	}
	
	private void requestAd()
	{
		RequestParams params = ParamsUtil.getInstances().getAdList(ContantUrl.SERVER_VERSION_NAME);
		
		// Result handling runs on whatever thread the callback is delivered on; the UI updates
		// below assume it is the main thread.
		app.httpRequest.xPostjson(mContext, params, "https://app.example:9999/ad/adver/getAdverType",new RequestResultJsonCallBack()
		{
	
			@Override
			public void onSucess(String result)
			{
				Map<?, ?> map = Constant.getPerson(result, Map.class);
				CommonEntity info = Constant.getPerson(result,
						CommonEntity.class);
				// Joining with an empty string turns the data node into text so it can be parsed
				// again as a list.
				String data = "" + map.get("data");			
				if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) 
				{
					//缓存广告数据
					AppConfig.put(mContext, "AD", data);
				}
				
				freshAd(data);
						
			}
	
			@Override
			public void onFailure(int errorCode, String errorMsg)
			{
				// An empty string makes freshAd skip parsing and load the bare prefix, so the
				// banner shows the image loader's fallback for a failed load.
				freshAd("");
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void freshAd(String data)
	{
		String picpath = "";
		
		if (!TextUtils.isEmpty(data))
		{				
			List<AdTypeEntity> items = Constant.getPersons(data, AdTypeEntity.class);
			
			// The loop does not stop at a match, so if several entries are named "seller" the last
			// one's picture wins.
			for (AdTypeEntity item : items)
			{
				if (item.getName().equals("seller"))
				{
					picpath = item.getPicpath();
				}
			}
			
		}
		
		app.imageLoader.displayImage("https://app.example:" + picpath, mAdImage,
				Utils.setImageLoaderImg(R.drawable.pic_bannerloading_fail,
						R.drawable.pic_bannerloading, 0));
	}
	
	private void requestBusinessType()
	{
		RequestParams params = ParamsUtil.getInstances().getBusinessTypeList(ContantUrl.SERVER_VERSION_NAME);
		
		app.httpRequest.xPostjson(mContext, params, "https://app.example:9997/em/tenement/getSellerType",new RequestResultJsonCallBack()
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
					// The new list replaces the old one before freshType reads it to build
					// buttons.
					mTypeList = Constant.getPersons(data, ServiceTypeEntity.class);
					freshType();
					if (mTypeList.size() > 0)
					{
						// The first category is loaded automatically; the progress dialog stays up
						// until that list request finishes.
						requestBusinessList(0);
					}
					else
					{
						mEmptyText.setVisibility(View.VISIBLE);
						hideProgress();
					}
				}
				else
				{
					mEmptyText.setVisibility(View.VISIBLE);

					hideProgress();
					Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_SHORT).show();
				}								
			}
	
			@Override
			public void onFailure(int errorCode, String errorMsg)
			{
				hideProgress();
				mEmptyText.setVisibility(View.VISIBLE);

				Toast.makeText(mContext, errorMsg,Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void requestBusinessList(int position)
	{
		// Reads the stored user under "USER"; this assumes a user was saved before this screen
		// opens.
		String userid = ((UserEntity)AppConfig.readObject(mContext, "USER")).getId();
		// position indexes mTypeList, so it must come from the row built by the current list;
		// shops are requested in "createtime" order.
		RequestParams params = ParamsUtil.getInstances().getBusinessList(mTypeList.get(position).getId(),"createtime",userid,ContantUrl.SERVER_VERSION_NAME);
		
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
					// On a non-success code mContentList keeps its earlier contents, which the
					// empty check below then reflects.
					mContentList = Constant.getPersons(data, BusinessContentEntity.class);
					freshContent();
				}
				else
				{
					Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_SHORT).show();
				}
				
				// The empty text is toggled on both paths from the size of the list actually held,
				// so a failed reload after a cleared list shows it.
				if (mContentList.size() == 0)
				{
					mEmptyText.setVisibility(View.VISIBLE);
				}
				else
				{
					mEmptyText.setVisibility(View.GONE);
				}
				
				hideProgress();
						
			}
	
			@Override
			public void onFailure(int errorCode, String errorMsg)
			{
				if (mContentList.size() == 0)
				{
					mEmptyText.setVisibility(View.VISIBLE);
				}
				else
				{
					mEmptyText.setVisibility(View.GONE);
				}
				
				hideProgress();
				Toast.makeText(mContext, errorMsg,Toast.LENGTH_SHORT).show();
			}
		});
	}
}
