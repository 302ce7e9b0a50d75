/*
 * Shows a bottom-sheet dialog for picking a province, city, area and community on up to four
 * linked wheels, all built from one JSON tree. The public constructor runs threadData at once:
 * doInBackground parses the tree into name-keyed maps, fills four backing lists and builds
 * adapters with starting indices. onPostExecute finds the views, hides wheels by show mode and
 * attaches adapters and listeners. Turning a wheel rewrites the selection strings and refills the
 * lists below it, resetting those wheels to index 0. On confirm, onClick checks the selection
 * against the maps, finds the community id and passes all five values to the registered listener.
 */
package com.hx.socialapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hx.socialapp.R;
import com.hx.socialapp.adapter.AbstractWheelTextAdapter;
import com.hx.socialapp.datastruct.AddressEntity;
import com.hx.socialapp.datastruct.AreaEntity;
import com.hx.socialapp.datastruct.CityEntity;
import com.hx.socialapp.datastruct.ProvinceEntity;
import com.hx.socialapp.datastruct.SocialEntity;
import com.hx.socialapp.interfaces.OnWheelChangedListener;
import com.hx.socialapp.interfaces.OnWheelScrollListener;
import com.hx.socialapp.view.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener, so confirm, cancel and the inner panel are all handled in
 * onClick.
 */
