/*
 * Keeps a local SQLite table of new-friend records, one row per inserted user profile, with extra
 * columns for a friend id, a community id and a request status. getCreateSql and getUpgradeSql
 * return DDL for whatever code creates or upgrades the database. Each of the remaining static
 * methods goes through the shared DatabaseManager.mDbHelper and returns quietly, or returns false,
 * while that helper is null, so the helper must be set up first. insertUser, updateUser and
 * queryAll map the same column list between UserEntity getters or setters and ContentValues or
 * Cursor columns, so a new column must be added to the constants, the CREATE statement and all
 * three mappings. existItem and updateUser find rows by the user id column, not by the
 * auto-increment key.
 */
package com.hx.socialapp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.hx.socialapp.datastruct.UserEntity;

/**
 * Holds only static members, and its column constants serve as the SQL column names, the
 * ContentValues keys and the Cursor lookup names.
 */
public class NewFriendListTable {
	public static final String TAG = "======NewFriendListTable======";
	public static final String AUTHORITY = "com.hx.socialapp.db.DatabaseManager";
	public final static String NEW_FRIEND_TABLE = "NewFriendListTable";
	/**
	 * SQLite assigns this key on insert, and queryAll sorts on it in descending order, so rows
	 * inserted later are visited first.
	 */
	public final static String ID = "_id";//主键自增
	public final static String USER_ID = "user_id";//用户ID
	public final static String USER_NAME = "user_name";//用户姓名
	public final static String USER_SEX = "user_sex";//用户性别
	/**
	 * Use these constants rather than typed strings, because some stored column names (this one,
	 * USER_WEBCHAT and USER_CREATEDATE) are spelled differently from their constant names.
	 */
	public final static String USER_PROVINCE = "user_provice";//所属省
	public final static String USER_CITY = "user_city";//所属城市
	public final static String USER_AREA = "user_area";//所属地区
	public final static String USER_SMALLAREA = "user_smallarea";//所属小区
	public final static String USER_ADDRESS = "user_address";//地址
	public final static String USER_NICK = "user_nick";//昵称
	public final static String USER_PASSWORD = "user_password";//密码
	public final static String USER_TELEPHONE = "user_telephone";//固定电话
	public final static String USER_MOBILEPHONE = "user_mobilephone";//手机号码
	public final static String USER_BIRTHDAY = "user_birthday";//出生年月日
	public final static String USER_WEBCHAT = "user_webcht";//微信
	public final static String USER_QQ = "user_qq";//QQ号
	public final static String USER_EMAIL = "user_email";//邮箱
	public final static String USER_IP = "user_ip";//IP地址
	public final static String USER_GRADE = "user_grade";//用户级别
	public final static String USER_VALIDATION = "user_validation";//验证状态
	public final static String USER_TYPE = "user_type";//用户账号类型
	public final static String USER_LOGINTIME = "user_logintime";//登录时间
	public final static String USER_INTERESTED = "user_interested";//兴趣爱好
	public final static String USER_PHOTO = "user_photo";//用户头像
	public final static String USER_CREATEDATE = "user_createtime";//创建时间
	public final static String USER_COL1 = "user_col1";//自定义字段1
	public final static String USER_COL2 = "user_col2";//自定义字段2
	public final static String USER_COL3 = "user_col3";//自定义字段3
	public final static String USER_COL4 = "user_col4";//自定义字段4
	public final static String USER_FRIENDID = "user_friendid";//好友ID
	public final static String USER_SMALLAREAID = "user_smallareaid";//小区ID
	public final static String USER_STATUS = "user_status";//申请状态
	/**
	 * The first path segment of this URI is the table name, and queryAll registers its cursor for
	 * change notifications on this URI.
	 */
	public final static Uri CONTENT_SORT_URI = Uri.parse("content://" + AUTHORITY + "/" + NEW_FRIEND_TABLE);
	/**
	 * Builds the CREATE statement with _id plus 31 data columns. Sex, grade, validation, type,
	 * community id and status are Integer, and all the others are TEXT. Because of IF NOT EXISTS,
	 * running it against an existing table changes nothing, so a schema change takes effect only
	 * after getUpgradeSql has dropped the old table.
	 */
	public static String getCreateSql(){
		StringBuffer buffer = new StringBuffer();
		buffer.append("CREATE TABLE  IF NOT EXISTS ");
		buffer.append(NEW_FRIEND_TABLE);
		buffer.append("(");
		buffer.append(ID);
		buffer.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		buffer.append(USER_ID);
		buffer.append(" TEXT,");
		buffer.append(USER_NAME);
		buffer.append(" TEXT,");
		buffer.append(USER_SEX);
		buffer.append(" Integer,");
		buffer.append(USER_PROVINCE);
		buffer.append(" TEXT,");
		buffer.append(USER_CITY);
		buffer.append(" TEXT,");
		buffer.append(USER_AREA);
		buffer.append(" TEXT,");
		buffer.append(USER_SMALLAREA);
		buffer.append(" TEXT,");
		buffer.append(USER_ADDRESS);
		buffer.append(" TEXT,");
		buffer.append(USER_NICK);
		buffer.append(" TEXT,");
		buffer.append(USER_PASSWORD);
		buffer.append(" TEXT,");
		buffer.append(USER_TELEPHONE);
		buffer.append(" TEXT,");
		buffer.append(USER_MOBILEPHONE);
		buffer.append(" TEXT,");
		buffer.append(USER_BIRTHDAY);
		buffer.append(" TEXT,");
		buffer.append(USER_WEBCHAT);
		buffer.append(" TEXT,");
		buffer.append(USER_QQ);
		buffer.append(" TEXT,");
		buffer.append(USER_EMAIL);
		buffer.append(" TEXT,");
		buffer.append(USER_IP);
		buffer.append(" TEXT,");
		buffer.append(USER_GRADE);
		buffer.append(" Integer,");
		buffer.append(USER_VALIDATION);
		buffer.append(" Integer,");
		buffer.append(USER_TYPE);
		buffer.append(" Integer,");
		buffer.append(USER_LOGINTIME);
		buffer.append(" TEXT,");
		buffer.append(USER_INTERESTED);
		buffer.append(" TEXT,");
		buffer.append(USER_PHOTO);
		buffer.append(" TEXT,");
		buffer.append(USER_CREATEDATE);
		buffer.append(" TEXT,");
		buffer.append(USER_COL1);
		buffer.append(" TEXT,");
		buffer.append(USER_COL2);
		buffer.append(" TEXT,");
		buffer.append(USER_COL3);
		buffer.append(" TEXT,");
		buffer.append(USER_COL4);
		buffer.append(" TEXT,");
		buffer.append(USER_FRIENDID);
		buffer.append(" TEXT,");
		buffer.append(USER_SMALLAREAID);
		buffer.append(" Integer,");
		buffer.append(USER_STATUS);
		// The last column is written without a trailing comma, so a column appended after it needs
		// a comma added here.
		buffer.append(" Integer");
		buffer.append(");");
		return buffer.toString();
	};
	
