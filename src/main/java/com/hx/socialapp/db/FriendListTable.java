/*
 * Stores friend records for a social app in one SQLite table, where each row pairs a user's
 * profile with the group label kept in the sort column. Every method first checks
 * DatabaseManager.mDbHelper and returns without touching the database when it is null; it returns
 * null for methods that return a value. insertUser copies a UserEntity into a row with a group,
 * and updateUser rewrites every row with that user id. getItem, getFriend and both getAll
 * overloads copy rows back into UserEntity objects, and deleteItem and deleteAll remove rows by
 * user id or by group. getCreateSql and getUpgradeSql give the statements that create and drop the
 * table, so the column set they define must match the columns every reader asks for.
 */
package com.hx.socialapp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.hx.socialapp.datastruct.UserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers only: the instance made by the constructor holds no state, and each method works
 * on the database held by DatabaseManager.
 */
public class FriendListTable {
	/**
	 * The string values, not the constant names, are the column names stored on disk; changing one
	 * means tables created earlier no longer have that column until they are dropped and rebuilt.
	 */
	public static final String FRIEND_LIST_TABLE = "FriendListTable";
	public static final String ID = "_id";
	public static final String USER_ID = "user_id";
	public static final String USER_NAME = "user_name";
	public static final String USER_SEX = "user_sex";
	public static final String USER_PROVINCE = "user_provice";
	public static final String USER_CITY = "user_city";
	public static final String USER_AREA = "user_area";
	public static final String USER_SMALLAREA = "user_smallarea";
	public static final String USER_ADDRESS = "user_address";
	public static final String USER_NICK = "user_nick";
	public static final String USER_PASSWORD = "user_password";
	public static final String USER_TELEPHONE = "user_telephone";
	public static final String USER_MOBILEPHONE = "user_mobilephone";
	public static final String USER_BIRTHDAY = "user_birthday";
	public static final String USER_WEBCHAT = "user_webcht";
	public static final String USER_QQ = "user_qq";
	public static final String USER_EMAIL = "user_email";
	public static final String USER_IP = "user_ip";
	public static final String USER_GRADE = "user_grade";
	public static final String USER_VALIDATION = "user_validation";
	public static final String USER_TYPE = "user_type";
	public static final String USER_LOGINTIME = "user_logintime";
	public static final String USER_INTERESTED = "user_interested";
	public static final String USER_PHOTO = "user_photo";
	public static final String USER_CREATEDATE = "user_createtime";
	public static final String USER_COL1 = "user_col1";
	public static final String USER_COL2 = "user_col2";
	public static final String USER_COL3= "user_col3";
	public static final String USER_COL4 = "user_col4";
	public static final String USER_FRIENDID = "user_friendid";
	public static final String USER_SMALLAREAID = "user_smallareaid";
	public static final String USER_TOKEN = "user_token";
	public static final String USER_SCORE = "user_score";
	public static final String USER_SORT = "user_sort";
	public static final String USER_TOP = "user_top";
	
	public static final String TAG = "======UserListTable======";

	/**
	 * Combined with the table name, this gives the Uri that every reading method registers on its
	 * cursor for change notification.
	 */
	public static final String AUTHORITY = "com.hx.socialapp.db.DatabaseManager";
	/**
	 * Its single path segment is the table name, which is why getPathSegments().get(0) below
	 * yields FRIEND_LIST_TABLE.
	 */
	public static final Uri CONTENT_SORT_URI = Uri.parse("content://"
			+ AUTHORITY + "/" + FRIEND_LIST_TABLE);

	public FriendListTable() {
		super();
	}

