/*
 * Keeps the shopping cart in one local SQLite table, one row per commodity, reached through the
 * shared helper DatabaseManager.mDbHelper. getCreateSql and getUpgradeSql only build SQL strings
 * for whoever creates or upgrades the database. The two insert overloads first ask existItem
 * whether the commodity id is already stored, then either overwrite its quantity or insert a full
 * row. The delete methods remove rows by commodity id, shop id, shop category or all at once. The
 * read methods turn rows back into entities, a per-shop list or a quantity sum. Every method that
 * touches the database returns early with false, null or nothing while mDbHelper is null.
 */
package com.hx.socialapp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.hx.socialapp.datastruct.CommodityEntity;
import com.hx.socialapp.datastruct.ShopCartEntity;
import com.hx.socialapp.datastruct.ShopEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车数据库操作类
 */
public class ShopCartTable {
	
	public static final String TAG = "======ShopCartTable======";
	/**
	 * Together with SHOP_CART_TABLE this forms CONTENT_SORT_URI, whose first path segment is the
	 * table name; the read methods also register that URI as the cursor notification URI.
	 */
	public static final String AUTHORITY = "com.hx.socialapp.db.DatabaseManager";
	public static final String SHOP_CART_TABLE = "ShopCartTable";
	public static final Uri CONTENT_SORT_URI = Uri.parse("content://"
			+ AUTHORITY + "/" + SHOP_CART_TABLE);
	// id
	public static final String ID = "_id";
	// 商品id
	public static final String COMMODITY_ID = "commodity_id";
	// 商品name
	public static final String COMMODITY_NAME = "commodity_name";
	// 商品所在的店铺id
	public static final String COMMODITY_SHOP_ID = "commodity_shopid";
	// 商品所在的店铺name
	public static final String COMMODITY_SHOP_NAME = "commodity_shopname";
	// 商品所在的店铺catid
	public static final String COMMODITY_SHOP_CATID = "commodity_shopcatid";
	// 商品所在的店铺满减标准(满x减)
    public static final String COMMODITY_SHOP_RULEMOUNT = "commodity_shoprulemount";
	// 商品头像 
	public static final String COMMODITY_IAMGE = "commodity_image";
	// 商品单价
	public static final String COMMODITY_PRICE = "commodity_price"; 
	// 商品单位
	public static final String COMMODITY_UNIT = "commodity_unit";
	// 商品邮费
	public static final String COMMODITY_POSTAGE = "commodity_postage";
	// 商品库存数量
	public static final String COMMODITY_STOCK = "commodity_stock";
	// 该种商品邮费合计
	public static final String COMMODITY_TOTALPOSTAGE = "commodity_totalpostage";
	// 该种商品总价合计
	public static final String COMMODITY_TOTALPRICE = "commodity_totalprice";
	// 商品数量
	public static final String COMMODITY_QUANTITY = "commodity_quantity";
	
	/**
	 *  创建数据库表SQL语句
	 * @return
	 */
	public static String getCreateSql() {
		// The declared types decide SQLite column affinity: "Double" gives REAL, "Long" gives
		// NUMERIC and "Integer" gives INTEGER. IF NOT EXISTS lets the statement run again on an
		// existing table without error. Column order here does not matter to the rest of the
		// class, which looks every column up by name.
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE  IF NOT EXISTS ");
		sb.append(SHOP_CART_TABLE);
		sb.append("(");
		sb.append(ID);
		sb.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append(COMMODITY_ID);
		sb.append(" TEXT,");
		sb.append(COMMODITY_NAME);
		sb.append(" TEXT,");
		sb.append(COMMODITY_SHOP_ID);
		sb.append(" TEXT,");
		sb.append(COMMODITY_SHOP_NAME);
		sb.append(" TEXT,");
		sb.append(COMMODITY_SHOP_CATID);
        sb.append(" TEXT,");
        sb.append(COMMODITY_SHOP_RULEMOUNT);
        sb.append(" Double,");
		sb.append(COMMODITY_IAMGE);
		sb.append(" TEXT,");
		sb.append(COMMODITY_PRICE);
		sb.append(" Double,");
		sb.append(COMMODITY_UNIT);
		sb.append(" TEXT,");
		sb.append(COMMODITY_POSTAGE);
		sb.append(" Double,");
		sb.append(COMMODITY_STOCK);
		sb.append(" Long,");
		sb.append(COMMODITY_TOTALPOSTAGE);
		sb.append(" Double,");
		sb.append(COMMODITY_TOTALPRICE);
		sb.append(" Double,");
		sb.append(COMMODITY_QUANTITY);
		sb.append(" Integer");
		sb.append(");");
		Log.i("", "---------------------------------------");
		return sb.toString();
	}