	/**
	 * Dropping the table discards every stored row, and getCreateSql must run afterwards before
	 * any of the read or write methods can find the table again.
	 */
	public static String getUpgradeSql() {
		return "DROP TABLE IF EXISTS " + NEW_FRIEND_TABLE;
	};

	/**
	 * Reads every row in descending _id order and writes each row's columns into the same info
	 * object, so each row overwrites the previous one. After the loop, info holds the row visited
	 * last, the one with the lowest _id. On an empty table, info is left unchanged.
	 */
	public static void queryAll(UserEntity info) {
		if(DatabaseManager.mDbHelper == null){
			return;
		}
		String selection = null;
		String sortOrder = ID+" DESC";
		SQLiteQueryBuilder mSQLiteQueryBuilder = new SQLiteQueryBuilder();
		// The query selects all columns by passing a null projection, so every getColumnIndex
		// lookup below finds its column in a table built by getCreateSql.
		SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
		mSQLiteQueryBuilder.setTables(CONTENT_SORT_URI.getPathSegments().get(0));
		Cursor mCursor = db.query(NEW_FRIEND_TABLE, null, selection, null,
				null, null, sortOrder);
		if (mCursor != null) {
			// Besides mDbHelper, this step also needs DatabaseManager.mContext to be non-null, and
			// the guard above does not check it.
			mCursor.setNotificationUri(DatabaseManager.mContext
					.getContentResolver(), CONTENT_SORT_URI);
			// Moves the cursor by index from 0 up to count minus one. For example, with 3 rows it
			// visits positions 0, 1 and 2, and a count of 0 skips the loop.
			int totalcount=mCursor.getCount();
			for(int i=0;i<totalcount;i++){
				mCursor.moveToPosition(i);
				info.setId(	mCursor.getString(mCursor.getColumnIndex(USER_ID)));	
				info.setUsername(mCursor.getString(mCursor.getColumnIndex(USER_NAME)));	
				// Sex, grade, validation, type, community id and status are read with getInt to
				// match their Integer columns, and the rest are read as strings.
				info.setSex(mCursor.getInt(mCursor.getColumnIndex(USER_SEX)));	
				info.setProvince(mCursor.getString(mCursor.getColumnIndex(USER_PROVINCE)));	
				info.setCity(mCursor.getString(mCursor.getColumnIndex(USER_CITY)));	
				info.setArea(mCursor.getString(mCursor.getColumnIndex(USER_AREA)));	
				info.setSmallareas(mCursor.getString(mCursor.getColumnIndex(USER_SMALLAREA)));	
				info.setAddress(mCursor.getString(mCursor.getColumnIndex(USER_ADDRESS)));	
				info.setNickname(mCursor.getString(mCursor.getColumnIndex(USER_NICK)));	
				info.setPassword(mCursor.getString(mCursor.getColumnIndex(USER_PASSWORD)));	
				info.setTelephone(mCursor.getString(mCursor.getColumnIndex(USER_TELEPHONE)));	
				info.setMobilephone(mCursor.getString(mCursor.getColumnIndex(USER_MOBILEPHONE)));	
				info.setBirthday(mCursor.getString(mCursor.getColumnIndex(USER_BIRTHDAY)));	
				info.setWebchat(mCursor.getString(mCursor.getColumnIndex(USER_WEBCHAT)));	
				info.setQq(mCursor.getString(mCursor.getColumnIndex(USER_QQ)));	
				info.setEmail(mCursor.getString(mCursor.getColumnIndex(USER_EMAIL)));	
				info.setIp(mCursor.getString(mCursor.getColumnIndex(USER_IP)));	
				info.setGrade(mCursor.getInt(mCursor.getColumnIndex(USER_GRADE)));	
				info.setValidation(mCursor.getInt(mCursor.getColumnIndex(USER_VALIDATION)));	
				info.setUsertype(mCursor.getInt(mCursor.getColumnIndex(USER_TYPE)));	
				info.setLogintime(	mCursor.getString(mCursor.getColumnIndex(USER_LOGINTIME)));	
				info.setInterested(mCursor.getString(mCursor.getColumnIndex(USER_INTERESTED)));	
				info.setPhoto(mCursor.getString(mCursor.getColumnIndex(USER_PHOTO)));	
				info.setCreatedate(mCursor.getString(mCursor.getColumnIndex(USER_CREATEDATE)));	
				info.setCol1(mCursor.getString(mCursor.getColumnIndex(USER_COL1)));	
				info.setCol2(mCursor.getString(mCursor.getColumnIndex(USER_COL2)));	
				info.setCol3(mCursor.getString(mCursor.getColumnIndex(USER_COL3)));	
				info.setCol4( mCursor.getString(mCursor.getColumnIndex(USER_COL4)));	
				info.setFriendid(mCursor.getString(mCursor.getColumnIndex(USER_FRIENDID)));
				info.setSmallareaid(mCursor.getInt(mCursor.getColumnIndex(USER_SMALLAREAID)));
				info.setStatus(mCursor.getInt(mCursor.getColumnIndex(USER_STATUS)));
			}
			// The cursor is closed only after the loop has copied every row, because its values
			// cannot be read once it is closed.
			mCursor.close();
		}
	}

