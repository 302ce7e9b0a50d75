/*
 * Screen for editing the user's hobbies. It loads the hobby list from the server into a grid and
 * marks the names found in the incoming comma-joined "hobby" extra. The user can select up to
 * three hobbies and add custom ones through PersonAddHobbyActivity. Save joins the selected names
 * with commas and sends them to the server; on success it stores the returned user and returns
 * RESULT_OK with the string. The grid list, the position-to-selected map and the counters mCount
 * and mAdd are shared by every handler. Selection can only start after requestHobby succeeds,
 * because map keys are positions in the list it loads.
 */
package com.hx.socialapp.activity.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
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
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.HobbyEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.dialog.TipsDialog;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.view.CustomGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class PersonHobbyActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.MultiChoiceModeListener {
	private static String TAG = PersonHobbyActivity.class.getSimpleName();
	private Context mContext;

	private TextView mTitleText, mSaveText;
	private GridAdapter mGridAdapter;
	private CustomGridView mGridView;
	private LinearLayout mAddLayout;
	/**
	 * Starts as the incoming extra and is rebuilt from the selection on save or back;
	 * requestPersonInfo sends it.
	 */
	private String mHobbyString;
	public static final String hobby = "hobby";
	private static final int PERSON_HOBBY_ADD = 1;
	/**
	 * One cap used twice: for selected cells (mCount) and for custom hobbies added (mAdd).
	 */
	private final Integer HOBBY_MAX = 3;
	/**
	 * mAdd counts custom names appended to the list; mCount counts cells currently selected.
	 */
	private Integer mAdd = 0, mCount = 0;;
	private UserEntity mUserItem = new UserEntity();
	private List<HobbyEntity> mHobbyList = new ArrayList<HobbyEntity>();
	/**
	 * Keys are positions in mHobbyList. Deselecting stores false instead of removing the key, so
	 * size() counts touched positions, and every reader must check the value.
	 */
	private Map<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();

	// Marks the grid cell at position msg.obj as selected once its view exists
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// getChildAt takes an index among the grid's current child views. When that child does
			// not exist yet, the same position is posted again to retry on a later loop pass.
			if (PERSON_HOBBY_ADD == msg.what) {
				if (null != mGridView.getChildAt((int) msg.obj)) {
					mGridView.getChildAt((int) msg.obj).setActivated(true);
				} else {
					mHandler.sendMessageDelayed(Message.obtain(mHandler,
							PERSON_HOBBY_ADD, msg.obj), 0);
				}

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Kept so the back handlers can compare it with the rebuilt string and detect unsaved
		// changes.
		mHobbyString = getIntent().getStringExtra(hobby);
		// The stored user supplies the id and token used by requestPersonInfo.
		mUserItem = (UserEntity) AppConfig.readObject(mContext, "USER");
		setContentView(R.layout.activity_personhobby);
		initView();
		String load = mContext.getResources().getString(R.string.loading);
		// Hidden again in either callback of requestHobby.
		showProgress(load);
		requestHobby();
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
		mGridView = (CustomGridView) findViewById(R.id.hobby_gridview);
		mSaveText = (TextView) findViewById(R.id.menu_text);
		mAddLayout = (LinearLayout) findViewById(R.id.add_layout);

		findViewById(R.id.title_layout).setBackgroundColor(
				getResources().getColor(R.color.white));
		findViewById(R.id.back_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Rebuilds the selection string the same way Save does. Example: extra
						// "reading,music" with music deselected gives "reading", which differs, so
						// the dialog is shown. Both exits return RESULT_CANCELED with no extra.
						if (mSelectMap.size() == 0) {
							mHobbyString = "";
						} else {
							StringBuffer sb = new StringBuffer();
							for (Map.Entry<Integer, Boolean> entry : mSelectMap
									.entrySet()) {
								int strkey = entry.getKey();
								boolean flag = entry.getValue();
								if (flag) {
									sb.append(mHobbyList.get(strkey).getName()
											+ ",");
								}
							}
							if (TextUtils.isEmpty(sb.toString())) {
								mHobbyString = "";
							} else {
								// Drops the trailing comma left by the join loop.
								mHobbyString = sb.substring(0, sb.length() - 1);
							}
						}
						String hobbys = getIntent().getStringExtra(hobby);
						if (hobbys.equals(mHobbyString)) {
							Intent intent = new Intent(mContext,
									PersonInfoActivity.class);
							setResult(RESULT_CANCELED, intent);
							finish();
						} else {
							String info = mContext.getResources().getString(
									R.string.save_info);
							TipsDialog back = new TipsDialog(
									PersonHobbyActivity.this, info,
									new TipsDialog.OnClickconfirmListener() {

										@Override
										public void confirm() {
											Intent intent = new Intent(mContext,
													PersonInfoActivity.class);
											setResult(RESULT_CANCELED, intent);
											finish();
										}
									});
							back.show();
						}
					}
				});
		mSaveText.setOnClickListener(this);
		mAddLayout.setOnClickListener(this);

		mSaveText.setText(getResources().getString(R.string.save));
		mTitleText.setText(getResources().getString(R.string.hobby));
		mTitleText.setTextColor(getResources().getColor(R.color.title_color));
	}

	/**
	 * Called only after a successful load. The adapter is created once and later just notified;
	 * signGridView then marks the incoming selections.
	 */
	private void freshData() {
		if (null == mGridAdapter) {
			mGridAdapter = new GridAdapter(mContext);
			mGridView.setAdapter(mGridAdapter);
		}
		mGridAdapter.notifyDataSetChanged();

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "mGridView position " + position);
				// The activated state is the visual mark, while mCount and mSelectMap record it.
				// With three selected, tapping a fourth only shows a toast and changes nothing.
				if (view.isActivated()) {
					mCount--;
					view.setActivated(false);
					mSelectMap.put(position, false);
				} else {
					if (mCount < HOBBY_MAX) {
						mCount++;
						view.setActivated(true);
						mSelectMap.put(position, true);
					} else {
						Toast.makeText(mContext, "最多选择3个爱好", Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		});
		signGridView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_layout:
			// mAdd limits custom additions; the result comes back in onActivityResult under
			// request code 1.
			if (mAdd < HOBBY_MAX) {
				Intent hobbyintent = new Intent(mContext,
						PersonAddHobbyActivity.class);
				startActivityForResult(hobbyintent, 1);
			} else {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.hobby_add_error), Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.menu_text:
			// An empty map, or a map whose entries are all false (both checks below), blocks
			// saving with the same toast.
			if (mSelectMap.size() == 0) {
				Toast.makeText(mContext, "请选择爱好", Toast.LENGTH_LONG).show();
			} else {
				StringBuffer sb = new StringBuffer();
				for (Map.Entry<Integer, Boolean> entry : mSelectMap.entrySet()) {
					int strkey = entry.getKey();
					boolean flag = entry.getValue();
					if (flag) {
						sb.append(mHobbyList.get(strkey).getName() + ",");
					}
				}
				if (TextUtils.isEmpty(sb.toString())) {
					Toast.makeText(mContext, "请选择爱好", Toast.LENGTH_LONG).show();
				} else {
					// Save is disabled so it cannot be sent twice. It is enabled again when the
					// request fails or the server answers with a non-success code.
					mSaveText.setEnabled(false);
					mHobbyString = sb.substring(0, sb.length() - 1);
					String load = mContext.getResources().getString(
							R.string.loading);
					showProgress(load);
					requestPersonInfo();
				}
			}
			break;
		}
	}

	/**
	 * Splits mHobbyString and sets mCount to the number of names. Each name that matches list
	 * entries marks every matching position. Each unmatched name is appended as a new item,
	 * selected, and counted in mAdd. Example: "music,knitting" against [reading, music] selects
	 * position 1, appends knitting at position 2, and ends with mCount 2 and mAdd 1. Cells are
	 * activated through mHandler after 100 ms, once the grid has had time to lay them out.
	 */
	private void signGridView() {
		Log.i(TAG, "signGridView " + mHobbyString);
		if (!TextUtils.isEmpty(mHobbyString)) {
			String[] temp = mHobbyString.split(",");
			Log.i(TAG, "temp length " + temp.length);
			mCount = temp.length;
			for (int i = 0; i < temp.length; i++) {
				Log.i(TAG, "temp " + temp[i]);
				Boolean flag = false;
				for (int j = 0; j < mHobbyList.size(); j++) {
					if (temp[i].equals(mHobbyList.get(j).getName())) {
						flag = true;
						Log.i(TAG, "" + temp[i]);
						mSelectMap.put(j, true);
						Message msg = new Message();
						msg.what = PERSON_HOBBY_ADD;
						msg.obj = j;
						mHandler.sendMessageDelayed(msg, 100);
					}
				}
				if (!flag) {
					HobbyEntity item = new HobbyEntity();
					item.setName(temp[i]);
					mHobbyList.add(item);
					mSelectMap.put(mHobbyList.size() - 1, true);
					Message msg = new Message();
					msg.what = PERSON_HOBBY_ADD;
					msg.obj = mHobbyList.size() - 1;
					mHandler.sendMessageDelayed(msg, 100);
					mAdd++;
				}
			}
		}

	}

	private void saveHobby() {
		Log.i(TAG, "mSelectMap.size()" + mSelectMap.size());
	}

	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mHobbyList.size();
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
			ViewHolder holder;
			// Inflates each cell once and reuses it through the tag; only the text is set, and the
			// image keeps its layout default.
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.item_hobby, parent,
						false);
				holder = new ViewHolder();

				holder.image = (ImageView) convertView
						.findViewById(R.id.hobby_image);
				holder.text = (TextView) convertView
						.findViewById(R.id.hobby_text);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(mHobbyList.get(position).getName());
			return convertView;
		}

		public void notifySetChanged() {
			super.notifyDataSetChanged();
		}

		public class ViewHolder {
			public ImageView image;
			public TextView text;
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean bl = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			hideSoftKeyboard();
			bl = true;
		} else {
			bl = super.dispatchKeyEvent(event);
		}
		return bl;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mSelectMap.size() == 0) {
				mHobbyString = "";
			} else {
				StringBuffer sb = new StringBuffer();
				for (Map.Entry<Integer, Boolean> entry : mSelectMap.entrySet()) {
					int strkey = entry.getKey();
					boolean flag = entry.getValue();
					if (flag) {
						sb.append(mHobbyList.get(strkey).getName() + ",");
					}
				}
				if (TextUtils.isEmpty(sb.toString())) {
					mHobbyString = "";
				} else {
					mHobbyString = sb.substring(0, sb.length() - 1);
				}
			}
			String hobbys = getIntent().getStringExtra(hobby);
			if (hobbys.equals(mHobbyString)) {
				Intent intent = new Intent(mContext, PersonInfoActivity.class);
				setResult(RESULT_CANCELED, intent);
				finish();
			} else {
				String info = mContext.getResources().getString(
						R.string.save_info);
				TipsDialog back = new TipsDialog(PersonHobbyActivity.this,
						info, new TipsDialog.OnClickconfirmListener() {

							@Override
							public void confirm() {
								Intent intent = new Intent(mContext,
										PersonInfoActivity.class);
								setResult(RESULT_CANCELED, intent);
								finish();
							}
						});
				back.show();
			}
		}
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return false;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		mGridAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		menu.getItem(0).setEnabled(
				mGridView.getCheckedItemCount() != mGridView.getCount());
		return true;
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position,
			long id, boolean checked) {
		// invalidate makes onPrepareActionMode run again with the new checked count.
		mSelectMap.put(position, checked);
		mode.invalidate();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode " + requestCode);
		Log.i(TAG, "resultCode " + resultCode);

		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				String hobby = data.getStringExtra("hobby");
				HobbyEntity item = new HobbyEntity();
				item.setName(hobby);
				mHobbyList.add(item);
				mGridAdapter.notifyDataSetChanged();
				Log.i(TAG, "hobby " + hobby);
				Log.i(TAG, "mGridView " + mGridView);
				Log.i(TAG, "mHobbyList " + mHobbyList.size());
				if (mCount < HOBBY_MAX) {
					Message msg = new Message();
					msg.what = PERSON_HOBBY_ADD;
					msg.obj = (mHobbyList.size() - 1);
					mHandler.sendMessageDelayed(msg, 100);
					mSelectMap.put(mHobbyList.size() - 1, true);
					mCount++;
				}
				mAdd++;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void requestHobby() {
		// On success, the whole body is parsed twice: once as a Map for its "data" field and once
		// as CommonEntity for the return code. mHobbyList is replaced before the code is checked,
		// but freshData runs only on the success code. Progress is hidden in both callbacks.
		RequestParams params = ParamsUtil.getInstances().getHobbyList(ContantUrl.SERVER_VERSION_NAME);

		app.httpRequest.xPostjson(mContext, params,
				"https://social.example:9998/uc/user/getInterested",
				new RequestResultJsonCallBack() {

					@Override
					public void onSucess(String result) {
						Map item = Constant.getPerson(result, Map.class);
						CommonEntity info = Constant.getPerson(
								result, CommonEntity.class);
						// Concatenating with "" turns a missing field into the string "null"
						// rather than a null reference.
						String str = "" + item.get("data");
						mHobbyList = Constant.getPersons(str,
								HobbyEntity.class);

						if (info.getRetCode().equals(
								Constant.RETURN_SUCCESS_CODE)) {
							freshData();
						} else {
							Toast.makeText(mContext, info.getRtnMsg(),
									Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						hideProgress();
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	private void requestPersonInfo() {
		// Sends the user id, the field name "interested" and the joined string.
		RequestParams params = ParamsUtil.getInstances().hobbyModity(
				mUserItem.getId(), "interested", mHobbyString, ContantUrl.SERVER_VERSION_NAME);

		app.httpRequest.xPostjson(mContext, params,
				"https://social.example:9998/uc/user/modifyUserInfo",
				new RequestResultJsonCallBack() {

					@Override
					public void onSucess(String result) {
						Map item = Constant.getPerson(result, Map.class);
						CommonEntity info = Constant.getPerson(
								result, CommonEntity.class);
						String str = "" + item.get("object");
						if (info.getRetCode().equals(
								Constant.RETURN_SUCCESS_CODE)) {
							UserEntity user = Constant.getPerson(
									str, UserEntity.class);
							// The stored token is copied onto the returned user before it is saved
							// as "USER".
							user.setToken(mUserItem.getToken());
							AppConfig.saveObject(mContext, "USER", user);
							Intent intent = new Intent(mContext,
									PersonInfoActivity.class);
							intent.putExtra("hobby", mHobbyString);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							Toast.makeText(mContext, info.getRtnMsg(),
									Toast.LENGTH_LONG).show();
							mSaveText.setEnabled(true);
						}
						hideProgress();
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						hideProgress();
						// Re-enables Save, which onClick disabled before this request.
						mSaveText.setEnabled(true);
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}
}