	/**
	 * 升级数据库
	 * @return
	 */
	public static String getUpgradeSql() {
		Log.i("", "------------------------------------------");
		// Returns only the drop statement, so running it discards every cart row; the table is not
		// recreated by this string, and getCreateSql has to run afterwards.
		return "DROP TABLE IF EXISTS " + SHOP_CART_TABLE;
	}
	
	/**
	 * 判断该商品是否包含在购物车中
	 * @param commodityid 商品id
	 * @return
	 */
	public static boolean existItem(String commodityid) {
		Cursor mCursor = null;
		boolean isExist = false;
		// A missing helper is reported as "not in the cart", the same answer as an empty table.
		if (DatabaseManager.mDbHelper == null) {
			return false;
		}
		String where = COMMODITY_ID + "=?";
		// String.valueOf on a null id yields the text "null", so a null id matches only rows whose
		// commodity id was stored as that text.
		String[] whereArgs = new String[] { String.valueOf(commodityid) };
		// 构造一个查询SQL语句的对象
		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
		// 根据URI的路径部分得到要操作数据表的名称
		qBuilder.setTables(CONTENT_SORT_URI.getPathSegments().get(0));
		mCursor = db.query(SHOP_CART_TABLE, null, where, whereArgs, null, null, null);
		// One matching row or several both give true; the rows' contents are not read, only their
		// count.
		if (mCursor != null && mCursor.getCount() > 0) {
			isExist = true;
		}
		// The cursor is closed before returning so it does not stay open past this call.
		if (mCursor != null) {
			mCursor.close();
		}
		return isExist;
	}
	
	/**
	 * 购物车新添一条商品信息
	 * @param item 商品信息
	 */
	public static void insertCommodity(ShopCartEntity item) {
		if (DatabaseManager.mDbHelper == null) {
			return;
		}
		// 构造一个查询SQL语句的对象
		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
		// 根据URI的路径部分得到要操作数据表的名称
		qBuilder.setTables(CONTENT_SORT_URI.getPathSegments().get(0));
		
		ContentValues values = new ContentValues();
		// The existence check runs as a separate query before the write, so the choice between
		// update and insert is made per commodity id, not per shop.
		if (existItem(item.getShopproductid())) {
			// 更新数据
			String where = COMMODITY_ID + "=?";
			String[] whereArgs = new String[] { String.valueOf(item.getShopproductid()) };
			// Only the quantity is replaced, not added to: a stored quantity of 2 and an item
			// quantity of 5 leave 5. Every other column, including both totals, keeps the value
			// from the first insert.
			values.put(COMMODITY_QUANTITY, item.getQuantity());
			// The where clause matches every row with this commodity id, so duplicate rows would
			// all receive the new quantity.
			db.update(SHOP_CART_TABLE, values, where, whereArgs);
		} else {
			values.put(COMMODITY_ID, item.getShopproductid());
			values.put(COMMODITY_NAME, item.getName());
			values.put(COMMODITY_SHOP_ID, item.getShopinfoid());
			values.put(COMMODITY_SHOP_NAME, item.getShopname());
			values.put(COMMODITY_SHOP_CATID, item.getShopcatid());
			values.put(COMMODITY_SHOP_RULEMOUNT, Double.valueOf(item.getShoprulemount()));
			values.put(COMMODITY_IAMGE, item.getImage());
			values.put(COMMODITY_PRICE, Double.valueOf(item.getPrice()));
			values.put(COMMODITY_UNIT, item.getUnit());
			values.put(COMMODITY_POSTAGE, Double.valueOf(item.getPostage()));
			// Stock is stored as a double in the NUMERIC column; SQLite keeps a whole value such
			// as 12.0 as the integer 12, which getLong in the readers returns unchanged.
			values.put(COMMODITY_STOCK, Double.valueOf(item.getStockcount()));
			values.put(COMMODITY_TOTALPOSTAGE, Double.valueOf(item.getTotalpostage()));
			values.put(COMMODITY_TOTALPRICE, Double.valueOf(item.getTotalprice()));
			values.put(COMMODITY_QUANTITY, item.getQuantity());
			db.insert(SHOP_CART_TABLE, null, values);
		}
	}
	