	/**
	 * Adds a new row on every call, with no check on the user id. A caller that wants one row per
	 * user must test existItem first and call updateUser when it returns true.
	 */
	public static void insertUser(UserEntity item) {
		if(DatabaseManager.mDbHelper == null){
			return;
		}
		SQLiteQueryBuilder mSQLiteQueryBuilder = new SQLiteQueryBuilder();
		SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
		mSQLiteQueryBuilder.setTables(CONTENT_SORT_URI.getPathSegments().get(
				0));
		// _id is left out of the values, so SQLite gives the new row the next auto-increment key.
		ContentValues values = new ContentValues();
		values.put(USER_ID, item.getId());
		values.put(USER_NAME, item.getUsername());
		values.put(USER_SEX, item.getSex());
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
		values.put(USER_STATUS, item.getStatus());

		// insert returns the new row id, or -1 if the insert fails, and that value is not passed
		// back to the caller.
		db.insert(NEW_FRIEND_TABLE, null, values);
	}

	/**
	 * Passing a null where clause deletes every row. Under AUTOINCREMENT, SQLite does not reuse
	 * old keys, so rows inserted later continue from the highest _id used before.
	 */
	public static void deleteAll(){
		if(DatabaseManager.mDbHelper == null){
			return;
		}
		String selection = null;
		SQLiteQueryBuilder mSQLiteQueryBuilder = new SQLiteQueryBuilder();
		SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
		mSQLiteQueryBuilder.setTables(CONTENT_SORT_URI.getPathSegments().get(
				0));
		db.delete(NEW_FRIEND_TABLE, selection, null);
	}
	
