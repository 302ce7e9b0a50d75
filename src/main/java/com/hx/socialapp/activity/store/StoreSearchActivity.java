/*
 * Shows a store search screen that reads an area id from the launching intent, shows a progress
 * indicator and posts a request for hot search tags, which on success become a row of tag buttons.
 * Typing in the search box switches between two panels: the hot-tag panel when the text is empty,
 * with the button reading cancel, and a result panel whose shop and goods prompt lines both repeat
 * the current keyword. Tapping a prompt, the search button or the keyboard's send or enter opens
 * the shop or goods search screen, passing the keyword and area id as extras. mKeyWord and
 * mKeywordList are shared by the text watcher, the tag buttons, the adapter and the click handler.
 */
package com.hx.socialapp.activity.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.KeywordEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.view.SubTypeButtonView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.util.TextUtils;
import org.xutils.http.RequestParams;

/**
 * 
 * 商城搜索
 * 
 */
public class StoreSearchActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "StoreSearchActivity";

	/**
	 * Intent extra key for the area id; onCreate reads it with a default of 0, and the same
	 * literal "smallareaid" is the key used when passing the id onward.
	 */
	public static final String smallareaid = "smallareaid";

	private EditText mSearchEdit;// 搜索框
	private Button mSearchBtn;// 搜索按钮
	private TextView mShopText;// 搜索店铺关键词
	private TextView mCommodityText;// 搜索商品关键词
	private Context mContext;
	private LinearLayout mKeywordLauoyt;// 商城搜索热词布局
	private RelativeLayout mSearchLauoyt;// 商城搜索布局
	private LinearLayout mSearchResultLauoyt;// 商城搜索结果布局
	private LinearLayout mStoreKeywordLinearLayout;// 商城搜索热词
	private InputMethodManager mManager;// 软键盘管理类
	/**
	 * Area id from the launching intent; 0 when the extra is absent.
	 */
	private int mSmallareaId = 0;

	/**
	 * Last keyword taken from the edit box or a hot tag; each launch path rewrites it first, so
	 * the extras carry the text present at that moment.
	 */
	private String mKeyWord = "";// 查询的关键字
	/**
	 * Starts empty so size checks made before the request returns see zero; the parsed server list
	 * replaces it as a whole on success.
	 */
	private List<KeywordEntity> mKeywordList = new ArrayList<KeywordEntity>();
	private static int PAGE_SIZE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mSmallareaId = getIntent().getIntExtra(smallareaid, 0);
		setContentView(R.layout.activity_storesearch);
		// Kept for onTouchEvent, which hides the keyboard on a touch down that reaches the
		// activity.
		mManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Views must be bound before the request starts, because its callbacks write into
		// mKeywordLauoyt and mStoreKeywordLinearLayout.
		initViews();
		String load = mContext.getResources().getString(R.string.loading);
		// Both the success and failure callbacks of requestStoreKeyword hide this indicator.
		showProgress(load);
		requestStoreKeyword();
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
		mSearchEdit = (EditText) this
				.findViewById(R.id.common_search_title_search_edit);
		mSearchBtn = (Button) this
				.findViewById(R.id.common_search_title_search_button);
		mShopText = (TextView) this.findViewById(R.id.store_search_shop_text);
		mCommodityText = (TextView) this
				.findViewById(R.id.store_search_commodity_text);
		mKeywordLauoyt = (LinearLayout) this
				.findViewById(R.id.store_search_keyword_layout);
		mSearchLauoyt = (RelativeLayout) this
				.findViewById(R.id.common_search_title_search_layout);
		mSearchResultLauoyt = (LinearLayout) this
				.findViewById(R.id.store_search_result_layout);
		mStoreKeywordLinearLayout = (LinearLayout) this
				.findViewById(R.id.store_search_keyword_linearlayout);
		this.findViewById(R.id.common_search_title_back_image)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		mSearchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.i(TAG, "onTextChanged " + mSearchEdit.getText().toString());
				// With empty text the button becomes cancel, so onClick then finishes the screen;
				// the hot-tag panel comes back only if tags were loaded.
				if (TextUtils.isEmpty(mSearchEdit.getText().toString())) {
					mSearchBtn.setText(mContext.getResources().getString(
							R.string.cancel));

					if (mKeywordList.size() > 0)
						mKeywordLauoyt.setVisibility(View.VISIBLE);
					mSearchResultLauoyt.setVisibility(View.GONE);
				} else {
					// With text present the keyword is remembered and both prompt lines are
					// rebuilt by passing it to Constant.getString with the shop and goods
					// templates.
					mKeyWord = mSearchEdit.getText().toString();
					if (!s.equals("'\n'")) {
						mSearchBtn.setText(mContext.getResources().getString(
								R.string.search));
						mKeywordLauoyt.setVisibility(View.GONE);
						mSearchResultLauoyt.setVisibility(View.VISIBLE);
						String shop = mContext.getResources().getString(
								R.string.store_search_shop);
						String commodity = mContext.getResources().getString(
								R.string.store_search_commodity);
						mShopText.setText(Constant.getString(shop, mKeyWord));
						mCommodityText.setText(Constant.getString(commodity,
								mKeyWord));

					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.i(TAG, "beforeTextChanged "
						+ mSearchEdit.getText().toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.i(TAG, "afterTextChanged "
						+ mSearchEdit.getText().toString());
			}
		});

		mSearchEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Fires on the send action or on any enter key event; && binds tighter
						// than ||, so the null check guards only the key code test.
						if (actionId == EditorInfo.IME_ACTION_SEND
								|| event != null
								&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
							mKeyWord = mSearchEdit.getText().toString();
							// A hardware enter sends a down and an up event, and only the down
							// event (or an IME action with a null event) launches, so one press
							// opens the goods search once. True is returned even for empty text,
							// so the event is consumed either way.
							if (!TextUtils.isEmpty(mKeyWord)
									&& (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
								Intent cintent = new Intent(mContext,
										StoreSearchCommodityActivity.class);
								Bundle cbundle = new Bundle();
								cbundle.putString("keyword", mKeyWord);
								cbundle.putInt("smallareaid", mSmallareaId);
								cintent.putExtras(cbundle);
								startActivity(cintent);
							}
							return true;
						}
						return false;
					}
				});

		// All five views share the activity's onClick, which dispatches on view id.
		mSearchBtn.setOnClickListener(this);
		mSearchEdit.setOnClickListener(this);
		mSearchLauoyt.setOnClickListener(this);
		mShopText.setOnClickListener(this);
		mCommodityText.setOnClickListener(this);
	}

	/**
	 * Builds one button per loaded tag and wraps each in its own vertical LinearLayout appended to
	 * mStoreKeywordLinearLayout; freshButton depends on every wrapper holding exactly this one
	 * button.
	 */
	private void freshKeyword() {

		for (int i = 0; i < mKeywordList.size(); i++) {
			SubTypeButtonView buttonView = new SubTypeButtonView(mContext);
			// Tag and index both hold the list position, which the click callback uses to read the
			// tag text back from mKeywordList.
			buttonView.setTag(i);
			buttonView.setIndex(i);
			buttonView.setName(mKeywordList.get(i).getSearchtags());
			buttonView.setColor(R.color.content_color);
			buttonView.setBg(R.drawable.button);
			buttonView
					.OnButtonClickListener(new SubTypeButtonView.OnButtonClickListener() {

						@Override
						public void onItemClick(View v, int index) {
							// Every tag is reset to the normal style before the tapped one is
							// highlighted, so at most one tag looks selected.
							freshButton();
							SubTypeButtonView btn = (SubTypeButtonView) v;
							btn.setColor(R.color.white);
							btn.setBg(R.drawable.green_button_click);

							mKeyWord = mKeywordList.get(index).getSearchtags();
							// Setting the text also fires the TextWatcher, which repeats the panel
							// switch below with the same keyword.
							mSearchEdit.setText(mKeyWord);

							mSearchBtn.setText(mContext.getResources()
									.getString(R.string.search));
							mKeywordLauoyt.setVisibility(View.GONE);
							mSearchResultLauoyt.setVisibility(View.VISIBLE);

							String shop = mContext.getResources().getString(
									R.string.store_search_shop);
							String commodity = mContext.getResources()
									.getString(R.string.store_search_commodity);
							mShopText.setText(Constant.getString(shop,
									mSearchEdit.getText().toString()));
							mCommodityText.setText(Constant.getString(
									commodity, mSearchEdit.getText()
											.toString()));
						}
					});
			LinearLayout.LayoutParams linearLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout myLinear = new LinearLayout(mContext);
			// Margins are in pixels: 5 on the left and right, none on the top or bottom.
			linearLp.setMargins(5, 0, 5, 0);
			myLinear.setOrientation(LinearLayout.VERTICAL);
			myLinear.setTag(i);
			mStoreKeywordLinearLayout.addView(myLinear, linearLp);
			myLinear.addView(buttonView);
		}
	}

	/**
	 * Walks every wrapper added by freshKeyword and restores the default colour and background of
	 * its first child; the casts assume a SubTypeButtonView at index 0.
	 */
	private void freshButton() {
		for (int i = 0; i < mStoreKeywordLinearLayout.getChildCount(); i++) {
			LinearLayout linear = (LinearLayout) mStoreKeywordLinearLayout
					.getChildAt(i);

			SubTypeButtonView button = (SubTypeButtonView) linear.getChildAt(0);
			button.setColor(R.color.content_color);
			button.setBg(R.drawable.button);

		}
	}

	/**
	 * List adapter over mKeywordList; index marks the row whose button is drawn activated, row 0
	 * by default, and setPosition changes it.
	 */
	public class KeywordAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int index = 0;

		public KeywordAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void notifySetChanged() {
			super.notifyDataSetChanged();
		}

		public void setPosition(int pos) {
			index = pos;
		}

		public class ViewHolder {
			Button button;
			RelativeLayout layout;
		}

		@Override
		public int getCount() {
			Log.i(TAG, "mKeywordList.size()" + mKeywordList.size());
			return mKeywordList.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			KeywordEntity info = mKeywordList.get(position);
			ViewHolder holder;
			// 判断convertView空或null 的作用：convertView类似于ListView的缓存区，对于重复的view对象不再创建，可以直接复用缓存区的元素
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_store_keyword,
						null);
				holder = new ViewHolder();
				holder.button = (Button) convertView
						.findViewById(R.id.item_store_keyword_btn);
				holder.layout = (RelativeLayout) convertView
						.findViewById(R.id.item_store_keyword_layout);

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.layout
						.getLayoutParams();
				Log.i(TAG, "getScreenWidth(mContext)"
						+ getScreenWidth(mContext));
				// Each row gets one fifth of the screen width in pixels, so 1080 gives 216; this
				// happens only when a row is inflated, and recycled rows keep their width.
				layoutParams.width = getScreenWidth(mContext) / 5;

				holder.button.setTag(position);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Recomputed on every bind, because a recycled view may still carry another row's
			// activated state.
			if (position == index) {
				holder.button.setActivated(true);
			} else {
				holder.button.setActivated(false);
			}

			// A new listener is set on each bind so the captured position matches the row now
			// shown rather than the one the view first held.
			holder.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mKeyWord = mKeywordList.get(position).getSearchtags();
					mSearchEdit.setText(mKeyWord);

					mSearchBtn
							.setText(mContext.getResources().getString(
									R.string.search));
					mKeywordLauoyt.setVisibility(View.GONE);
					mSearchResultLauoyt.setVisibility(View.VISIBLE);

					String shop = mContext.getResources().getString(
							R.string.store_search_shop);
					String commodity = mContext.getResources().getString(
							R.string.store_search_commodity);
					mShopText.setText(Constant.getString(shop,
							mSearchEdit.getText().toString()));
					mCommodityText.setText(Constant.getString(commodity,
							mSearchEdit.getText().toString()));

				}
			});
			holder.button.setText(info.getSearchtags());
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {

		// Every branch reads the edit box at click time, not a cached value.
		switch (v.getId()) {
		case R.id.common_search_title_search_button:

			// An empty box means the button reads cancel, so a tap closes the screen; otherwise it
			// opens the goods search, as the keyboard send action does.
			if (TextUtils.isEmpty(mSearchEdit.getText().toString())) {
				finish();
			} else {
				mKeyWord = mSearchEdit.getText().toString();
				Intent cintent = new Intent(mContext,
						StoreSearchCommodityActivity.class);
				Bundle cbundle = new Bundle();
				cbundle.putString("keyword", mKeyWord);
				cbundle.putInt("smallareaid", mSmallareaId);
				cintent.putExtras(cbundle);
				startActivity(cintent);
			}
			break;
		// Tapping the title bar focuses the box and toggles the soft keyboard.
		case R.id.common_search_title_search_layout:
			mSearchEdit.requestFocus();
			InputMethodManager temp = (InputMethodManager) mSearchEdit
					.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			temp.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		// The shop and goods prompts pass the same keyword and area id extras; only the target
		// screen differs.
		case R.id.store_search_shop_text:
			mKeyWord = mSearchEdit.getText().toString();
			Intent intent = new Intent(mContext,
					StoreSearchShopActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("keyword", mKeyWord);
			bundle.putInt("smallareaid", mSmallareaId);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.store_search_commodity_text:
			mKeyWord = mSearchEdit.getText().toString();
			Intent cintent = new Intent(mContext,
					StoreSearchCommodityActivity.class);
			Bundle cbundle = new Bundle();
			cbundle.putString("keyword", mKeyWord);
			cbundle.putInt("smallareaid", mSmallareaId);
			cintent.putExtras(cbundle);
			startActivity(cintent);

			break;
		}
	}

	private void requestStoreKeyword() {
		// The request needs the id of the user object stored under "USER".
		String userinfoid = ((UserEntity) AppConfig.readObject(mContext,
				"USER")).getId();
		RequestParams params = ParamsUtil.getInstances().getStoreKeywordList(
				userinfoid, ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(
						mContext,
						params,
						"https://shop.example:9993/sp/products/getHotSearchTag",
						new RequestResultJsonCallBack() {
							@Override
							public void onSucess(String result) {
								// The response is parsed twice: as a raw Map to pull the "data"
								// field out as text, and as CommonEntity to read the return code.
								// The "data" value becomes a string through + "" and is parsed
								// again as a list of KeywordEntity.
								Map item = Constant.getPerson(result,
										Map.class);
								CommonEntity info = Constant
										.getPerson(result, CommonEntity.class);
								String str = item.get("data") + "";
								if (info.getRetCode().equals(
										Constant.RETURN_SUCCESS_CODE)) {
									mKeywordList = Constant.getPersons(str,
											KeywordEntity.class);
									freshKeyword();
								}
								// Panel visibility follows the list size whether or not the code
								// matched; on a non-success code the list keeps its previous
								// contents, which are empty on the first load.
								if (mKeywordList.size() == 0)
									mKeywordLauoyt.setVisibility(View.GONE);
								else {
									mKeywordLauoyt.setVisibility(View.VISIBLE);
								}
								hideProgress();
							}

							@Override
							public void onFailure(int errorCode, String errorMsg) {
								// Failure leaves the list untouched, so the panel stays hidden
								// unless tags were already loaded; the server's message is shown
								// in a short toast.
								if (mKeywordList.size() == 0)
									mKeywordLauoyt.setVisibility(View.GONE);
								else {
									mKeywordLauoyt.setVisibility(View.VISIBLE);
								}
								hideProgress();
								Toast.makeText(mContext,
										errorMsg,
										Toast.LENGTH_SHORT).show();
							}
						});
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @param context
	 *            主要作用是得到DisPlayMetrics这个类的实例
	 * @return 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		// widthPixels is the display width in the current orientation, so a landscape screen gives
		// its longer side.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Acts only on touch down, and checks both the focused view and its window token for null
		// before hiding the keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null) {
				if (this.getCurrentFocus().getWindowToken() != null) {
					mManager.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}
}