	/**
	 * 购物车新添一条商品信息
	 * @param item 商品信息
	 */
	public static void insertCommodity(CommodityEntity item) {
		if (DatabaseManager.mDbHelper == null) {
			return;
		}
		// 构造一个查询SQL语句的对象
		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
		// 根据URI的路径部分得到要操作数据表的名称
		qBuilder.setTables(CONTENT_SORT_URI.getPathSegments().get(0));
		
		ContentValues values = new ContentValues();
		
		// The commodity entity's own id is used as the cart's commodity id, so a commodity added
		// through either overload is found by the same existItem check.
		if (existItem(item.getId())) {
			// 更新数据
        	String where = COMMODITY_ID + "=?";
        	String[] whereArgs = new String[] { String.valueOf(item.getId()) };
        	// As in the other overload, an existing row gets its quantity overwritten and keeps
        	// all its other stored fields.
        	values.put(COMMODITY_QUANTITY, Integer.valueOf(item.getQuantity()));
        	db.update(SHOP_CART_TABLE, values, where, whereArgs);
        } else {
        	values.put(COMMODITY_ID, item.getId());
			values.put(COMMODITY_NAME, item.getName());
			// The insert path reads the shop id, name, category and rule amount from
			// getShopInfoVo(), so that object must be non-null here; the update path above does
			// not touch it.
			values.put(COMMODITY_SHOP_ID, item.getShopInfoVo().getId());
			values.put(COMMODITY_SHOP_NAME, item.getShopInfoVo().getShopname());
			values.put(COMMODITY_SHOP_CATID, item.getShopInfoVo().getShopcatid());
			values.put(COMMODITY_SHOP_RULEMOUNT, Double.valueOf(item.getShopInfoVo().getRuleamount()));
            values.put(COMMODITY_IAMGE, item.getImage());
            values.put(COMMODITY_PRICE, Double.valueOf(item.getPrice()));
            values.put(COMMODITY_UNIT, item.getUnit());
            values.put(COMMODITY_POSTAGE, Double.valueOf(item.getPostage()));
            values.put(COMMODITY_STOCK, Long.valueOf(item.getStockcount()));
            // Rows added through this overload start with both total postage and total price at 0;
            // only the ShopCartEntity overload copies totals from the item.
            values.put(COMMODITY_TOTALPOSTAGE, Integer.valueOf(0));
            values.put(COMMODITY_TOTALPRICE, Integer.valueOf(0));
			values.put(COMMODITY_QUANTITY, Integer.valueOf(item.getQuantity()));
			db.insert(SHOP_CART_TABLE, null, values);
		}
	}
	
	/**
	 * 根据商品id删除数据库表中的一项
	 * @param commodityid
	 */
	public static void deleteCommodity(String commodityid) {
		if (DatabaseManager.mDbHelper == null) {
			return;
		}
		String where = COMMODITY_ID + "=?";
		String[] whereArgs = new String[] { String.valueOf(commodityid) };
		// 构造一个查询SQL语句的对象
		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
		// 根据URI的路径部分得到要操作数据表的名称
		qBuilder.setTables(CONTENT_SORT_URI.getPathSegments().get(0));
		// Removes every row carrying this commodity id; an id with no rows leaves the table
		// unchanged.
		db.delete(SHOP_CART_TABLE, where, whereArgs);
	}
	
	/**
	 * 删除店铺分类为线下超市的所有商品
	 */
	public static void deleteCommodity() {
		if (DatabaseManager.mDbHelper == null) {
			return;
		}
		// The category value is written into the SQL as a literal and compared exactly, so only
		// rows whose stored category is that exact text are removed.
		String where = COMMODITY_SHOP_CATID + "='线下超市'";
		// 构造一个查询SQL语句的对象
		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
		// 根据URI的路径部分得到要操作数据表的名称
		qBuilder.setTables(CONTENT_SORT_URI.getPathSegments().get(0));
		db.delete(SHOP_CART_TABLE, where, null);
	}
	