	/**
	 * Returns true when at least one row's user id equals userid. It returns false when the helper
	 * is null, when the cursor is null, or when nothing matches.
	 */
	public static boolean existItem(String userid)
	{
		if(DatabaseManager.mDbHelper == null){
			return false;
		}
		SQLiteQueryBuilder mSQLiteQueryBuilder = new SQLiteQueryBuilder();
		String selection = USER_ID+"=?";
		SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
		mSQLiteQueryBuilder.setTables(CONTENT_SORT_URI.getPathSegments().get(
				0));
		Cursor mCursor = db.query(NEW_FRIEND_TABLE, null, selection, new String[]{userid},
				null, null, null);
		// The count is taken before close, because a closed cursor can no longer report it.
		boolean result = (mCursor!=null&&mCursor.getCount()>0);
		if(mCursor!=null){
			mCursor.close();
		}
		return result;
	}
	
	/**
	 * Rewrites every column, user id included, in each row whose user id equals item.getId(), and
	 * inserts nothing when no row matches. Because insertUser allows duplicates, a table holding
	 * two rows with user id 7 would have both rows rewritten by a call with id 7.
	 */
	public static void updateUser(UserEntity item) {
		if(DatabaseManager.mDbHelper == null){
			return;
		}
		SQLiteQueryBuilder mSQLiteQueryBuilder = new SQLiteQueryBuilder();
		SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
		mSQLiteQueryBuilder.setTables(CONTENT_SORT_URI.getPathSegments().get(
				0));
		ContentValues values = new ContentValues();
		// The same id is used both as the new user id value and as the match argument, so the
		// matched rows keep their user id.
		String whereCause = USER_ID+"=?";
		values.put(USER_ID, item.getId());
		values.put(USER_NAME, item.getUsername());
		values.put(USER_SEX, item.getSex());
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
		values.put(USER_STATUS, item.getStatus());
		// update returns the number of rows changed, which is 0 when nothing matched, and that
		// number is not returned to the caller.
		db.update(NEW_FRIEND_TABLE, values, whereCause, new String[]{item.getId()});
	}
	
}