public class AddressDialog extends Dialog implements
		android.view.View.OnClickListener {

	private View lyChangeAddress;
	/**
	 * onClick returns early for this view, so taps inside the panel don't reach dismiss.
	 */
	private View lyChangeAddressChild;
	private TextView mSureBtn;
	private TextView mCancelBtn;
	private WheelView mProvinceView;
	private WheelView mCityView;
	private WheelView mAreaView;
	private WheelView mSocialView;

	/**
	 * Province names in JSON order, copied into arrProvinces by initProvinces.
	 */
	private String[] mProvinceDatas;
	/**
	 * Province name to its city names.
	 */
	private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * City name to its area names; a key can also be found in the confirm check and the city
	 * listener.
	 */
	private Map<String, String[]> mAreaDatasMap = new HashMap<String, String[]>();
	/**
	 * areaKey(city, area) to community names; every parsed area gets an entry, empty when it has
	 * no communities.
	 */
	private Map<String, String[]> mSocialDatasMap = new HashMap<String, String[]>();
	/**
	 * socialKey(city, area, community) to community id, read only by onClick.
	 */
	private Map<String, Integer> mSocialIdsMap = new HashMap<String, Integer>();
	private String[] mAreaDatas;

	/**
	 * Backing lists for the four adapters; each adapter keeps a reference to the same list object,
	 * so clearing and refilling these changes what the wheels show.
	 */
	private ArrayList<String> arrProvinces = new ArrayList<String>();
	private ArrayList<String> arrCitys = new ArrayList<String>();
	private ArrayList<String> arrAreas = new ArrayList<String>();
	private ArrayList<String> arrSocials = new ArrayList<String>();

	private Context mContext;
	private String mJson;
	private AddressEntity addressItem;

	private AddressTextAdapter provinceAdapter;
	private AddressTextAdapter cityAdapter;
	private AddressTextAdapter areaAdapter;
	private AddressTextAdapter socialAdapter;

	/**
	 * Current selection, read by onClick; overwritten by the init methods, the getXItem fallbacks
	 * and the change listeners.
	 */
	private String strProvince = "广东省";
	private String strCity = "广州市";
	private String strArea = "市辖区";
	private String strSocial = "水木年华小区";

	/**
	 * Show mode: 0 shows all four wheels, 1 hides area and community, 2 hides only community and
	 * also skips the confirm check.
	 */
	private int mShow = 0;

	/**
	 * Passed to every adapter; setTextviewSize uses the literals 14 and 12 instead.
	 */
	private int maxsize = 14;
	private int minsize = 12;

	private OnAddressCListener onAddressCListener;

	private OnParseCListener onParseCListener;

	private Activity mActivity;

	private onLoadListener listener;

	/**
	 * Parsing starts here, before the dialog is shown; onCreate later needs mActivity, which only
	 * this constructor sets.
	 */
	public AddressDialog(Activity context, String json, int show,
			onLoadListener l) {
		super(context, R.style.dialog_with_alpha);
		this.mJson = json;
		this.mShow = show;
		this.mActivity = context;
		this.mContext = context;
		this.listener = l;

		// execute runs doInBackground on a worker thread, then onPostExecute on the main thread,
		// where the views are looked up in this dialog's content.
		threadData data = new threadData();
		data.execute();
	}

	/**
	 * For a host that shows these wheels in a window of its own (view/CustomAddressView): parses
	 * at once on the calling thread, starting from the given names (null keeps the defaults), and
	 * wires the wheels only in bindViews. The host supplies findViewById and dismiss.
	 */
	protected AddressDialog(Context context, String json, int show,
			String province, String city, String area, String social) {
		super(context, R.style.dialog_with_alpha);
		this.mJson = json;
		this.mShow = show;
		this.mContext = context;
		// A no-op listener, so the onLoadOK call inside onPostExecute has a target when bindViews
		// runs it.
		this.listener = new onLoadListener() {
			@Override
			public void onLoadOK() {
			}
		};
		// Only province is null-checked: a null province keeps all four defaults, while a non-null
		// one replaces all four, even with nulls.
		if (null != province) {
			strProvince = province;
			strCity = city;
			strArea = area;
			strSocial = social;
		}
		// Calling doInBackground directly parses on the caller's thread, so the maps and adapters
		// exist when the constructor returns.
		new threadData().doInBackground();
	}

	/**
	 * Wires the wheels and buttons that findViewById finds, as onPostExecute does for the dialog.
	 */
	protected void bindViews() {
		// Calling onPostExecute directly skips AsyncTask; a fresh instance works because the
		// method reads only fields of the outer dialog.
		new threadData().onPostExecute(null);
	}

	/**
	 * Areas of the chosen city.
	 */
	protected ArrayList<String> getAreaList() {
		// Returns the live list, which later wheel changes clear and refill.
		return arrAreas;
	}

	/**
	 * Communities of the area with this name in this city.
	 */
	protected String[] getSocialDatas(String city, String area) {
		// Returns null when the pair is not in the tree.
		return mSocialDatasMap.get(areaKey(city, area));
	}

	/**
	 * The parsed address tree.
	 */
	protected AddressEntity getAddressItem() {
		return addressItem;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_address);

		DisplayMetrics metric = new DisplayMetrics();
		// Full screen width taken from the activity's display; the width is written into the
		// window attributes below.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		WindowManager.LayoutParams p = getWindow().getAttributes();

		// 对话框填充屏幕
		p.width = metric.widthPixels;

		Window window = getWindow();
		window.setAttributes(p);
		// Bottom gravity with full width makes the dialog sit as a sheet at the foot of the
		// screen.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.Umengstyle);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		if (v == mSureBtn) {
			// With no listener set, confirm does nothing here and falls through to dismiss.
			if (null != onAddressCListener) {

				// In the check below, mode 2 accepts any selection. Otherwise the city and area
				// must be non-empty, the city must have a non-empty area list, and in mode 0 the
				// area must have at least one community. For example, a province with no cities
				// leaves strCity as "", so the toast is shown instead.
				Log.i("onClick", "strProvince" + strProvince);
				Log.i("onClick", "strCity" + strCity);
				Log.i("onClick", "strArea" + strArea);
				Log.i("onClick", "strSocial" + strSocial);
				// 例外处理
				if (2 == mShow
						|| !(TextUtils.isEmpty(strCity)
								|| TextUtils.isEmpty(strArea)
								|| null == mAreaDatasMap.get(strCity)
								|| mAreaDatasMap.get(strCity).length == 0 || (0 == mShow
								&& mSocialDatasMap.get(areaKey(strCity, strArea)).length == 0))) {
					Integer id = 0;
					// Finds the id by city, area and name. If no entry matches, the id passed on stays 0.
					for (Map.Entry<String, Integer> entry : mSocialIdsMap
							.entrySet()) {
						String strkey = entry.getKey();
						Integer flag = entry.getValue();

						if (strkey.equals(socialKey(strCity, strArea, strSocial))) {
							id = flag;
							break;
						}
					}
					onAddressCListener.onClick(strProvince, strCity, strArea,
							strSocial, id);
				} else {
					// Returning here skips dismiss, so the user can pick again.
					Toast.makeText(mContext, "所选地区暂未开通，请重新选择", Toast.LENGTH_LONG)
							.show();
					return;
				}
			}
		} else if (v == mCancelBtn) {
		} else if (v == lyChangeAddressChild) {
			// Returning keeps the dialog open; cancel, confirm and any other view using this
			// listener reach dismiss.
			return;
		}
		dismiss();
	}

	/**
	 * Builds name-keyed lookups from the parsed tree. The city and area maps are keyed by display
	 * name alone, so a later province or city with the same name replaces the earlier entry; the
	 * community lists are keyed by city and area together.
	 */
	private void initDatas(String json) {
		addressItem = JSON.parseObject(json, AddressEntity.class);

		// Walks data, then cities, then areas, then smallAreas. Example: city A with areas [X, Y]
		// where X has community c1 gives mSocialIdsMap["A\nX\nc1"], mSocialDatasMap["A\nX"] =
		// [c1], mSocialDatasMap["A\nY"] = [], and mAreaDatasMap["A"] = [X, Y].
		int provlen = addressItem.getData().size();
		mProvinceDatas = new String[provlen];
		for (int i = 0; i < provlen; i++) {
			mProvinceDatas[i] = addressItem.getData().get(i).getProvince();

			int citylen = addressItem.getData().get(i).getCities().size();
			String[] citiesDatas = new String[citylen];
			for (int j = 0; j < citylen; j++) {
				citiesDatas[j] = addressItem.getData().get(i).getCities()
						.get(j).getCity();
				int arealen = addressItem.getData().get(i).getCities().get(j)
						.getAreas().size();
				String[] areasDatas = new String[arealen];
				mAreaDatas = new String[arealen];
				for (int k = 0; k < arealen; k++) {
					areasDatas[k] = addressItem.getData().get(i).getCities()
							.get(j).getAreas().get(k).getArea();
					int sociallen = addressItem.getData().get(i).getCities()
							.get(j).getAreas().get(k).getSmallAreas().size();
					String[] socialDatas = new String[sociallen];
					for (int m = 0; m < sociallen; m++) {
						String social = addressItem.getData().get(i)
								.getCities().get(j).getAreas().get(k)
								.getSmallAreas().get(m).getName();
						socialDatas[m] = social;
						Integer id = addressItem.getData().get(i).getCities()
								.get(j).getAreas().get(k).getSmallAreas()
								.get(m).getId();
						// Keyed by city, area and community name together.
						mSocialIdsMap.put(socialKey(citiesDatas[j], areasDatas[k],
								social), id);
					}
					// An area with no communities still gets an empty array here, so later .length
					// checks find a value for it.
					mSocialDatasMap.put(areaKey(citiesDatas[j], areasDatas[k]),
							socialDatas);
				}
				mAreaDatasMap.put(
						addressItem.getData().get(i).getCities().get(j)
								.getCity(), areasDatas);
			}
			mCitisDatasMap.put(addressItem.getData().get(i).getProvince(),
					citiesDatas);
		}
	}

	private String socialKey(String city, String area, String social) {
		// Joins with newline, for example socialKey("A", "X", "c1") gives "A\nX\nc1"; onClick and
		// initDatas must build keys the same way.
		return city + "\n" + area + "\n" + social;
	}

	private String areaKey(String city, String area) {
		return city + "\n" + area;
	}

	public void setTextviewSize(String curriteItemText,
			AddressTextAdapter adapter) {

		// Matches views by their text: a view whose text equals the given item gets size 14 and
		// every other view gets 12. The listeners pass "0" after a reset, which sets every view to
		// 12 unless an item's text is literally "0".
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();

		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			String currentText = textvew.getText().toString();

			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(14);
			} else {
				textvew.setTextSize(12);
			}
		}
	}

	/**
	 * 初始化省份内容
	 */
	public void initProvinces() {
		// Appends without clearing; doInBackground calls it once.
		arrProvinces.addAll(Arrays.asList(mProvinceDatas));
	}

	/**
	 * 初始化城市
	 * 
	 * @param citys
	 */
	public void initCitys(String[] citys) {
		Log.i("initCitys ", "citys" + citys);
		// A null array means the province had no map entry, so the cities of a fixed province are
		// loaded instead.
		if (null != citys) {
			arrCitys.clear();
			int length = citys.length;

			for (int i = 0; i < length; i++) {
				arrCitys.add(citys[i]);
			}
		} else {
			Log.i("initCitys ", "CitisDatasMap.size()" + mCitisDatasMap.size());
			Log.i("initCitys ", "CitisDatasMap" + mCitisDatasMap.toString());
			String city[] = mCitisDatasMap.get("广东省");
			arrCitys.clear();
			int length = city.length;

			for (int i = 0; i < length; i++) {
				arrCitys.add(city[i]);
			}
		}

		// Keeps strCity if it is still in the new list, otherwise takes the first city; an empty
		// list leaves strCity unchanged.
		if ((null != arrCitys && arrCitys.size() > 0)
				&& !arrCitys.contains(strCity)) {
			strCity = arrCitys.get(0);
		}
	}

	public void initAreas(String[] areas) {

		// Same pattern as initCitys one level down, with a fixed city's areas used when the array
		// is null.
		if (null != areas) {
			arrAreas.clear();
			int length = areas.length;

			for (int i = 0; i < length; i++) {
				arrAreas.add(areas[i]);
			}
		} else {
			// Fixed fallback city.
			String area[] = mAreaDatasMap.get("深圳市");
			arrAreas.clear();
			int length = area.length;

			for (int i = 0; i < length; i++) {
				arrAreas.add(area[i]);
			}
		}

		// Keeps strArea if listed, otherwise the first area; an empty list leaves it unchanged.
		if ((null != arrAreas && arrAreas.size() > 0)
				&& !arrAreas.contains(strArea)) {
			strArea = arrAreas.get(0);
		}
	}

	/**
	 * 初始化小区
	 * 
	 * @param socials
	 */
	public void initSocials(String[] socials) {

		// Same pattern again, with a fixed city and area pair used when the array is null.
		if (null != socials) {
			arrSocials.clear();
			int length = socials.length;

			for (int i = 0; i < length; i++) {
				arrSocials.add(socials[i]);
			}
		} else {
			String social[] = mSocialDatasMap.get(areaKey("深圳市", "福田区"));
			arrSocials.clear();
			int length = social.length;

			for (int i = 0; i < length; i++) {
				arrSocials.add(social[i]);
			}
		}

		// Because callers blank strSocial before calling, a non-empty list always selects its
		// first community.
		if ((null != arrSocials && arrSocials.size() > 0)
				&& !arrSocials.contains(strSocial)) {
			strSocial = arrSocials.get(0);
		}
	}

	public int getProvinceItem(String province) {
		// Linear search: the counter advances with i, so a match returns its list index.
		int size = arrProvinces.size();
		int provinceIndex = 0;
		boolean noprovince = true;

		for (int i = 0; i < size; i++) {
			if (province.equals(arrProvinces.get(i))) {
				return provinceIndex;
			} else {
				provinceIndex++;
			}
		}

		// Not found: the selection is replaced with a fixed name and a fixed index is returned for
		// the adapter.
		if (noprovince) {
			strProvince = "广东";
			provinceIndex = 18;
		}
		return provinceIndex;
	}

	/**
	 * Same lookup over arrCitys, printing each scanned name to standard output and using fixed
	 * values when not found.
	 */
	public int getCityItem(String city) {
		int size = arrCitys.size();
		int cityIndex = 0;
		boolean nocity = true;

		for (int i = 0; i < size; i++) {
			System.out.println(arrCitys.get(i));
			if (city.equals(arrCitys.get(i))) {
				return cityIndex;
			} else {
				cityIndex++;
			}

		}
		if (nocity) {
			strCity = "深圳";
			cityIndex = 2;
		}
		return cityIndex;
	}

	/**
	 * Same lookup over arrAreas.
	 */
	public int getAreaItem(String area) {
		int size = arrAreas.size();
		int areaIndex = 0;
		boolean noarea = true;

		for (int i = 0; i < size; i++) {
			System.out.println(arrAreas.get(i));
			if (area.equals(arrAreas.get(i))) {
				return areaIndex;

			} else {
				areaIndex++;
			}

		}
		if (noarea) {
			strArea = "福田区";
			areaIndex = 1;
		}
		return areaIndex;
	}

	/**
	 * Same lookup over arrSocials.
	 */
	public int getSocialItem(String social) {
		int size = arrSocials.size();
		int socialIndex = 0;
		boolean nosocial = true;

		for (int i = 0; i < size; i++) {
			System.out.println(arrSocials.get(i));
			if (social.equals(arrSocials.get(i))) {
				return socialIndex;
			} else {
				socialIndex++;
			}

		}
		if (nosocial) {
			strSocial = "水木年华小区";
			socialIndex = 1;
		}
		return socialIndex;
	}

	private class AddressTextAdapter extends AbstractWheelTextAdapter {

		/**
		 * The outer class's list object, so refills done by the init methods show without a new
		 * adapter.
		 */
		ArrayList<String> list;

		protected AddressTextAdapter(Context mContext,
				ArrayList<String> list, int currentItem, int maxsize, int minsize) {
			super(mContext, R.layout.item_address, 0, currentItem,
					maxsize, minsize);
			this.list = list;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			// An index past the end gives "" rather than an exception; for size 3, index 3 returns
			// "". The listeners cast this to String and store it as the selection.
			return list.size() >= index + 1 ? list.get(index) + "" : "";
		}
	}

	/**
	 * 选择地区的监听
	 * 
	 */
	public void setAddresskListener(OnAddressCListener onAddressCListener) {
		this.onAddressCListener = onAddressCListener;
	}

	public interface OnAddressCListener {
		/**
		 * socialId is 0 when onClick found no matching key.
		 */
		public void onClick(String province, String city, String area,
				String social, Integer socialId);
	}

	/**
	 * 解析地区json的回调
	 * 
	 */
	public void setParsecListener(OnParseCListener onParseCListener) {
		this.onParseCListener = onParseCListener;
	}

	public interface OnParseCListener {
		public void onComplete(String[] datas);
	}

	/**
	 * Params, progress and result are unused; onPostExecute receives null.
	 */
	private class threadData extends AsyncTask<Integer, String, Object> {

		@Override
		protected Object doInBackground(Integer... params) {

			// Order matters: each init call may replace the selection with the first entry, and
			// the next level is looked up by that result. If the default city is not in the
			// province's list, strCity becomes its first city and the areas come from that city.
			initDatas(mJson);

			initProvinces();
			provinceAdapter = new AddressTextAdapter(mContext, arrProvinces,
					getProvinceItem(strProvince), maxsize, minsize);

			initCitys(mCitisDatasMap.get(strProvince));
			cityAdapter = new AddressTextAdapter(mContext, arrCitys,
					getCityItem(strCity), maxsize, minsize);
			initAreas(mAreaDatasMap.get(strCity));
			areaAdapter = new AddressTextAdapter(mContext, arrAreas,
					getAreaItem(strArea), maxsize, minsize);
			initSocials(mSocialDatasMap.get(areaKey(strCity, strArea)));
			socialAdapter = new AddressTextAdapter(mContext, arrSocials,
					getSocialItem(strSocial), maxsize, minsize);

			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			// Fires before the views are looked up.
			listener.onLoadOK();

			mProvinceView = (WheelView) findViewById(R.id.address_province_view);
			mCityView = (WheelView) findViewById(R.id.address_city_view);
			mAreaView = (WheelView) findViewById(R.id.address_area_view);
			mSocialView = (WheelView) findViewById(R.id.address_social_view);
			lyChangeAddress = (View) findViewById(R.id.ly_myinfo_changeaddress);
			lyChangeAddressChild = (View) findViewById(R.id.ly_myinfo_changeaddress_child);
			mSureBtn = (TextView) findViewById(R.id.address_sure_btn);
			mCancelBtn = (TextView) findViewById(R.id.address_cancel_btn);

			// Other show values leave visibility as the layout declares it.
			if (0 == mShow) {
				mAreaView.setVisibility(View.VISIBLE);
				mSocialView.setVisibility(View.VISIBLE);
			} else if (1 == mShow) {
				mAreaView.setVisibility(View.GONE);
				mSocialView.setVisibility(View.GONE);
			} else if (2 == mShow) {
				mSocialView.setVisibility(View.GONE);
			}

			lyChangeAddressChild.setOnClickListener(AddressDialog.this);
			mSureBtn.setOnClickListener(AddressDialog.this);
			mCancelBtn.setOnClickListener(AddressDialog.this);

			mProvinceView.setVisibleItems(5);
			mProvinceView.setViewAdapter(provinceAdapter);
			// getXItem runs again here, and its not-found fallback may change the selection a
			// second time.
			mProvinceView.setCurrentItem(getProvinceItem(strProvince));
			mCityView.setVisibleItems(5);
			mCityView.setViewAdapter(cityAdapter);
			mCityView.setCurrentItem(getCityItem(strCity));
			mAreaView.setVisibleItems(5);
			mAreaView.setViewAdapter(areaAdapter);
			mAreaView.setCurrentItem(getAreaItem(strArea));
			mSocialView.setVisibleItems(5);
			mSocialView.setViewAdapter(socialAdapter);
			mSocialView.setCurrentItem(getSocialItem(strSocial));

			// 添加change事件
			mProvinceView.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// A province change rebuilds the lower wheels. The city and area adapters are
					// recreated at index 0 around the same lists, which are then refilled in
					// place.
					String currentText = (String) provinceAdapter
							.getItemText(wheel.getCurrentItem());
					strProvince = currentText;
					setTextviewSize(currentText, provinceAdapter);
					cityAdapter = new AddressTextAdapter(mContext, arrCitys, 0,
							maxsize, minsize);
					mCityView.setViewAdapter(cityAdapter);
					areaAdapter = new AddressTextAdapter(mContext, arrAreas, 0,
							maxsize, minsize);
					mAreaView.setViewAdapter(areaAdapter);
					Log.i("addChangingListener", "strProvince" + strProvince);
					Log.i("addChangingListener", "city"
							+ mCitisDatasMap.get(currentText).length);
					// Reads mCitisDatasMap by the displayed name, which exists for every parsed
					// province.
					if (mCitisDatasMap.get(currentText).length > 0) {
						String[] citys = mCitisDatasMap.get(currentText);
						initCitys(citys);
						mCityView.setVisibleItems(5);
						mCityView.setCurrentItem(0);
						// "0" matches no city name in practice, so all city views drop to the
						// small size.
						setTextviewSize("0", cityAdapter);
						// Only the first city's areas are loaded, and the first area's communities.
						if (mAreaDatasMap.get(citys[0]).length > 0) {
							String[] areas = mAreaDatasMap.get(citys[0]);
							mAreaDatas = mAreaDatasMap.get(citys[0]);
							strArea = areas[0];
							initAreas(areas);
							mAreaView.setVisibleItems(5);
							mAreaView.setCurrentItem(0);
							setTextviewSize("0", areaAdapter);
							// Blanked so initSocials picks the first community of the new area.
							strSocial = "";
							initSocials(mSocialDatasMap.get(areaKey(citys[0], strArea)));
							socialAdapter = new AddressTextAdapter(mContext, arrSocials, 0,
									maxsize, minsize);
							mSocialView.setViewAdapter(socialAdapter);
							mSocialView.setCurrentItem(0);
						} else {
							// The first city has no areas: the lower lists empty and the names
							// blank, so confirm is refused outside mode 2.
							arrAreas.clear();
							arrSocials.clear();
							strArea = "";
							strSocial = "";
						}
					} else {
						// The province has no cities: every lower list and name is cleared.
						arrCitys.clear();
						arrAreas.clear();
						arrSocials.clear();
						strCity = "";
						strArea = "";
						strSocial = "";
					}

				}
			});

			mProvinceView.addScrollingListener(new OnWheelScrollListener() {

				@Override
				public void onScrollingStarted(WheelView wheel) {

				}

				@Override
				public void onScrollingFinished(WheelView wheel) {
					// Only resizes text when the scroll ends; the selection was already stored by
					// onChanged.
					String currentText = (String) provinceAdapter
							.getItemText(wheel.getCurrentItem());
					setTextviewSize(currentText, provinceAdapter);
				}
			});

			mCityView.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// Mirrors the province handler one level down; the city list itself is not
					// rebuilt.
					String currentText = (String) cityAdapter.getItemText(wheel
							.getCurrentItem());
					strCity = currentText;
					setTextviewSize(currentText, cityAdapter);
					areaAdapter = new AddressTextAdapter(mContext, arrAreas, 0,
							maxsize, minsize);
					mAreaView.setViewAdapter(areaAdapter);
					if (mAreaDatasMap.get(currentText).length > 0) {
						String[] areas = mAreaDatasMap.get(currentText);
						mAreaDatas = mAreaDatasMap.get(currentText);
						strArea = areas[0];
						initAreas(areas);
						mAreaView.setVisibleItems(5);
						mAreaView.setCurrentItem(0);
						setTextviewSize("0", areaAdapter);
						strSocial = "";
						// Uses the strCity set above, so the key pairs the new city with its first
						// area.
						initSocials(mSocialDatasMap.get(areaKey(strCity, strArea)));
						socialAdapter = new AddressTextAdapter(mContext, arrSocials, 0,
								maxsize, minsize);
						mSocialView.setViewAdapter(socialAdapter);
						mSocialView.setCurrentItem(0);
					} else {
						arrAreas.clear();
						arrSocials.clear();
						strArea = "";
						strSocial = "";
					}
				}
			});

			mCityView.addScrollingListener(new OnWheelScrollListener() {

				@Override
				public void onScrollingStarted(WheelView wheel) {

				}

				@Override
				public void onScrollingFinished(WheelView wheel) {
					String currentText = (String) cityAdapter.getItemText(wheel
							.getCurrentItem());
					setTextviewSize(currentText, cityAdapter);
				}
			});

			mAreaView.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// The area's communities are found by the current city and area together,
					// since area names can repeat across cities.
					String currentText = (String) areaAdapter.getItemText(wheel
							.getCurrentItem());
					strArea = currentText;
					setTextviewSize(currentText, areaAdapter);
					socialAdapter = new AddressTextAdapter(mContext, arrSocials,
							0, maxsize, minsize);
					mSocialView.setViewAdapter(socialAdapter);

					Log.i("", "currentText" + currentText);
					Log.i("",
							"mSocialDatasMap.get(currentText).length"
									+ mSocialDatasMap.get(areaKey(strCity, currentText)).length);

					// Every parsed pair has an entry, possibly empty; an empty one clears the
					// community wheel and blanks strSocial.
					if (mSocialDatasMap.get(areaKey(strCity, currentText)).length > 0) {
						String[] socials = mSocialDatasMap.get(areaKey(strCity, currentText));
						Log.i("", "socials" + socials[0]);
						strSocial = socials[0];
						initSocials(socials);
						mSocialView.setVisibleItems(5);
						mSocialView.setCurrentItem(0);
						setTextviewSize("0", socialAdapter);
					} else {
						arrSocials.clear();
						strSocial = "";
					}
				}
			});

			mAreaView.addScrollingListener(new OnWheelScrollListener() {

				@Override
				public void onScrollingStarted(WheelView wheel) {

				}

				@Override
				public void onScrollingFinished(WheelView wheel) {
					String currentText = (String) areaAdapter.getItemText(wheel
							.getCurrentItem());
					setTextviewSize(currentText, areaAdapter);

				}
			});

			mSocialView.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					String currentText = (String) socialAdapter
							.getItemText(wheel.getCurrentItem());
					// The lowest wheel, so only the stored name changes.
					strSocial = currentText;
					setTextviewSize(currentText, socialAdapter);

				}
			});
		}
	}

	/**
	 * Called on the main thread once the public constructor's parsing finishes; the protected
	 * constructor supplies a no-op.
	 */
	public interface onLoadListener {
		public void onLoadOK();
	}

}