	/**
	 * 根据店铺id删除该店铺的所有商品
	 * @param shopid
	 */
	public static void deleteShop(String shopid) {
		if (DatabaseManager.mDbHelper == null) {
			return;
		}
		String where = COMMODITY_SHOP_ID + "=?";
		String[] whereArgs = new String[] { String.valueOf(shopid) };
		// 构造一个查询SQL语句的对象
		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
		// 根据URI的路径部分得到要操作数据表的名称
		qBuilder.setTables(CONTENT_SORT_URI.getPathSegments().get(0));
		// Removes every commodity of the shop in one statement; getShop then no longer lists that
		// shop because it is built only from remaining rows.
		db.delete(SHOP_CART_TABLE, where, whereArgs);
	}
	
	/**
	 * 删除购物车中所有的商品
	 */
	public static void deleteAll() {
		if (DatabaseManager.mDbHelper == null) {
			return;
		}
		// 构造一个查询SQL语句的对象
		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
		// 根据URI的路径部分得到要操作数据表的名称
		qBuilder.setTables(CONTENT_SORT_URI.getPathSegments().get(0));
		// A null where clause deletes all rows; the table itself and its autoincrement counter
		// stay.
		db.delete(SHOP_CART_TABLE, null, null);
	}
	
	/**
	 * 获取购物车中商品的总数
	 * @return
	 */
	public static Integer getCount() {
		if (DatabaseManager.mDbHelper == null) {
			// The null return on a missing helper means a caller that unboxes the result straight
			// into an int gets a NullPointerException.
			return null;
		}
		String where = null;
		String sortOrder = ID + " DESC";
		int count = 0;
		// 构造一个查询SQL语句的对象
		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
		// 根据URI的路径部分得到要操作数据表的名称
		qBuilder.setTables(CONTENT_SORT_URI.getPathSegments().get(0));
		Cursor mCursor = db.query(SHOP_CART_TABLE, null, where, null, null,	null, sortOrder);
		if (mCursor != null) {
			mCursor.setNotificationUri(DatabaseManager.mContext.getContentResolver(), CONTENT_SORT_URI);
			int n = mCursor.getCount();
			// Sums the quantity column rather than counting rows: two rows with quantities 2 and 3
			// give 5, and an empty table gives 0.
			for (int i = 0; i < n; i++) {
				mCursor.moveToPosition(i);
				count += mCursor.getInt(mCursor.getColumnIndex(COMMODITY_QUANTITY));
			}
		}
		if (mCursor != null) {
			mCursor.close();
		}
		return count;
	}
	
