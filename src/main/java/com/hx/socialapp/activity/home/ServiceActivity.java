/*
 * Shows a life-service screen with a banner ad, a row of service-type buttons and a list of
 * providers for the selected type in the user's region. onCreate reads the region from the stored
 * user, shows a progress dialog and sends two independent requests: one for ad types, which fills
 * the banner, and one for all service types. When types arrive, buttons are built and the provider
 * list for the type at mPostion is requested. Tapping a button, or returning from the area picker
 * with RESULT_OK, requests that list again. Results land in mContentList, which ContentAdapter
 * reads directly, and tapping a row opens a detail screen.
 */
package com.hx.socialapp.activity.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.AdTypeEntity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.ServiceContentEntity;
import com.hx.socialapp.datastruct.ServiceTypeEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.CustomListView;
import com.hx.socialapp.view.HorizontalListView;
import com.hx.socialapp.view.SubTypeButtonView;
import com.hx.socialapp.view.SubTypeButtonView.OnButtonClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * @ClassName: ServiceActivity
 * @Description: 生活服务界面
 */
public class ServiceActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = "ServiceActivity";

	/**
	 * Request code passed to startActivityForResult for the area picker and matched again in
	 * onActivityResult.
	 */
	private static final int SERVICE_AREA = 1;

	private Context mContext;

	private TextView mTitleText;

	private TextView mMenuText;

	private TextView mEmptyText;

	private ImageView mAdImage;

	private TextView mAddressText;

	private RelativeLayout mAddressLayout;

	private LinearLayout mServiceTypeLayout;

	private CustomListView mContentListView;

	private ContentAdapter mContentAdapter;

	private String mTitleStr;

	private String mAddressStr;

	/**
	 * Province, city and area start from the stored user and are replaced by the area picker's
	 * result; only city and area go into the provider query.
	 */
	private String mProvince;

	private String mCity;

	private String mArea;

	/**
	 * Index into mTypeList of the selected type, read by requestServiceList through
	 * mTypeList.get(mPostion), so it must stay below the list size. It starts at 0 to match the
	 * first button, which is built highlighted.
	 */
	private int mPostion = 0;

	/**
	 * Replaced as a whole by the parsed result of the type request rather than filled in place.
	 */
	private List<ServiceTypeEntity> mTypeList = new ArrayList<ServiceTypeEntity>();

	/**
	 * Read by ContentAdapter on every getCount and getView, so it is cleared and refilled in place
	 * and the adapter keeps seeing the same list object.
	 */
	private List<ServiceContentEntity> mContentList = new ArrayList<ServiceContentEntity>();

	/**
	 * Intent extra key under which callers pass the screen title.
	 */
	public static final String title = "title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mContext = this;
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_service);

		mTitleStr = getIntent().getStringExtra(title);
		initViews();
		String msg = mContext.getResources().getString(R.string.loading);
		// This dialog is closed by the service-type or service-list callbacks, never by the ad
		// request.
		showProgress(msg);

		// The ad and type requests run independently; the ad result only affects the banner image.
		requestAd();

		requestServiceType();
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
		mMenuText = (TextView) findViewById(R.id.menu_text);
		mAdImage = (ImageView) findViewById(R.id.ad_image);
		mEmptyText = (TextView) findViewById(R.id.service_empty_text);
		mAddressText = (TextView) findViewById(R.id.service_address);
		mContentListView = (CustomListView) findViewById(R.id.service_content_listview);
		mAddressLayout = (RelativeLayout) findViewById(R.id.address_layout);

		mServiceTypeLayout = (LinearLayout) findViewById(R.id.service_type_layout);

		findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
		// 返回按钮，关闭当前界面
		findViewById(R.id.back_image).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The user object saved under "USER" is dereferenced directly, so a saved user must exist
		// before this screen opens.
		UserEntity userInfo = (UserEntity) AppConfig.readObject(mContext, "USER");
		mProvince = userInfo.getProvince();
		mCity = userInfo.getCity();
		mArea = userInfo.getArea();
		// The label is the service_area string, a full-width colon, then the three parts joined
		// with no separator; province "A", city "B" and area "C" give "…：ABC".
		mAddressText.setText(mContext.getResources().getString(R.string.service_area) + "：" + mProvince + mCity + mArea);
		mMenuText.setOnClickListener(this);
		mAddressLayout.setOnClickListener(this);
		// Resource id 0 removes any background from the menu text.
		mMenuText.setBackgroundResource(0);

		mTitleText.setText(mTitleStr);
		mTitleText.setTextColor(getResources().getColor(R.color.title_color));

	}

	/**
	 * The index i is stored both as the tag and through setIndex, and the click listener receives
	 * it back as index, which becomes mPostion. Views are added without clearing
	 * mServiceTypeLayout, and this runs once, after a successful type request.
	 */
	private void freshServiceType() {
		// 每个服务类型生成一个按钮，各自包在一个纵向布局里加入类型栏
		for (int i = 0; i < mTypeList.size(); i++) {
			SubTypeButtonView button = new SubTypeButtonView(mContext);
			button.setTag(i);
			button.setIndex(i);
			button.setName(mTypeList.get(i).getName());
			if (i == 0) {
				button.setColor(R.color.white);
				button.setBg(R.drawable.green_button_click);
			} else {
				button.setColor(R.color.content_color);
				button.setBg(R.drawable.button);
			}
			button.OnButtonClickListener(new OnButtonClickListener() {
				@Override
				public void onItemClick(View v, int index) {
					// freshButton first resets every button to the grey style, then only the
					// tapped one turns green, so exactly one button stays highlighted.
					freshButton();
					SubTypeButtonView button = (SubTypeButtonView) v;
					button.setColor(R.color.white);
					button.setBg(R.drawable.green_button_click);

					mPostion = index;
					String msg = mContext.getResources().getString(R.string.loading);
					showProgress(msg);
					// Emptying and notifying before the request removes the previous type's rows
					// while the new type loads.
					mContentList.clear();
					if (mContentAdapter != null) {
						mContentAdapter.notifyDataSetChanged();
					}
					requestServiceList();
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout l1 = new LinearLayout(mContext);
			// setMargins takes pixels, so this is 5 px on each side, whatever the screen density.
			lp.setMargins(5, 0, 5, 0);
			l1.setOrientation(LinearLayout.VERTICAL);

			l1.setTag(i);
			// Each button sits alone in its own wrapper layout; freshButton depends on this shape
			// and reads child 0 of every wrapper.
			mServiceTypeLayout.addView(l1, lp);
			l1.addView(button);

		}

	}

	/**
	 * Restores the unselected colors on every button. It assumes each child of mServiceTypeLayout
	 * is a LinearLayout whose first child is a SubTypeButtonView, as freshServiceType builds them.
	 */
	private void freshButton() {
		for (int i = 0; i < mServiceTypeLayout.getChildCount(); i++) {
			LinearLayout l1 = (LinearLayout) mServiceTypeLayout.getChildAt(i);
			SubTypeButtonView button = (SubTypeButtonView) l1.getChildAt(0);
			int j = l1.getChildCount();
			Log.i("", "j" + j);
			button.setColor(R.color.content_color);
			button.setBg(R.drawable.button);
		}
	}

	/**
	 * The adapter is created on the first successful list result and reused afterwards, so later
	 * calls only notify. The item click listener is set again on each call and replaces the
	 * previous one.
	 */
	private void freshContent() {
		if (mContentAdapter == null) {
			mContentAdapter = new ContentAdapter(mContext);
			mContentListView.setAdapter(mContentAdapter);
		}
		mContentAdapter.notifyDataSetChanged();
		mContentListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "service position " + position);

				Intent intent = new Intent(mContext, ServiceDetailActivity.class);
				Bundle bundle = new Bundle();
				// The row position indexes mContentList directly, and the entity is cast to
				// Serializable so it can travel in the bundle under "item".
				bundle.putSerializable("item", (Serializable) mContentList.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.address_layout:
			// Picking an area is allowed only after types have loaded, because the picker's result
			// calls requestServiceList, which reads mTypeList.get(mPostion). Otherwise a toast is
			// shown.
			if (mTypeList.size() > 0) {
				Intent intent = new Intent(mContext, ServiceAreaActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("province", mProvince);
				bundle.putString("city", mCity);
				bundle.putString("area", mArea);
				intent.putExtras(bundle);
				startActivityForResult(intent, SERVICE_AREA);
			} else {
				Toast.makeText(mContext, "生活服务类型不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	/**
	 * Adapter over mTypeList that marks the row at index as activated. The constructor uses only
	 * the context; the list view argument is not stored.
	 */
	public class TypeAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private int index = 0;

		public TypeAdapter(Context context, HorizontalListView listview) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mTypeList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ServiceTypeEntity info = mTypeList.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_service_type, null);
				holder = new ViewHolder();
				holder.button = (Button) convertView.findViewById(R.id.service_type_btn);
				holder.button.setTag(position);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the row whose position equals index is activated; setPosition changes index,
			// but rows redraw only after a notify call.
			if (position == index) {
				holder.button.setActivated(true);
			} else {
				holder.button.setActivated(false);
			}
			holder.button.setText(info.getName());
			return convertView;
		}

		public void notifySetChanged() {
			super.notifyDataSetChanged();
		}

		public void setPosition(int pos) {
			index = pos;
		}

		public class ViewHolder {
			Button button;
		}

	}

	/**
	 * Adapter that reads the outer activity's mContentList directly. getItem returns null, so
	 * callers take entries from mContentList by position, as the row click listener does.
	 */
	public class ContentAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public ContentAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			Log.i(TAG, "mContentList.size()" + mContentList.size());
			return mContentList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.i(TAG, "position " + position);
			ServiceContentEntity info = mContentList.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_service, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.service_name);
				holder.count = (TextView) convertView.findViewById(R.id.service_count);
				holder.desc = (TextView) convertView.findViewById(R.id.service_desc);
				holder.phone = (TextView) convertView.findViewById(R.id.service_phone);
				holder.image = (ImageView) convertView.findViewById(R.id.service_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(info.getOrgname());
			holder.count.setText(mContext.getResources().getString(R.string.service_count) + info.getClickcount());
			holder.desc.setText(info.getIntroduction());
			// The landline wins. The mobile number is shown only when telephone is null or empty,
			// both of which TextUtils.isEmpty treats as empty.
			if (TextUtils.isEmpty(info.getTelephone())) {
				holder.phone.setText(
						mContext.getResources().getString(R.string.service_phone) + info.getMobilephone());
			} else {
				holder.phone.setText(mContext.getResources().getString(R.string.service_phone) + info.getTelephone());
			}
			// The picture path from getHearpic is appended to a fixed server prefix and loaded
			// with rounded-image options from Utils.
			ImageLoader.getInstance().displayImage("https://service.example:" + info.getHearpic(), holder.image,
					Utils.setLoaderRoundImg());
			return convertView;
		}

		public void notifySetChanged() {
			super.notifyDataSetChanged();
		}

		public class ViewHolder {
			TextView name;
			TextView count;
			TextView desc;
			TextView phone;
			ImageView image;
		}

	}

	/**
	 * Posts for the ad types. On success the "data" text is cached under "AD" only when retCode
	 * matches, but freshAd receives it either way. On failure freshAd gets "" and the message is
	 * toasted.
	 */
	private void requestAd() {

		RequestParams params = ParamsUtil.getInstances().getAdList(ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, params, "https://service.example:9999/ad/adver/getAdverType",
				new RequestResultJsonCallBack() {

			@Override
			public void onSucess(String jsonStr) {
				Map map = Constant.getPerson(jsonStr, Map.class);
				CommonEntity info = Constant.getPerson(jsonStr, CommonEntity.class);
				// Concatenating with "" turns the data value into a string; a null value becomes
				// the text "null".
				String str = map.get("data") + "";
				if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					AppConfig.put(mContext, "AD", str);
				}

				freshAd(str);
			}

			@Override
			public void onFailure(int code, final String msg) {
				freshAd("");
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Scans every ad type and keeps the picpath of the last one named "life". With empty input or
	 * no match, url stays "", and only the fixed prefix reaches the image loader together with the
	 * loading and failure drawables.
	 */
	private void freshAd(String str) {
		String url = "";
		if (!TextUtils.isEmpty(str)) {
			List<AdTypeEntity> lists = Constant.getPersons(str, AdTypeEntity.class);
			for (AdTypeEntity info : lists) {
				if (info.getName().equals("life")) {
					url = info.getPicpath();
				}

			}
		}
		app.imageLoader.displayImage("https://service.example:" + url, mAdImage,
				Utils.setImageLoaderImg(R.drawable.pic_bannerloading_fail, R.drawable.pic_bannerloading, 0));
	}

	/**
	 * @Description: 获取所有服务类型
	 **/
	private void requestServiceType() {

		RequestParams params = ParamsUtil.getInstances().getServiceTypeList(ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, params, "https://service.example:9999/ad/lifeService/getAllServiceType",
				new RequestResultJsonCallBack() {
			@Override
			public void onSucess(String jsonStr) {
				Map map = Constant.getPerson(jsonStr, Map.class);
				CommonEntity info = Constant.getPerson(jsonStr, CommonEntity.class);
				String str = map.get("data") + "";
				// mTypeList is replaced before the retCode check, so it holds whatever parsed even
				// when the server reports an error.
				mTypeList = Constant.getPersons(str, ServiceTypeEntity.class);
				if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					// Buttons are built first, then the list for type 0, mPostion's initial value,
					// is loaded. With zero types, no list request follows, so the progress dialog
					// is closed here and the empty text is shown.
					freshServiceType();
					if (mTypeList.size() > 0) {
						requestServiceList();
					} else {
						mEmptyText.setVisibility(View.VISIBLE);
						hideProgress();
					}
				} else {
					mEmptyText.setVisibility(View.VISIBLE);
					hideProgress();
					Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int code, final String msg) {
				mEmptyText.setVisibility(View.VISIBLE);
				hideProgress();
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Queries providers for the type at mPostion in the current city and area. On success
	 * mContentList is cleared and refilled before retCode is checked; freshContent runs only on a
	 * success code. Otherwise any existing adapter is notified and the server message is toasted.
	 * In every outcome the empty text follows the list size and the progress dialog closes.
	 */
	private void requestServiceList() {

		RequestParams params = ParamsUtil.getInstances().getServiceList(mTypeList.get(mPostion).getId(), mCity, mArea,
				ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, params, "https://service.example:9999/ad/lifeService/queryOrg",
				new RequestResultJsonCallBack() {

			@Override
			public void onSucess(String jsonStr) {
				if (mContentList != null) {
					mContentList.clear();
				}
				Map map = Constant.getPerson(jsonStr, Map.class);
				CommonEntity info = Constant.getPerson(jsonStr, CommonEntity.class);
				String str = map.get("data") + "";
				List<ServiceContentEntity> listTemp = Constant.getPersons(str, ServiceContentEntity.class);
				mContentList.addAll(listTemp);
				if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					freshContent();
				} else {
					if (mContentAdapter != null) {
						mContentAdapter.notifyDataSetChanged();
					}
					Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_SHORT).show();
				}
				if (mContentList.size() == 0) {
					mEmptyText.setVisibility(View.VISIBLE);
				} else {
					mEmptyText.setVisibility(View.GONE);
				}
				hideProgress();
			}

			@Override
			public void onFailure(int code, final String msg) {
				// On failure the list is left as it was. After a type switch it has already been
				// cleared, so the empty text appears.
				if (mContentList.size() == 0) {
					mEmptyText.setVisibility(View.VISIBLE);
				} else {
					mEmptyText.setVisibility(View.GONE);
				}
				hideProgress();
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Only SERVICE_AREA with RESULT_OK is handled. The returned region replaces the three fields,
	 * the label is rebuilt in the same format as initViews, and the list is requested again for
	 * the currently selected type.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode " + requestCode);
		Log.i(TAG, "resultCode " + resultCode);
		switch (requestCode) {
		case SERVICE_AREA:
			if (resultCode == Activity.RESULT_OK) {
				mProvince = data.getStringExtra("province");
				mCity = data.getStringExtra("city");
				mArea = data.getStringExtra("area");
				mAddressText.setText(mContext.getResources().getString(R.string.service_area) + "：" + mProvince + mCity
						+ mArea);
				String msg = mContext.getResources().getString(R.string.loading);
				showProgress(msg);
				requestServiceList();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