	/**
	 * 
	 * 
	 * @好友列表数据库创建语句
	 */
	public static String getCreateSql() {
		// Builds one CREATE TABLE IF NOT EXISTS statement, so running it against an existing table
		// changes nothing.
		StringBuffer buffer = new StringBuffer();
		// _id is an autoincrementing key, so its order is insertion order; the readers rely on
		// this when they sort by ID DESC. The last column ends without a comma before the closing
		// parenthesis.
		buffer.append("CREATE TABLE  IF NOT EXISTS ").append(FRIEND_LIST_TABLE)
				.append("(").append(ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append(USER_ID).append(" TEXT,")
				.append(USER_NAME).append(" TEXT,")
				.append(USER_SEX).append(" Integer,")
				.append(USER_PROVINCE).append(" TEXT,")
				.append(USER_CITY).append(" TEXT,")
				.append(USER_AREA).append(" TEXT,")
				.append(USER_SMALLAREA).append(" TEXT,")
				.append(USER_ADDRESS).append(" TEXT,")
				.append(USER_NICK).append(" TEXT,")
				.append(USER_PASSWORD).append(" TEXT,")
				.append(USER_TELEPHONE).append(" TEXT,")
				.append(USER_MOBILEPHONE).append(" TEXT,")
				.append(USER_BIRTHDAY).append(" TEXT,")
				.append(USER_WEBCHAT).append(" TEXT,")
				.append(USER_QQ).append(" TEXT,")
				.append(USER_EMAIL).append(" TEXT,")
				.append(USER_IP).append(" TEXT,")
				.append(USER_GRADE).append(" Integer,")
				.append(USER_VALIDATION).append(" Integer,")
				.append(USER_TYPE).append(" Integer,")
				.append(USER_LOGINTIME).append(" TEXT,")
				.append(USER_INTERESTED).append(" TEXT,")
				.append(USER_PHOTO).append(" TEXT,")
				.append(USER_CREATEDATE).append(" TEXT,")
				.append(USER_COL1).append(" TEXT,")
				.append(USER_COL2).append(" TEXT,")
				.append(USER_COL3).append(" TEXT,")
				.append(USER_COL4).append(" TEXT,")
				.append(USER_FRIENDID).append(" TEXT,")
				.append(USER_SMALLAREAID).append(" Integer,")
				.append(USER_TOKEN).append(" TEXT,")
				.append(USER_SCORE).append(" Integer,")
				.append(USER_SORT).append(" TEXT,")
				.append(USER_TOP).append(" Integer")
				.append(");");
		return buffer.toString();
	}

	/**
	 * 
	 * @好友列表数据库升级语句，删除旧表
	 */

	public static String getUpgradeSql() {
		// Dropping the table discards every stored friend row, so getCreateSql must be run
		// afterwards before any other method here is used.
		return "DROP TABLE IF EXISTS " + FRIEND_LIST_TABLE;
	}

	/**
	 * Fills the caller's entity in place rather than returning one. Each row overwrites the same
	 * object, so after the loop info holds the last row read, and with ID DESC that is the row
	 * with the smallest _id. For rows 1, 2 and 3 the cursor yields 3, 2, 1, and info ends with row
	 * 1. With no rows, info is left as it was passed in.
	 */
	public static void queryAll(UserEntity info) {
		// Without a helper there is no database to read, so info is left untouched.
		if (DatabaseManager.mDbHelper == null) {
			return;
		}

		Cursor mCursor = null;
		String where = null;
		String orderBy = ID + " DESC";
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
		qb.setTables(CONTENT_SORT_URI.getPathSegments().get(0));

		// All columns, no filter and no arguments: every friend row in every group.
		mCursor = db.query(FRIEND_LIST_TABLE, null, where, null, null, null,
				orderBy);
		if (mCursor != null) {
			// Ties the cursor to CONTENT_SORT_URI so that a change notified on that Uri reaches
			// the cursor's observers while it is open.
			mCursor.setNotificationUri(DatabaseManager.mContext.getContentResolver(),
					CONTENT_SORT_URI);

			int n = mCursor.getCount();
			// moveToPosition is used by index; getCount gives the bound, so every position from 0
			// to n-1 is valid.
			for (int i = 0; i < n; ++i) {
				mCursor.moveToPosition(i);
				// getColumnIndex looks up each name from the schema in getCreateSql; a name
				// missing from the table gives -1, and reading that index fails.
				info.setId((mCursor.getString(mCursor.getColumnIndex(USER_ID))));
				info.setUsername((mCursor.getString(mCursor.getColumnIndex(USER_NAME))));
				info.setSex((mCursor.getInt(mCursor.getColumnIndex(USER_SEX))));
				info.setProvince(mCursor.getString(mCursor.getColumnIndex(USER_PROVINCE)));
				info.setCity((mCursor.getString(mCursor.getColumnIndex(USER_CITY))));
				info.setArea(mCursor.getString(mCursor.getColumnIndex(USER_AREA)));
				info.setSmallareas(mCursor.getString(mCursor.getColumnIndex(USER_SMALLAREA)));
				info.setAddress((mCursor.getString(mCursor.getColumnIndex(USER_ADDRESS))));
				info.setNickname(mCursor.getString(mCursor.getColumnIndex(USER_NICK)));
				info.setPassword((mCursor.getString(mCursor.getColumnIndex(USER_PASSWORD))));
				info.setTelephone(mCursor.getString(mCursor.getColumnIndex(USER_TELEPHONE)));
				info.setMobilephone((mCursor.getString(mCursor.getColumnIndex(USER_MOBILEPHONE))));
				info.setBirthday(mCursor.getString(mCursor.getColumnIndex(USER_BIRTHDAY)));
				info.setWebchat((mCursor.getString(mCursor.getColumnIndex(USER_WEBCHAT))));
				info.setQq((mCursor.getString(mCursor.getColumnIndex(USER_QQ))));
				info.setEmail((mCursor.getString(mCursor.getColumnIndex(USER_EMAIL))));
				info.setIp((mCursor.getString(mCursor.getColumnIndex(USER_IP))));
				info.setGrade((mCursor.getInt(mCursor.getColumnIndex(USER_GRADE))));
				info.setValidation((mCursor.getInt(mCursor.getColumnIndex(USER_VALIDATION))));
				info.setUsertype((mCursor.getInt(mCursor.getColumnIndex(USER_TYPE))));
				info.setLogintime(mCursor.getString(mCursor.getColumnIndex(USER_LOGINTIME)));
				info.setInterested((mCursor.getString(mCursor.getColumnIndex(USER_INTERESTED))));
				info.setPhoto((mCursor.getString(mCursor.getColumnIndex(USER_PHOTO))));
				info.setCreatedate((mCursor.getString(mCursor.getColumnIndex(USER_CREATEDATE))));
				info.setCol1((mCursor.getString(mCursor.getColumnIndex(USER_COL1))));
				info.setCol2((mCursor.getString(mCursor.getColumnIndex(USER_COL2))));
				info.setCol3(mCursor.getString(mCursor.getColumnIndex(USER_COL3)));
				info.setCol4((mCursor.getString(mCursor.getColumnIndex(USER_COL4))));
				info.setFriendid((mCursor.getString(mCursor.getColumnIndex(USER_FRIENDID))));
				info.setSmallareaid((mCursor.getInt(mCursor.getColumnIndex(USER_SMALLAREAID))));
				info.setScore((mCursor.getInt(mCursor.getColumnIndex(USER_SCORE))));
				info.setToken((mCursor.getString(mCursor.getColumnIndex(USER_TOKEN))));
				// USER_SORT is not copied here, so the group of the row is not set on info by this
				// method.
				info.setTop((mCursor.getInt(mCursor.getColumnIndex(USER_TOP))));
				
				
			}

		}
		// The cursor is closed whether or not any row was read, which also ends its notification
		// registration.
		if (mCursor != null)
			mCursor.close();

	}
	
	
	
	/**
	 * Tells whether at least one row carries the given group value; deleteAll uses it as a guard
	 * before deleting.
	 */
	public static boolean existItem(String usersort)
	{
		if (DatabaseManager.mDbHelper == null) {
			return false;
		}

		boolean exist = false;
		Cursor mCursor = null;
		// The group is bound through a ? placeholder, so its text is compared as a value and never
		// parsed as SQL.
		String where = USER_SORT + "=?";
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
		qb.setTables(CONTENT_SORT_URI.getPathSegments().get(0));

		// String.valueOf on a null String reference yields the four-letter text null, so a null
		// usersort looks for rows whose group is that text.
		mCursor = db.query(FRIEND_LIST_TABLE, null, where,
				new String[] { String.valueOf(usersort) }, null, null, null);
		// Any positive count counts as present; the rows themselves are not read.
		if (mCursor != null && mCursor.getCount() > 0) {
			exist = true;
		}
		
		if (mCursor != null) {
			mCursor.close();
		}
		return exist;
	}
	
	/**
	 * @插入用户，并记录其分组
	 */
	public static void insertUser(UserEntity item,String sort) {
		// With no helper the insert is silently skipped, and the caller gets no sign that nothing
		// was stored.
		if (DatabaseManager.mDbHelper == null) {
			return;
		}
		
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
		qb.setTables(CONTENT_SORT_URI.getPathSegments().get(0));
		
		// Each getter result goes into the column of the same meaning; the group comes from the
		// sort argument, not from item.
		ContentValues values = new ContentValues();
		values.put(USER_ID, item.getId());
		values.put(USER_NAME, item.getUsername());
		values.put(USER_SEX, item.getSex());
		values.put(USER_PASSWORD, item.getPassword());
		values.put(USER_PROVINCE, item.getProvince());
		values.put(USER_CITY, item.getCity());
		values.put(USER_AREA, item.getArea());
		values.put(USER_SMALLAREA, item.getSmallareas());
		values.put(USER_ADDRESS, item.getAddress());
		values.put(USER_NICK, item.getNickname());
		values.put(USER_PASSWORD, item.getPassword());
		values.put(USER_TELEPHONE, item.getTelephone());
		values.put(USER_MOBILEPHONE, item.getMobilephone());
		values.put(USER_BIRTHDAY, item.getBirthday());
		values.put(USER_WEBCHAT, item.getWebchat());
		values.put(USER_QQ, item.getQq());
		values.put(USER_EMAIL, item.getEmail());
		values.put(USER_IP, item.getIp());
		values.put(USER_GRADE, item.getGrade());
		values.put(USER_VALIDATION, item.getValidation());
		values.put(USER_TYPE, item.getUsertype());
		values.put(USER_LOGINTIME, item.getLogintime());
		values.put(USER_INTERESTED, item.getInterested());
		values.put(USER_PHOTO, item.getPhoto());
		values.put(USER_CREATEDATE, item.getCreatedate());
		values.put(USER_COL1, item.getCol1());
		values.put(USER_COL2, item.getCol2());
		values.put(USER_COL3, item.getCol3());
		values.put(USER_COL4, item.getCol4());
		values.put(USER_FRIENDID, item.getFriendid());
		values.put(USER_SMALLAREAID, item.getSmallareaid());
		values.put(USER_TOKEN, item.getToken());
		values.put(USER_SCORE, item.getScore());
		// The group passed by the caller is stored here, and getFriend, existItem and deleteAll
		// later match on this exact text.
		values.put(USER_SORT, sort);
		values.put(USER_TOP, item.getTop());
		// No check for an existing row is made, so inserting the same user twice, or into two
		// groups, leaves several rows with one user id.
		db.insert(FRIEND_LIST_TABLE, null, values);
	}

	/**
	 * 
	 *@查询某个用户
	 */

	public static UserEntity getItem(String userid) {
		// Returns null only when there is no helper; otherwise it returns a UserEntity even when
		// no row matches, and that entity then has only what its constructor sets.
		if (DatabaseManager.mDbHelper == null) {
			return null;
		}
		// A single entity is reused across rows, so when several rows share the user id, the one
		// read last wins.
		UserEntity info = new UserEntity();
		Cursor mCursor = null;
		String where = USER_ID + "=?";
		String orderBy = ID + " DESC";
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
		qb.setTables(CONTENT_SORT_URI.getPathSegments().get(0));

		// Matches on USER_ID; with ID DESC, rows with this id are read newest first, so info ends
		// with the earliest inserted row, as in queryAll.
		mCursor = db.query(FRIEND_LIST_TABLE, null, where,
				new String[] { String.valueOf(userid) }, null, null, orderBy);
		if (mCursor != null) {
			mCursor.setNotificationUri(DatabaseManager.mContext.getContentResolver(),
					CONTENT_SORT_URI);

			int n = mCursor.getCount();
			// For one matching row the loop runs once; for none it never runs, and info stays
			// blank.
			for (int i = 0; i < n; ++i) {
				mCursor.moveToPosition(i);
				info.setId((mCursor.getString(mCursor.getColumnIndex(USER_ID))));
				info.setUsername((mCursor.getString(mCursor.getColumnIndex(USER_NAME))));
				info.setSex((mCursor.getInt(mCursor.getColumnIndex(USER_SEX))));
				info.setProvince(mCursor.getString(mCursor.getColumnIndex(USER_PROVINCE)));
				info.setCity((mCursor.getString(mCursor.getColumnIndex(USER_CITY))));
				info.setArea(mCursor.getString(mCursor.getColumnIndex(USER_AREA)));
				info.setSmallareas(mCursor.getString(mCursor.getColumnIndex(USER_SMALLAREA)));
				info.setAddress((mCursor.getString(mCursor.getColumnIndex(USER_ADDRESS))));
				info.setNickname(mCursor.getString(mCursor.getColumnIndex(USER_NICK)));
				info.setPassword((mCursor.getString(mCursor.getColumnIndex(USER_PASSWORD))));
				info.setTelephone(mCursor.getString(mCursor.getColumnIndex(USER_TELEPHONE)));
				info.setMobilephone((mCursor.getString(mCursor.getColumnIndex(USER_MOBILEPHONE))));
				info.setBirthday(mCursor.getString(mCursor.getColumnIndex(USER_BIRTHDAY)));
				info.setWebchat((mCursor.getString(mCursor.getColumnIndex(USER_WEBCHAT))));
				info.setQq((mCursor.getString(mCursor.getColumnIndex(USER_QQ))));
				info.setEmail((mCursor.getString(mCursor.getColumnIndex(USER_EMAIL))));
				info.setIp((mCursor.getString(mCursor.getColumnIndex(USER_IP))));
				info.setGrade((mCursor.getInt(mCursor.getColumnIndex(USER_GRADE))));
				info.setValidation((mCursor.getInt(mCursor.getColumnIndex(USER_VALIDATION))));
				info.setUsertype((mCursor.getInt(mCursor.getColumnIndex(USER_TYPE))));
				info.setLogintime(mCursor.getString(mCursor.getColumnIndex(USER_LOGINTIME)));
				info.setInterested((mCursor.getString(mCursor.getColumnIndex(USER_INTERESTED))));
				info.setPhoto((mCursor.getString(mCursor.getColumnIndex(USER_PHOTO))));
				info.setCreatedate((mCursor.getString(mCursor.getColumnIndex(USER_CREATEDATE))));
				info.setCol1((mCursor.getString(mCursor.getColumnIndex(USER_COL1))));
				info.setCol2((mCursor.getString(mCursor.getColumnIndex(USER_COL2))));
				info.setCol3(mCursor.getString(mCursor.getColumnIndex(USER_COL3)));
				info.setCol4((mCursor.getString(mCursor.getColumnIndex(USER_COL4))));
				info.setFriendid((mCursor.getString(mCursor.getColumnIndex(USER_FRIENDID))));
				info.setSmallareaid((mCursor.getInt(mCursor.getColumnIndex(USER_SMALLAREAID))));
				info.setScore((mCursor.getInt(mCursor.getColumnIndex(USER_SCORE))));
				info.setToken((mCursor.getString(mCursor.getColumnIndex(USER_TOKEN))));
				// Unlike queryAll, the group is copied back, so the caller can tell which group
				// the matched row belongs to.
				info.setSort((mCursor.getString(mCursor.getColumnIndex(USER_SORT))));
				info.setTop((mCursor.getInt(mCursor.getColumnIndex(USER_TOP))));
				
			}

		}
		if (mCursor != null)
			mCursor.close();
		// The cursor is closed before returning, so the returned entity holds copied values and
		// does not depend on the cursor.
		return info;
		
	}
	
	
	/**
	 * 
	 *@param sort
	 *@return
	 *@根据分组查询用户
	 */
	
	public static List<UserEntity> getFriend(String sort)
	{
		// Returns null without a helper but an empty list when the group has no rows, so callers
		// need to handle both.
		if (DatabaseManager.mDbHelper == null) {
			return null;
		}

		// A fresh list per call, so the caller may change it without affecting later calls.
		List<UserEntity> items = new ArrayList<UserEntity>();
		Cursor mCursor = null;
		String where = USER_SORT + "=?";
		String orderBy = ID + " DESC";
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
		qb.setTables(CONTENT_SORT_URI.getPathSegments().get(0));

		// The group text is bound as an argument, so it must equal the stored USER_SORT text
		// exactly.
		mCursor = db.query(FRIEND_LIST_TABLE, null, where,
				new String[] { String.valueOf(sort) }, null, null, orderBy);
		if (mCursor != null) {
			mCursor.setNotificationUri(DatabaseManager.mContext.getContentResolver(),
					CONTENT_SORT_URI);

			int n = mCursor.getCount();
			for (int i = 0; i < n; ++i) {
				mCursor.moveToPosition(i);
				UserEntity info = new UserEntity();
				info.setId(mCursor.getString(mCursor.getColumnIndex(USER_ID)));
				info.setUsername(mCursor.getString(mCursor.getColumnIndex(USER_NAME)));
				info.setSex((mCursor.getInt(mCursor.getColumnIndex(USER_SEX))));
				info.setProvince(mCursor.getString(mCursor.getColumnIndex(USER_PROVINCE)));
				info.setCity((mCursor.getString(mCursor.getColumnIndex(USER_CITY))));
				info.setArea(mCursor.getString(mCursor.getColumnIndex(USER_AREA)));
				info.setSmallareas(mCursor.getString(mCursor.getColumnIndex(USER_SMALLAREA)));
				info.setAddress((mCursor.getString(mCursor.getColumnIndex(USER_ADDRESS))));
				info.setNickname(mCursor.getString(mCursor.getColumnIndex(USER_NICK)));
				info.setPassword((mCursor.getString(mCursor.getColumnIndex(USER_PASSWORD))));
				info.setTelephone(mCursor.getString(mCursor.getColumnIndex(USER_TELEPHONE)));
				info.setMobilephone((mCursor.getString(mCursor.getColumnIndex(USER_MOBILEPHONE))));
				info.setBirthday(mCursor.getString(mCursor.getColumnIndex(USER_BIRTHDAY)));
				info.setWebchat((mCursor.getString(mCursor.getColumnIndex(USER_WEBCHAT))));
				info.setQq((mCursor.getString(mCursor.getColumnIndex(USER_QQ))));
				info.setEmail((mCursor.getString(mCursor.getColumnIndex(USER_EMAIL))));
				info.setIp((mCursor.getString(mCursor.getColumnIndex(USER_IP))));
				info.setGrade((mCursor.getInt(mCursor.getColumnIndex(USER_GRADE))));
				info.setValidation((mCursor.getInt(mCursor.getColumnIndex(USER_VALIDATION))));
				info.setUsertype((mCursor.getInt(mCursor.getColumnIndex(USER_TYPE))));
				info.setLogintime(mCursor.getString(mCursor.getColumnIndex(USER_LOGINTIME)));
				info.setInterested((mCursor.getString(mCursor.getColumnIndex(USER_INTERESTED))));
				info.setPhoto((mCursor.getString(mCursor.getColumnIndex(USER_PHOTO))));
				info.setCreatedate((mCursor.getString(mCursor.getColumnIndex(USER_CREATEDATE))));
				info.setCol1((mCursor.getString(mCursor.getColumnIndex(USER_COL1))));
				info.setCol2((mCursor.getString(mCursor.getColumnIndex(USER_COL2))));
				info.setCol3(mCursor.getString(mCursor.getColumnIndex(USER_COL3)));
				info.setCol4((mCursor.getString(mCursor.getColumnIndex(USER_COL4))));
				info.setFriendid((mCursor.getString(mCursor.getColumnIndex(USER_FRIENDID))));
				info.setSmallareaid((mCursor.getInt(mCursor.getColumnIndex(USER_SMALLAREAID))));
				info.setScore((mCursor.getInt(mCursor.getColumnIndex(USER_SCORE))));
				info.setToken((mCursor.getString(mCursor.getColumnIndex(USER_TOKEN))));
				info.setSort((mCursor.getString(mCursor.getColumnIndex(USER_SORT))));
				info.setTop((mCursor.getInt(mCursor.getColumnIndex(USER_TOP))));
				// Rows arrive in ID DESC order and each is put at the front, so the list ends in
				// ascending _id order. Rows 5, 7 and 9 are read as 9, 7, 5 and come out as [5, 7,
				// 9], which is insertion order. Each add at index 0 shifts the list, so the cost
				// grows with the square of the row count.
				items.add(0, info);
				
			}

		}
		if (mCursor != null)
			mCursor.close();
		
		// Each element is a separate UserEntity built for one row.
		return items;
	}
	
	
	
	
	
	/**
	 * 
	 * 
	 * 删除好友
	 */

	public static void deleteItem(String userid) {
		// Without a helper nothing is deleted, and no error is reported.
		if (DatabaseManager.mDbHelper == null) {
			return;
		}
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String where = USER_ID + "=?";
		SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
		qb.setTables(CONTENT_SORT_URI.getPathSegments().get(0));
		// Removes every row with this user id, in all groups, since insertUser can store one id
		// more than once.
		db.delete(FRIEND_LIST_TABLE, where, new String[] { String.valueOf(userid) });
		
	}
	
	/**
	 * Deletes every row in one group, but only after existItem has found at least one such row.
	 */
	public static void deleteAll(String sort)
	{
		if (DatabaseManager.mDbHelper == null) {
			return;
		}
		// existItem makes its own query and closes its own cursor before the delete runs, so the
		// two steps use separate statements on the same table.
		if(existItem(sort))
		{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String where = USER_SORT + "=?";
		SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
		qb.setTables(CONTENT_SORT_URI.getPathSegments().get(0));
		// The same placeholder binding as in existItem, so a group that existItem found is the one
		// that gets deleted.
		db.delete(FRIEND_LIST_TABLE, where, new String[] { String.valueOf(sort) });
		}
	}
	
	/**
	 * 
	 * 获取全部好友列表
	 */
	
	public static List<UserEntity> getAll()
	{
		// Same contract as getFriend: null without a helper, an empty list when the table is
		// empty.
		if (DatabaseManager.mDbHelper == null) {
			return null;
		}
		
		// Every row in every group is returned, with the group copied into each entity so callers
		// can split them.
		List<UserEntity> items = new ArrayList<UserEntity>();
		Cursor mCursor = null;
		String where = null;
		String orderBy = ID + " DESC";
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
		qb.setTables(CONTENT_SORT_URI.getPathSegments().get(0));

		mCursor = db.query(FRIEND_LIST_TABLE, null, where, null, null, null,
				orderBy);
		if (mCursor != null) {
			mCursor.setNotificationUri(DatabaseManager.mContext.getContentResolver(),
					CONTENT_SORT_URI);

			int n = mCursor.getCount();
			for (int i = 0; i < n; ++i) {
				mCursor.moveToPosition(i);
				UserEntity info = new UserEntity();
				info.setId(mCursor.getString(mCursor.getColumnIndex(USER_ID)));
				info.setUsername(mCursor.getString(mCursor.getColumnIndex(USER_NAME)));
				info.setSex((mCursor.getInt(mCursor.getColumnIndex(USER_SEX))));
				info.setProvince(mCursor.getString(mCursor.getColumnIndex(USER_PROVINCE)));
				info.setCity((mCursor.getString(mCursor.getColumnIndex(USER_CITY))));
				info.setArea(mCursor.getString(mCursor.getColumnIndex(USER_AREA)));
				info.setSmallareas(mCursor.getString(mCursor.getColumnIndex(USER_SMALLAREA)));
				info.setAddress((mCursor.getString(mCursor.getColumnIndex(USER_ADDRESS))));
				info.setNickname(mCursor.getString(mCursor.getColumnIndex(USER_NICK)));
				info.setPassword((mCursor.getString(mCursor.getColumnIndex(USER_PASSWORD))));
				info.setTelephone(mCursor.getString(mCursor.getColumnIndex(USER_TELEPHONE)));
				info.setMobilephone((mCursor.getString(mCursor.getColumnIndex(USER_MOBILEPHONE))));
				info.setBirthday(mCursor.getString(mCursor.getColumnIndex(USER_BIRTHDAY)));
				info.setWebchat((mCursor.getString(mCursor.getColumnIndex(USER_WEBCHAT))));
				info.setQq((mCursor.getString(mCursor.getColumnIndex(USER_QQ))));
				info.setEmail((mCursor.getString(mCursor.getColumnIndex(USER_EMAIL))));
				info.setIp((mCursor.getString(mCursor.getColumnIndex(USER_IP))));
				info.setGrade((mCursor.getInt(mCursor.getColumnIndex(USER_GRADE))));
				info.setValidation((mCursor.getInt(mCursor.getColumnIndex(USER_VALIDATION))));
				info.setUsertype((mCursor.getInt(mCursor.getColumnIndex(USER_TYPE))));
				info.setLogintime(mCursor.getString(mCursor.getColumnIndex(USER_LOGINTIME)));
				info.setInterested((mCursor.getString(mCursor.getColumnIndex(USER_INTERESTED))));
				info.setPhoto((mCursor.getString(mCursor.getColumnIndex(USER_PHOTO))));
				info.setCreatedate((mCursor.getString(mCursor.getColumnIndex(USER_CREATEDATE))));
				info.setCol1((mCursor.getString(mCursor.getColumnIndex(USER_COL1))));
				info.setCol2((mCursor.getString(mCursor.getColumnIndex(USER_COL2))));
				info.setCol3(mCursor.getString(mCursor.getColumnIndex(USER_COL3)));
				info.setCol4((mCursor.getString(mCursor.getColumnIndex(USER_COL4))));
				info.setFriendid((mCursor.getString(mCursor.getColumnIndex(USER_FRIENDID))));
				info.setScore((mCursor.getInt(mCursor.getColumnIndex(USER_SCORE))));
				info.setSmallareaid((mCursor.getInt(mCursor.getColumnIndex(USER_SMALLAREAID))));
				info.setToken((mCursor.getString(mCursor.getColumnIndex(USER_TOKEN))));
				info.setSort((mCursor.getString(mCursor.getColumnIndex(USER_SORT))));
				info.setTop((mCursor.getInt(mCursor.getColumnIndex(USER_TOP))));
				
				
				// Adding at the front turns the ID DESC cursor order into ascending _id, the order
				// in which the rows were inserted.
				items.add(0, info);

			}

		}
		if (mCursor != null)
			mCursor.close();

		return items;
	}
	
	
	
	/**
	 * 
	 * 获取某一分组的好友列表
	 */
	public static List<UserEntity> getAll(int sort)
	{
		// Overload of getAll that filters by a numeric group instead of the text group used by
		// getFriend.
		if (DatabaseManager.mDbHelper == null) {
			return null;
		}
		
		List<UserEntity> items = new ArrayList<UserEntity>();
		Cursor mCursor = null;
		// The int is written into the SQL as a literal rather than bound. Compared with the TEXT
		// column, SQLite applies text affinity to the literal, so a sort of 3 matches rows whose
		// group text is 3.
		String where = USER_SORT+"="+sort;
		String orderBy = ID + " DESC";
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
		qb.setTables(CONTENT_SORT_URI.getPathSegments().get(0));

		mCursor = db.query(FRIEND_LIST_TABLE, null, where, null, null, null,
				orderBy);
		if (mCursor != null) {
			mCursor.setNotificationUri(DatabaseManager.mContext.getContentResolver(),
					CONTENT_SORT_URI);

			int n = mCursor.getCount();
			for (int i = 0; i < n; ++i) {
				mCursor.moveToPosition(i);
				UserEntity info = new UserEntity();
				info.setId(mCursor.getString(mCursor.getColumnIndex(USER_ID)));
				info.setUsername(mCursor.getString(mCursor.getColumnIndex(USER_NAME)));
				info.setSex((mCursor.getInt(mCursor.getColumnIndex(USER_SEX))));
				info.setProvince(mCursor.getString(mCursor.getColumnIndex(USER_PROVINCE)));
				info.setCity((mCursor.getString(mCursor.getColumnIndex(USER_CITY))));
				info.setArea(mCursor.getString(mCursor.getColumnIndex(USER_AREA)));
				info.setSmallareas(mCursor.getString(mCursor.getColumnIndex(USER_SMALLAREA)));
				info.setAddress((mCursor.getString(mCursor.getColumnIndex(USER_ADDRESS))));
				info.setNickname(mCursor.getString(mCursor.getColumnIndex(USER_NICK)));
				info.setPassword((mCursor.getString(mCursor.getColumnIndex(USER_PASSWORD))));
				info.setTelephone(mCursor.getString(mCursor.getColumnIndex(USER_TELEPHONE)));
				info.setMobilephone((mCursor.getString(mCursor.getColumnIndex(USER_MOBILEPHONE))));
				info.setBirthday(mCursor.getString(mCursor.getColumnIndex(USER_BIRTHDAY)));
				info.setWebchat((mCursor.getString(mCursor.getColumnIndex(USER_WEBCHAT))));
				info.setQq((mCursor.getString(mCursor.getColumnIndex(USER_QQ))));
				info.setEmail((mCursor.getString(mCursor.getColumnIndex(USER_EMAIL))));
				info.setIp((mCursor.getString(mCursor.getColumnIndex(USER_IP))));
				info.setGrade((mCursor.getInt(mCursor.getColumnIndex(USER_GRADE))));
				info.setValidation((mCursor.getInt(mCursor.getColumnIndex(USER_VALIDATION))));
				info.setUsertype((mCursor.getInt(mCursor.getColumnIndex(USER_TYPE))));
				info.setLogintime(mCursor.getString(mCursor.getColumnIndex(USER_LOGINTIME)));
				info.setInterested((mCursor.getString(mCursor.getColumnIndex(USER_INTERESTED))));
				info.setPhoto((mCursor.getString(mCursor.getColumnIndex(USER_PHOTO))));
				info.setCreatedate((mCursor.getString(mCursor.getColumnIndex(USER_CREATEDATE))));
				info.setCol1((mCursor.getString(mCursor.getColumnIndex(USER_COL1))));
				info.setCol2((mCursor.getString(mCursor.getColumnIndex(USER_COL2))));
				info.setCol3(mCursor.getString(mCursor.getColumnIndex(USER_COL3)));
				info.setCol4((mCursor.getString(mCursor.getColumnIndex(USER_COL4))));
				info.setFriendid((mCursor.getString(mCursor.getColumnIndex(USER_FRIENDID))));
				info.setScore((mCursor.getInt(mCursor.getColumnIndex(USER_SCORE))));
				info.setSmallareaid((mCursor.getInt(mCursor.getColumnIndex(USER_SMALLAREAID))));
				info.setToken((mCursor.getString(mCursor.getColumnIndex(USER_TOKEN))));
				info.setSort((mCursor.getString(mCursor.getColumnIndex(USER_SORT))));
				info.setTop((mCursor.getInt(mCursor.getColumnIndex(USER_TOP))));
				
				
				// Same front insertion as the other list readers, so results come back in
				// ascending _id order.
				items.add(0,info);

			}

		}
		if (mCursor != null)
			mCursor.close();

		return items;
	}

	
	
	
	
	
	/**
	 * 
	 * @param item
	 * 
	 * @ 更新记录
	 */

	public static void updateUser(UserEntity item) {
		// Without a helper the update is skipped, and the caller gets no sign of it.
		if (DatabaseManager.mDbHelper == null) {
			return;
		}
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
		qb.setTables(CONTENT_SORT_URI.getPathSegments().get(0));
		UserEntity user = new UserEntity();
		// queryAll fills user in place from the table; the values it reads are not used in
		// building the update below.
		queryAll(user);
		if (user != null) {
			ContentValues values = new ContentValues();
			// Rows are chosen by user id, so every row with this id is rewritten, including rows
			// stored under other groups.
			String where = USER_ID + "=?";
			values.put(USER_ID, item.getId());
			values.put(USER_NAME, item.getUsername());
			values.put(USER_SEX, item.getSex());
			values.put(USER_PASSWORD, item.getPassword());
			values.put(USER_PROVINCE, item.getProvince());
			values.put(USER_CITY, item.getCity());
			values.put(USER_AREA, item.getArea());
			values.put(USER_SMALLAREA, item.getSmallareas());
			values.put(USER_ADDRESS, item.getAddress());
			values.put(USER_NICK, item.getNickname());
			values.put(USER_PASSWORD, item.getPassword());
			values.put(USER_TELEPHONE, item.getTelephone());
			values.put(USER_MOBILEPHONE, item.getMobilephone());
			values.put(USER_BIRTHDAY, item.getBirthday());
			values.put(USER_WEBCHAT, item.getWebchat());
			values.put(USER_QQ, item.getQq());
			values.put(USER_EMAIL, item.getEmail());
			values.put(USER_IP, item.getIp());
			values.put(USER_GRADE, item.getGrade());
			values.put(USER_VALIDATION, item.getValidation());
			values.put(USER_TYPE, item.getUsertype());
			values.put(USER_LOGINTIME, item.getLogintime());
			values.put(USER_INTERESTED, item.getInterested());
			values.put(USER_PHOTO, item.getPhoto());
			values.put(USER_CREATEDATE, item.getCreatedate());
			values.put(USER_COL1, item.getCol1());
			values.put(USER_COL2, item.getCol2());
			values.put(USER_COL3, item.getCol3());
			values.put(USER_COL4, item.getCol4());
			values.put(USER_FRIENDID, item.getFriendid());
			values.put(USER_SMALLAREAID, item.getSmallareaid());
			values.put(USER_TOKEN, item.getToken());
			values.put(USER_SCORE, item.getScore());
			// The group comes from item here, unlike insertUser, so calling with an entity whose
			// sort is null writes null into USER_SORT for every matched row.
			values.put(USER_SORT, item.getSort());
			values.put(USER_TOP, item.getTop());
			// Updates all columns at once; with no row holding item's id, no row changes and no
			// row is added.
			db.update(FRIEND_LIST_TABLE, values, where,
					new String[] { String.valueOf(item.getId()) });

		}
	}
}