	/**
	 * 获取所有商品的所属店铺
	 * @return
	 */
	public static List<ShopEntity> getShop() {
		if (DatabaseManager.mDbHelper == null) {
			return null;
		}
		// Builds a list of distinct shops in the order their first row is met; since rows come
		// newest first, the shop of the most recently added commodity leads.
		List<ShopEntity> data = new ArrayList<ShopEntity>();
		String where = null;
		String sortOrder = ID + " DESC";
		// 构造一个查询SQL语句的对象
		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
		// 根据URI的路径部分得到要操作数据表的名称
		qBuilder.setTables(CONTENT_SORT_URI.getPathSegments().get(0));
		Cursor mCursor = db.query(SHOP_CART_TABLE, null, where,	null, null,	null, sortOrder);
		if (mCursor != null) {
			mCursor.setNotificationUri(DatabaseManager.mContext.getContentResolver(), CONTENT_SORT_URI);
			int n = mCursor.getCount();
			for (int i = 0; i < n; i++) {
				mCursor.moveToPosition(i);
				boolean isExist = true;
				String shopid = mCursor.getString(mCursor.getColumnIndex(COMMODITY_SHOP_ID));
				String shopname = mCursor.getString(mCursor.getColumnIndex(COMMODITY_SHOP_NAME));
				// The empty-list branch and the not-found branch build the shop the same way;
				// isExist stays true when no earlier entry has this shop id, meaning the shop is
				// new to the list.
				if (data.size() > 0) {
					// 列表中有数据
					for (ShopEntity shopinfo : data) {
						// 判断列表中是否已有该店铺信息
						if (shopinfo.getId().equals(shopid)) {
							// 已经存在该店铺信息
							isExist = false;
							// Once a shop is already listed its later rows are skipped, so its
							// name, category and rule amount come from its newest row. For rows
							// with ids 3 (shop A), 2 (shop B) and 1 (shop A), the result is A
							// taken from row 3, then B.
							break;
						}
					}
					if (isExist) {
						// 不存在该商品所属的店铺信息
						ShopEntity info = new ShopEntity();
						info.setId(shopid);
						info.setShopname(mCursor.getString(mCursor.getColumnIndex(COMMODITY_SHOP_NAME)));
						info.setShopcatid(mCursor.getString(mCursor.getColumnIndex(COMMODITY_SHOP_CATID)));
						info.setRuleamount(mCursor.getDouble(mCursor.getColumnIndex(COMMODITY_SHOP_RULEMOUNT)));
						data.add(info);
					}
				} else {
					// 列表中无数据，要添加该项
					ShopEntity info = new ShopEntity();
					info.setId(shopid);
					info.setShopname(mCursor.getString(mCursor.getColumnIndex(COMMODITY_SHOP_NAME)));
					info.setShopcatid(mCursor.getString(mCursor.getColumnIndex(COMMODITY_SHOP_CATID)));
					info.setRuleamount(mCursor.getDouble(mCursor.getColumnIndex(COMMODITY_SHOP_RULEMOUNT)));
					data.add(info);
				}
				
			}
		}
		if (mCursor != null) {
			mCursor.close();
		}
		return data;
	}
	
	/**
	 * 根据店铺id获取该店铺的所有商品
	 * @param shopid 店铺id
	 * @return
	 */
	public static ArrayList<ShopCartEntity> getCommodity(String shopid) {
		if (DatabaseManager.mDbHelper == null) {
			return null;
		}
		ArrayList<ShopCartEntity> data = new ArrayList<ShopCartEntity>();
		String sortOrder = ID + " DESC";
		// 构造一个查询SQL语句的对象
		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		String where = COMMODITY_SHOP_ID + "=?";
		String[] whereArgs = new String[] { String.valueOf(shopid) };
		SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
		// 根据URI的路径部分得到要操作数据表的名称
		qBuilder.setTables(CONTENT_SORT_URI.getPathSegments().get(0));
		// The query returns the shop's rows newest first, but each one is then inserted at the
		// front of the list, which reverses them into oldest-first order.
		Cursor mCursor = db.query(SHOP_CART_TABLE, null, where,	whereArgs, null,	null, sortOrder);
		if (mCursor != null) {
			mCursor.setNotificationUri(DatabaseManager.mContext.getContentResolver(), CONTENT_SORT_URI);
			int n = mCursor.getCount();
			for (int i = 0; i < n; i++) {
				mCursor.moveToPosition(i);
				ShopCartEntity info = new ShopCartEntity();
				info.setShopproductid(mCursor.getString(mCursor.getColumnIndex(COMMODITY_ID)));
				info.setName(mCursor.getString(mCursor.getColumnIndex(COMMODITY_NAME)));
				info.setShopinfoid(mCursor.getString(mCursor.getColumnIndex(COMMODITY_SHOP_ID)));
				info.setShopname(mCursor.getString(mCursor.getColumnIndex(COMMODITY_SHOP_NAME)));
				info.setShopcatid(mCursor.getString(mCursor.getColumnIndex(COMMODITY_SHOP_CATID)));
				info.setShoprulemount(mCursor.getDouble(mCursor.getColumnIndex(COMMODITY_SHOP_RULEMOUNT)));
				info.setImage(mCursor.getString(mCursor.getColumnIndex(COMMODITY_IAMGE)));
				info.setPrice(mCursor.getDouble(mCursor.getColumnIndex(COMMODITY_PRICE)));
				info.setUnit(mCursor.getString(mCursor.getColumnIndex(COMMODITY_UNIT)));
				info.setPostage(mCursor.getDouble(mCursor.getColumnIndex(COMMODITY_POSTAGE)));
				info.setStockcount(mCursor.getLong(mCursor.getColumnIndex(COMMODITY_STOCK)));
				info.setTotalpostage(mCursor.getDouble(mCursor.getColumnIndex(COMMODITY_TOTALPOSTAGE)));
				info.setTotalprice(mCursor.getDouble(mCursor.getColumnIndex(COMMODITY_TOTALPRICE)));
				info.setQuantity(mCursor.getInt(mCursor.getColumnIndex(COMMODITY_QUANTITY)));
				// Inserting at index 0 turns the read order 5, 3, 1 into the list 1, 3, 5, so the
				// cart shows commodities in the order they were added. An unknown shop id yields
				// an empty list, not null.
				data.add(0, info);
			}
		}
		if (mCursor != null) {
			mCursor.close();
		}
		return data;
	}
	
