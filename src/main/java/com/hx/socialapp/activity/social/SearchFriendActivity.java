/*
 * Searches the friend groups handed in through the list extra and shows the matches as a sectioned
 * list, each section a header row followed by its friends. SearchResult fills mResultFriendList
 * with one Category per group that has matches. CategoryAdapter and the activity's own getItem
 * both flatten that list by walking the categories and subtracting each one's row count. A search
 * runs from the button or from the IME send/enter action, and both clear the previous results
 * first. Tapping a friend row opens a private RongIM chat with that friend's id, titled with the
 * nickname.
 */
package com.hx.socialapp.activity.social;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.ListEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;

public class SearchFriendActivity extends BaseActivity implements
		OnClickListener {

	private static String TAG = SearchFriendActivity.class.getSimpleName();

	/**
	 * Intent extra key for a ListEntity whose getList gives the friend groups, indexed like the
	 * contact_list string array.
	 */
	public static final String list = "list";
	
	private Context mContext;

	private ListView mListView;
	private EditText mSearchEdit;
	private Button mSearchBtn;
	private TextView mSearchEmpty;
	private RelativeLayout mSearchLauoyt;
	private CategoryAdapter mAdapter;

	/**
	 * Section titles from R.array.contact_list; SearchResult picks a title by group index i, so
	 * the array needs an entry for every group that can match.
	 */
	private String[] mGroupStr;

	private ListEntity mItem;

	private List<List<UserEntity>> mFriendList = new ArrayList<List<UserEntity>>();

	public SearchFriendActivity() {
		mItem = new ListEntity();
	}

	/**
	 * One result section whose rows are the name at position 0, then its friends at 1..n;
	 * getItemCount is friends plus one, so 3 friends give 4 rows and getItem(2) returns the second
	 * friend.
	 */
	public class Category {

		private List<UserEntity> mCategoryItem = new ArrayList<UserEntity>();

		private String mCategoryName;

		public Category(String name) {
			this.mCategoryName = name;
		}

		public void AddName(String name) {
			this.mCategoryName = name;
		}

		public String getmCategoryName() {
			return mCategoryName;
		}

		public void addItem(UserEntity item) {
			this.mCategoryItem.add(item);
		}

		/**
		 * Position 0 yields the section name as a String and any other position the UserEntity at
		 * pPosition - 1; callers tell them apart through getItemViewType.
		 */
		public Object getItem(int pPosition) {
			return pPosition == 0 ? mCategoryName : mCategoryItem
					.get(pPosition - 1);
		}

		public String getGroup(int pPosition) {
			return mCategoryName;
		}

		public int getItemCount() {
			Log.i(TAG, "mCategoryItem.size()" + mCategoryItem.size() + "1");
			return mCategoryItem.size() + 1;
		}

	}

	/**
	 * Holds no data of its own and reads mResultFriendList, so it shows new results whenever
	 * notifyDataSetChanged is called.
	 */
	public class CategoryAdapter extends BaseAdapter {

		private static final int TYPE_ITEM = 1;
		private static final int TYPE_CATEGORY_ITEM = 0;

		private LayoutInflater inflater;

		public CategoryAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Row total is each category's friends plus its header; sections of 2 and 1 friends
			// give 3 + 2 = 5.
			int count = 0;
			if (mResultFriendList != null) {
				for (Category category : mResultFriendList) {
					count += category.getItemCount();
				}
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			if (mResultFriendList == null || position < 0
					|| position > getCount()) {
				return null;
			}
			// Walks the sections, tracking the flat index of each section's first row. With
			// sections of 3 and 2 rows, position 4 gives index 4 in the first (not below 3), then
			// first index 3 and index 1 in the second, which returns its first friend.
			int categroyFirstIndex = 0;

			for (Category category : mResultFriendList) {
				int size = category.getItemCount();

				int categoryIndex = position - categroyFirstIndex;
				if (categoryIndex < size) {
					return category.getItem(categoryIndex);
				}

				categroyFirstIndex += size;
			}
			return null;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			if (mResultFriendList == null || position < 0
					|| position > getCount()) {
				return TYPE_ITEM;
			}
			int categroyFirstIndex = 0;

			for (Category category : mResultFriendList) {
				int size = category.getItemCount();

				int categoryIndex = position - categroyFirstIndex;
				// A position is a header only when it equals some section's first flat index (0
				// and 3 in the example above); every other position is a friend row.
				if (categoryIndex == 0) {
					return TYPE_CATEGORY_ITEM;
				}

				categroyFirstIndex += size;
			}
			return TYPE_ITEM;
		}

		@Override
		public boolean isEnabled(int position) {
			// Headers are disabled so they cannot be clicked; areAllItemsEnabled returning false
			// makes the ListView check this row by row.
			return getItemViewType(position) != TYPE_CATEGORY_ITEM;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			switch (type) {
			case TYPE_CATEGORY_ITEM:
				// Each type inflates its own layout; a view type count of 2 means the ListView
				// recycles views only within a type, so a friend view's tag is a ViewHolder.
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.item_search_friend_group, null);
				}

				TextView group = (TextView) convertView
						.findViewById(R.id.group_name);

				String itemValue = (String) getItem(position);
				group.setText(itemValue);
				break;
			case TYPE_ITEM:
				ViewHolder holder;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.item_search_friend,
							null);
					holder = new ViewHolder();
					holder.nick = (TextView) convertView
							.findViewById(R.id.friend_nick);
					holder.avatar = (ImageView) convertView
							.findViewById(R.id.friend_avatar);
					holder.address = (TextView) convertView
							.findViewById(R.id.friend_address);
					holder.line = convertView.findViewById(R.id.friend_line);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.nick.setText(((UserEntity) getItem(position))
						.getNickname());
				holder.address.setText(((UserEntity) getItem(position))
						.getSmallareas());
				ImageLoader.getInstance().displayImage(
						"https://social.example:"
								+ ((UserEntity) getItem(position)).getPhoto(),
						holder.avatar, Utils.setLoaderAvatarImg());
				break;

			}
			return convertView;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		private class ViewHolder {
			private TextView nick;
			private ImageView avatar;
			private TextView address;
			private View line;
		}

	}

	/**
	 * Current results, one Category per matching group; callers clear it before each SearchResult,
	 * and both the adapter and the activity's getItem read it.
	 */
	private ArrayList<Category> mResultFriendList = new ArrayList<Category>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_search_friend);

		mGroupStr = getResources().getStringArray(R.array.contact_list);

		mItem = (ListEntity) getIntent().getSerializableExtra(list);
		mFriendList = mItem.getList();

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	private void initView() {

		mSearchEdit = (EditText) findViewById(R.id.common_search_title_search_edit);
		mSearchBtn = (Button) findViewById(R.id.common_search_title_search_button);
		mSearchEmpty = (TextView) findViewById(R.id.friend_empty_text);
		mSearchLauoyt = (RelativeLayout) findViewById(R.id.common_search_title_search_layout);
		mListView = (ListView) findViewById(R.id.friend_listview);

		findViewById(R.id.common_search_title_back_image)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

		mSearchBtn.setOnClickListener(this);
		mSearchEdit.setOnClickListener(this);
		mSearchLauoyt.setOnClickListener(this);

		mSearchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.i(TAG, "onTextChanged " + mSearchEdit.getText().toString());
				// The button reads cancel while the field is empty and search otherwise, matching
				// what onClick does with it.
				if (TextUtils.isEmpty(mSearchEdit.getText().toString())) {
					mSearchBtn.setText(mContext.getResources().getString(
							R.string.cancel));
				} else {
					mSearchBtn.setText(mContext.getResources().getString(
							R.string.search));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.i(TAG,
						"beforeTextChanged " + mSearchEdit.getText().toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.i(TAG, "afterTextChanged " + mSearchEdit.getText().toString());
			}
		});

		mSearchEdit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				boolean handled = false;

				// IME send or any Enter key event triggers a search; the event is consumed even
				// when the text is empty, and then nothing is searched.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					if (!android.text.TextUtils.isEmpty(mSearchEdit.getText()
							.toString())) {
						mResultFriendList.clear();
						SearchResult();
					}
					handled = true;
				}
				return handled;
			}
		});

	}

	private void SearchResult() {

		String ret = mSearchEdit.getText().toString();
		Log.i(TAG, "ret " + ret);

		// In each group, a friend matches when the query is a substring of the nickname, mobile
		// phone or smallareas; String.contains makes this case-sensitive.
		for (int i = 0; i < mFriendList.size(); i++) {
			Log.i(TAG, "i " + i);
			boolean muti = false;
			Category category = null;
			List<UserEntity> list = new ArrayList<UserEntity>();
			for (int j = 0; j < mFriendList.get(i).size(); j++) {
				Log.i(TAG, "j " + j);
				Log.i(TAG, "mFriendList.get(i).get(j).userid()"
						+ mFriendList.get(i).get(j).getId());
				Log.i(TAG, "mFriendList.get(i).get(j).getNickname()"
						+ mFriendList.get(i).get(j).getNickname());
				Log.i(TAG, "mFriendList.get(i).get(j).getMobilephone()"
						+ mFriendList.get(i).get(j).getMobilephone());
				Log.i(TAG, "mFriendList.get(i).get(j).getAddress()"
						+ mFriendList.get(i).get(j).getAddress());
				if (mFriendList.get(i).get(j).getNickname().contains(ret)
						|| mFriendList.get(i).get(j).getMobilephone()
								.contains(ret)
						|| mFriendList.get(i).get(j).getSmallareas()
								.contains(ret)) {
					// Only groups 0 and 1 can yield results; matches in later groups are skipped.
					if(i<2)
					{
						list.add(mFriendList.get(i).get(j));
						// The section is created on the first match, so a group with no matches
						// adds no header.
						if (!muti) {
							category = new Category(mGroupStr[i]);
							muti = true;
						}
						category.addItem(mFriendList.get(i).get(j));
					}
				}
			}
			if (category != null) {
				mResultFriendList.add(category);
			}
		}

		// The adapter is created once and reused; later searches only refresh it.
		if (mAdapter == null) {
			mAdapter = new CategoryAdapter(mContext);
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();

		// Reset on each search; the ListView position maps straight onto the activity's getItem,
		// and header rows never arrive here because they are disabled.
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Log.i(TAG, "list position " + position);
				String title = ((UserEntity) getItem(position)).getNickname();

				RongIM.getInstance().startPrivateChat(mContext,
						((UserEntity) getItem(position)).getId(), title);
			}
		});

		if (mResultFriendList.size() == 0) {
			mSearchEmpty.setVisibility(View.VISIBLE);
		} else {
			mSearchEmpty.setVisibility(View.GONE);
		}
	}

	/**
	 * Same flattening walk as CategoryAdapter.getItem but with no upper bound check; a position
	 * past the last row returns null.
	 */
	private Object getItem(int position) {
		int count = 0;
		if (mResultFriendList == null || position < 0) {
			return null;
		}
		int categroyFirstIndex = 0;

		for (Category category : mResultFriendList) {
			int size = category.getItemCount();
			count += category.getItemCount();

			int categoryIndex = position - categroyFirstIndex;
			if (categoryIndex < size) {
				return category.getItem(categoryIndex);
			}

			categroyFirstIndex += size;
		}
		return null;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.common_search_title_search_button:
			// With an empty field the button acts as cancel and closes the screen; otherwise it
			// reruns the search.
			if (TextUtils.isEmpty(mSearchEdit.getText().toString())) {
				finish();
			} else {
				mResultFriendList.clear();
				SearchResult();
			}

			break;
		case R.id.common_search_title_search_layout:
			// A tap anywhere on the search bar focuses the field and toggles the soft keyboard.
			mSearchEdit.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) mSearchEdit
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);              
            inputManager.toggleSoftInput(0,  InputMethodManager.HIDE_NOT_ALWAYS);              
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() ==MotionEvent.ACTION_DOWN) {
			hideSoftKeyboard();
		}
		return super.onTouchEvent(event);
	}
}
