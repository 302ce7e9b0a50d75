/*
 * Maps group records between GroupEntity objects and one SQLite table, covering schema SQL, reads,
 * existence checks, inserts, updates and deletes. Every data method first checks the shared
 * DatabaseManager.mDbHelper, so nothing touches the database until that helper is set, and then
 * opens it through getReadableDatabase. Rows are matched by the group_id text column, not by the
 * _id key, and that column has no uniqueness rule. As a result, duplicates from repeated inserts
 * are all hit by updateGroup and deleteItem, while getItem keeps just one of them.
 */
package com.hx.socialapp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.hx.socialapp.datastruct.GroupEntity;

import java.util.ArrayList;
import java.util.List;

/** 
 * 群组列表表
 */
public class GroupListTable {
	
	public static final String TAG = "======GroupListTable======";
	
	/**
	 * Table name used in every query, in both schema statements, and as the single path segment of
	 * CONTENT_SORT_URI.
	 */
	public static final String GROUP_LIST_TABLE = "GroupListTable";
	/**
	 * Local autoincrement key that only orders rows; group identity lives in GROUP_ID.
	 */
	public static final String ID = "_id";
	public static final String GROUP_ID = "group_id";
	public static final String GROUP_USER_ID = "group_user_id";
	public static final String GROUP_SMALLEARA_ID = "group_smalleara_id";
	public static final String GROUP_NAME = "group_name";
	public static final String GROUP_SPHOTO = "group_sphoto";
	public static final String GROUP_PHOTO = "group_photo";
	public static final String GROUP_COUNT = "group_count";
	public static final String GROUP_MASTERID = "group_masterid";
	public static final String GROUP_REMARKID = "group_remarkid";
	public static final String GROUP_DESCRIPTION = "group_description";
	public static final String GROUP_SORTORDER = "group_sortorder";
	public static final String GROUP_CREATETIME = "group_createtime";
	public static final String GROUP_QUIET = "group_quiet";
	public static final String GROUP_TOP = "group_top";
	
	
    public static final String AUTHORITY = "com.hx.socialapp.db.DatabaseManager";
    public static final Uri CONTENT_SORT_URI = Uri.parse("content://" + AUTHORITY + "/" + GROUP_LIST_TABLE);
    
    
    /**
	 * 群组表建表SQL
	 * @return
	 */
	public static String getCreateSql(){
		// Builds one CREATE TABLE IF NOT EXISTS statement, so running it again on an existing
		// table does nothing.
		StringBuffer buffer = new StringBuffer();
		buffer.append("CREATE TABLE  IF NOT EXISTS ");
		buffer.append(GroupListTable.GROUP_LIST_TABLE);
		buffer.append("(");
		// Only _id gets a key; group_id is plain TEXT with no UNIQUE constraint, so inserting the
		// same group twice leaves two rows.
		buffer.append(GroupListTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
		buffer.append(GroupListTable.GROUP_ID + " TEXT,");
		buffer.append(GroupListTable.GROUP_USER_ID + " TEXT,");
		buffer.append(GroupListTable.GROUP_SMALLEARA_ID + " TEXT,");
		buffer.append(GroupListTable.GROUP_NAME + " TEXT,");
		buffer.append(GroupListTable.GROUP_SPHOTO + " TEXT,");
		buffer.append(GroupListTable.GROUP_PHOTO + " TEXT,");
		buffer.append(GroupListTable.GROUP_MASTERID + " TEXT,");
		buffer.append(GroupListTable.GROUP_REMARKID + " TEXT,");
		buffer.append(GroupListTable.GROUP_DESCRIPTION + " TEXT,");
		// Sort order, member count, top and quiet are the only integer columns; their getters and
		// setters in GroupEntity use int to match.
		buffer.append(GroupListTable.GROUP_SORTORDER + " Integer,");
		buffer.append(GroupListTable.GROUP_COUNT + " Integer,");
		buffer.append(GroupListTable.GROUP_CREATETIME + " TEXT,");
		buffer.append(GroupListTable.GROUP_TOP + " Integer,");
		buffer.append(GroupListTable.GROUP_QUIET + " Integer");
		buffer.append(");");
		return buffer.toString();
	}
    
    
	
	/**
	 * 群组表升级SQL
	 * @return
	 */
	public static String getUpgradeSql(){
		// Removes the table and all cached groups but does not recreate it; getCreateSql must run
		// afterwards before any other method here is used.
		return "DROP TABLE IF EXISTS " + GroupListTable.GROUP_LIST_TABLE;
	}
	
	/**
     * 获得所有群组信息
     * @return
     */
    public static List<GroupEntity> queryAll() {
    	// Without the shared helper the method returns null rather than an empty list, so callers
    	// have to tell "no database" apart from "no groups".
    	if(DatabaseManager.mDbHelper != null){
	    	Cursor mCursor = null;
	    	List<GroupEntity> recordsList = new ArrayList<GroupEntity>();
	    	String[] columns = null;
	    	String where = null;
	    	String[] selectionArgs = null;
	    	// Rows come back newest _id first, but each is inserted at the front of the list
	    	// below, so the final list ends up in ascending _id order. For example, _ids 3, 2, 1
	    	// are read in that order and become [1, 2, 3].
	    	String sortOrder = GroupListTable.ID + " DESC";
	
	    	SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	    	SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
	    	final String tableName = CONTENT_SORT_URI.getPathSegments().get(0);
	    	qb.setTables(tableName);
	    	// Null columns select every column, which getColumnIndex relies on below; a null where
	    	// and null args return the whole table.
	    	mCursor = db.query(GROUP_LIST_TABLE,columns,where,selectionArgs,null,null,sortOrder);
	    	if(mCursor!=null){
	    		mCursor.setNotificationUri(DatabaseManager.mContext.getContentResolver(),CONTENT_SORT_URI);
	    		
	            // Walks by explicit position from 0 to count-1, so an empty table gives n = 0 and
	            // an empty list.
	            int n = mCursor.getCount();
	            for(int i=0;i<n;i++){
	            	mCursor.moveToPosition(i);
	            	GroupEntity item = new GroupEntity();
	            	item.setId(mCursor.getString(mCursor.getColumnIndex(GroupListTable.GROUP_ID)));
	            	item.setUserinfoid(mCursor.getString(mCursor.getColumnIndex(GroupListTable.GROUP_USER_ID)));
	            	item.setSmallareaid(mCursor.getString(mCursor.getColumnIndex(GroupListTable.GROUP_SMALLEARA_ID)));
	            	
	            	item.setName(mCursor.getString(mCursor.getColumnIndex(GroupListTable.GROUP_NAME)));
	            	item.setSphoto(mCursor.getString(mCursor.getColumnIndex(GroupListTable.GROUP_SPHOTO)));
	            	item.setPhoto(mCursor.getString(mCursor.getColumnIndex(GroupListTable.GROUP_PHOTO)));
	            	item.setCount(mCursor.getInt(mCursor.getColumnIndex(GroupListTable.GROUP_COUNT)));
	            	item.setMasterid(mCursor.getString(mCursor.getColumnIndex(GroupListTable.GROUP_MASTERID)));
	            	item.setGroupsremarkid(mCursor.getString(mCursor.getColumnIndex(GroupListTable.GROUP_REMARKID)));
	            	item.setDescription(mCursor.getString(mCursor.getColumnIndex(GroupListTable.GROUP_DESCRIPTION)));
	            	item.setSortorder(mCursor.getInt(mCursor.getColumnIndex(GroupListTable.GROUP_SORTORDER)));
	            	item.setCreatetime(mCursor.getString(mCursor.getColumnIndex(GroupListTable.GROUP_CREATETIME)));
	            	item.setTop(mCursor.getInt(mCursor.getColumnIndex(GroupListTable.GROUP_TOP)));
	            	item.setQuiet(mCursor.getInt(mCursor.getColumnIndex(GroupListTable.GROUP_QUIET)));
	            	
	            	// Front insertion reverses the DESC cursor order, as traced above, and costs a
	            	// shift of the list on each row.
	            	recordsList.add(0, item);
	            }
	    	  }
	    	  // The cursor is closed before returning, so the caller receives plain objects that
	    	  // hold no database resources.
	    	  if(mCursor!=null){
	    		  mCursor.close();
	          }
	    	  return recordsList;
    	}
        return null;
    }
    
    /**
     * 是否存在任何群组信息
     * @return
     */
    public static boolean existItem() {
    	
		// Stays false when the helper is missing, so "no database" reads the same as "no groups".
		boolean nRet = false;
		
		if(DatabaseManager.mDbHelper != null){
	    	Cursor mCursor = null;
	    	String[] columns = null;
	    	String where = null;
	    	String[] selectionArgs = null;
	    	String sortOrder = null;
	
	    	SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	    	SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
	    	final String tableName = CONTENT_SORT_URI.getPathSegments().get(0);
	    	qb.setTables(tableName);
	    	mCursor = db.query(GROUP_LIST_TABLE,columns,where,selectionArgs,null,null,sortOrder);
	    	
	    	// Any row at all makes the result true; the row contents are never read.
	    	if(mCursor!=null && mCursor.getCount()>0){
	    		nRet = true;
	    	}else{
	    		nRet = false;
	    	}
	    	
	    	if(mCursor!=null){
	    		mCursor.close();
	          }
		}
    	return nRet;
    }
    
    /**
     * 是否存在该群组信息
     * @return
     */
    public static boolean existItem(String groupid) {
    	
		boolean nRet = false;
		
		if(DatabaseManager.mDbHelper != null){
	    	Cursor mCursor = null;
	    	String[] columns = null;
	    	final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	    	String where = GroupListTable.GROUP_ID + "=?";
	    	// String.valueOf on a null id yields the text "null", so a null argument matches only
	    	// rows whose group_id holds that literal text.
	    	String[] selectionArgs = {String.valueOf(groupid)};
	    	String sortOrder = null;
	
	    	final SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
	    	final String tableName = CONTENT_SORT_URI.getPathSegments().get(0);
	    	qb.setTables(tableName);
	    	mCursor = db.query(GROUP_LIST_TABLE,columns,where,selectionArgs,null,null,sortOrder);
	    	
	    	if(mCursor!=null && mCursor.getCount()>0){
	    		nRet = true;
	    	}else{
	    		nRet = false;
	    	}
	    	
	    	if(mCursor!=null){
	    		mCursor.close();
	          }
		}
    	return nRet;
    }
    
    /**
     * Adds a new row without checking existItem, so calling it for a group already stored creates
     * a duplicate; callers that want an upsert use existItem with updateGroup.
     */
    public static void insertGroup(GroupEntity item){
    	if (DatabaseManager.mDbHelper != null) {
    		Log.i(TAG, "insertGroup");
	    	final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	    	final SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
	    	final String tableName = CONTENT_SORT_URI.getPathSegments().get(0);
	    	qb.setTables(tableName);
	    	ContentValues values = new ContentValues();
	    	values.put(GroupListTable.GROUP_ID, item.getId());
	    	values.put(GroupListTable.GROUP_USER_ID, item.getUserinfoid());
	    	values.put(GroupListTable.GROUP_SMALLEARA_ID, item.getSmallareaid());
	    	values.put(GroupListTable.GROUP_NAME, item.getName());
	    	values.put(GroupListTable.GROUP_SPHOTO, item.getSphoto());
	    	values.put(GroupListTable.GROUP_PHOTO, item.getPhoto());
	    	values.put(GroupListTable.GROUP_MASTERID, item.getMasterid());
	    	values.put(GroupListTable.GROUP_REMARKID, item.getGroupsremarkid());
	    	values.put(GroupListTable.GROUP_DESCRIPTION, item.getDescription());
	    	values.put(GroupListTable.GROUP_SORTORDER, item.getSortorder());
	    	values.put(GroupListTable.GROUP_COUNT, item.getCount());
	    	values.put(GroupListTable.GROUP_CREATETIME, item.getCreatetime());
	    	values.put(GroupListTable.GROUP_TOP, item.getTop());
	    	values.put(GroupListTable.GROUP_QUIET, item.getQuiet());
	    	Log.i(TAG, "insertUser values");
	    	// The insert result is ignored, so a failed insert is silent.
	    	db.insert(GroupListTable.GROUP_LIST_TABLE,null,values);
    	}
    }
    
    
    public static GroupEntity getItem(String groupid){
    	// The result is null only when the helper is missing. Otherwise an entity is always
    	// returned, and if no row matches it keeps only what new GroupEntity() sets.
    	GroupEntity groupEntity = null;
    	if(DatabaseManager.mDbHelper != null){
    		groupEntity = new GroupEntity();
	    	Cursor mCursor = null;
	    	String[] columns =null;
	    	String where = GroupListTable.GROUP_ID + "=?";
	    	String[] selectionArgs = {String.valueOf(groupid)};
	    	// Sorting by _id DESC matters because every matching row is written into the same
	    	// entity below. The last row visited, the lowest _id, is the one whose values remain.
	    	// With duplicate rows _id 7 and 4, the result carries row 4's data.
	    	String sortOrder = GroupListTable.ID + " DESC";
	
	    	SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	    	SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
	    	final String tableName = CONTENT_SORT_URI.getPathSegments().get(0);
	    	qb.setTables(tableName);
	    	mCursor = db.query(GROUP_LIST_TABLE,columns,where,selectionArgs,null,null,sortOrder);
	    	if(mCursor != null){
		    	mCursor.setNotificationUri(DatabaseManager.mContext.getContentResolver(),CONTENT_SORT_URI);
	            int n = mCursor.getCount();
	            for(int i=0;i<n;i++){
	            	mCursor.moveToPosition(i);
	            	// Aliases the single entity rather than creating one per row, so each
	            	// iteration overwrites the fields set by the one before.
	            	GroupEntity item = groupEntity;
	            	item.setId(mCursor.getString(mCursor.getColumnIndex(GroupListTable.GROUP_ID)));
	            	item.setUserinfoid(mCursor.getString(mCursor.getColumnIndex(GroupListTable.GROUP_USER_ID)));
	            	item.setSmallareaid(mCursor.getString(mCursor.getColumnIndex(GroupListTable.GROUP_SMALLEARA_ID)));
	            	item.setName(mCursor.getString(mCursor.getColumnIndex(GroupListTable.GROUP_NAME)));
	            	item.setSphoto(mCursor.getString(mCursor.getColumnIndex(GroupListTable.GROUP_SPHOTO)));
	            	item.setPhoto(mCursor.getString(mCursor.getColumnIndex(GroupListTable.GROUP_PHOTO)));
	            	item.setCount(mCursor.getInt(mCursor.getColumnIndex(GroupListTable.GROUP_COUNT)));
	            	item.setMasterid(mCursor.getString(mCursor.getColumnIndex(GroupListTable.GROUP_MASTERID)));
	            	item.setGroupsremarkid(mCursor.getString(mCursor.getColumnIndex(GroupListTable.GROUP_REMARKID)));
	            	item.setDescription(mCursor.getString(mCursor.getColumnIndex(GroupListTable.GROUP_DESCRIPTION)));
	            	item.setSortorder(mCursor.getInt(mCursor.getColumnIndex(GroupListTable.GROUP_SORTORDER)));
	            	item.setCreatetime(mCursor.getString(mCursor.getColumnIndex(GroupListTable.GROUP_CREATETIME)));
	            	item.setTop(mCursor.getInt(mCursor.getColumnIndex(GroupListTable.GROUP_TOP)));
	            	item.setQuiet(mCursor.getInt(mCursor.getColumnIndex(GroupListTable.GROUP_QUIET)));
	            }
	    	 }
	    	  
	    	  if(mCursor != null){
	    		  mCursor.close();
	          }
    	}
    	return groupEntity;
    }
    
    
    /**
     * 更新群组信息
     * @param item
     */
    public static void updateGroup(GroupEntity item) {
    	
    	if(DatabaseManager.mDbHelper != null){
	    	final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	    	final SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
	    	final String tableName = CONTENT_SORT_URI.getPathSegments().get(0);
	    	qb.setTables(tableName);
	    	// The extra existence query turns an update of an unknown group into a no-op; it does
	    	// not fall back to inserting.
	    	if(existItem(item.getId())){
		    	ContentValues values = new ContentValues();
		    	String where = GroupListTable.GROUP_ID + "=?";
		    	values.put(GroupListTable.GROUP_ID, item.getId());
		    	values.put(GroupListTable.GROUP_USER_ID, item.getUserinfoid());
		    	values.put(GroupListTable.GROUP_SMALLEARA_ID, item.getSmallareaid());
		    	values.put(GroupListTable.GROUP_NAME, item.getName());
		    	values.put(GroupListTable.GROUP_SPHOTO, item.getSphoto());
		    	values.put(GroupListTable.GROUP_PHOTO, item.getPhoto());
		    	values.put(GroupListTable.GROUP_MASTERID, item.getMasterid());
		    	values.put(GroupListTable.GROUP_REMARKID, item.getGroupsremarkid());
		    	values.put(GroupListTable.GROUP_DESCRIPTION, item.getDescription());
		    	values.put(GroupListTable.GROUP_SORTORDER, item.getSortorder());
		    	values.put(GroupListTable.GROUP_COUNT, item.getCount());
		    	values.put(GroupListTable.GROUP_CREATETIME, item.getCreatetime());
		    	values.put(GroupListTable.GROUP_TOP, item.getTop());
		    	values.put(GroupListTable.GROUP_QUIET, item.getQuiet());
		    	// Every row with this group_id is rewritten, duplicates included. group_id itself
		    	// is written back with the same value it was matched on.
		    	db.update(GROUP_LIST_TABLE, values, where, new String[]{String.valueOf(item.getId())});
	    	}
    	}
    	
    }
    
    /**
     * 删除所有群组记录
     */
    public static void deleteAll(){	
    	
    	// existItem runs one more full-table query first, so an empty table skips the delete call
    	// entirely.
    	if(DatabaseManager.mDbHelper != null && existItem()){
	    	String where = null;
	
	    	SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	    	SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
	    	final String tableName = CONTENT_SORT_URI.getPathSegments().get(0);
	    	qb.setTables(tableName);
	    	// A null where clause deletes every row in the table.
	    	db.delete(GROUP_LIST_TABLE, where, null);
    	}  
    }
    
    /**
     * 删除群组记录
     */
    public static void deleteItem(String groupsid){	
    	
    	if(DatabaseManager.mDbHelper != null){
	    	SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	    	String where = GroupListTable.GROUP_ID + "=?";
	    	SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
	    	final String tableName = CONTENT_SORT_URI.getPathSegments().get(0);
	    	qb.setTables(tableName);
	    	// Removes every row sharing this group_id. If none matches, nothing changes and no
	    	// error is raised.
	    	db.delete(GROUP_LIST_TABLE, where, new String[]{String.valueOf(groupsid)});
    	}  
    }
}