	/**
	 * 获取购物车中该商品的信息
	 * @param id 商品的id
	 * @return
	 */
	public static ShopCartEntity getItem(String id) {
		if (DatabaseManager.mDbHelper == null) {
			return null;
		}
		// The entity is created before the query, so an id with no row returns an empty entity
		// with default fields rather than null; callers cannot tell "absent" from the result being
		// null.
		ShopCartEntity info = new ShopCartEntity();
		String sortOrder = ID + " DESC";
		// 构造一个查询SQL语句的对象
		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		String where = COMMODITY_ID + "=?";
		String[] whereArgs = new String[] { String.valueOf(id) };
		SQLiteDatabase db = DatabaseManager.mDbHelper.getReadableDatabase();
		// 根据URI的路径部分得到要操作数据表的名称
		qBuilder.setTables(CONTENT_SORT_URI.getPathSegments().get(0));
		Cursor mCursor = db.query(SHOP_CART_TABLE, null, where,	whereArgs, null,	null, sortOrder);
		if (mCursor != null) {
			mCursor.setNotificationUri(DatabaseManager.mContext.getContentResolver(), CONTENT_SORT_URI);
			int n = mCursor.getCount();
			// If several rows share the id, each overwrites the same entity, so the last one read
			// wins; with the newest-first order that is the row with the lowest _id, the earliest
			// inserted.
			for (int i = 0; i < n; i++) {
				mCursor.moveToPosition(i);
				info.setShopproductid(mCursor.getString(mCursor.getColumnIndex(COMMODITY_ID)));
				info.setName(mCursor.getString(mCursor.getColumnIndex(COMMODITY_NAME)));
				info.setShopinfoid(mCursor.getString(mCursor.getColumnIndex(COMMODITY_SHOP_ID)));
				info.setShopname(mCursor.getString(mCursor.getColumnIndex(COMMODITY_SHOP_NAME)));
				info.setShopcatid(mCursor.getString(mCursor.getColumnIndex(COMMODITY_SHOP_CATID)));
				info.setShoprulemount(mCursor.getDouble(mCursor.getColumnIndex(COMMODITY_SHOP_RULEMOUNT)));
				info.setImage(mCursor.getString(mCursor.getColumnIndex(COMMODITY_IAMGE)));
				info.setPrice(mCursor.getDouble(mCursor.getColumnIndex(COMMODITY_PRICE)));
				info.setUnit(mCursor.getString(mCursor.getColumnIndex(COMMODITY_UNIT)));
				info.setPostage(mCursor.getDouble(mCursor.getColumnIndex(COMMODITY_POSTAGE)));
				info.setStockcount(mCursor.getLong(mCursor.getColumnIndex(COMMODITY_STOCK)));
				info.setTotalpostage(mCursor.getDouble(mCursor.getColumnIndex(COMMODITY_TOTALPOSTAGE)));
				info.setTotalprice(mCursor.getDouble(mCursor.getColumnIndex(COMMODITY_TOTALPRICE)));
				info.setQuantity(mCursor.getInt(mCursor.getColumnIndex(COMMODITY_QUANTITY)));
			}
		}
		// Closing here releases the cursor whether or not any row matched; the entity keeps the
		// copied values.
		if (mCursor != null) {
			mCursor.close();
		}
		return info;
	}
}
