/*
 * Stores and reads AddrModel records in the SQLite table blue_info, through one writable handle
 * opened in the constructor via StepDBHelper and shared by every method until closeDB closes it.
 * add inserts a record in a transaction and writes the new row id back into the model. Each query*
 * method takes a raw cursor from its matching queryTheCursor* method and passes it to parseCursor,
 * which builds the list and closes the cursor. Callers of the public queryTheCursor* methods own
 * the cursor they get and must close it themselves.
 */
package com.evvivo.samples.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class StepDBManager {

	private StepDBHelper helper;
	private SQLiteDatabase db;
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public StepDBManager(Context context) {
		helper = new StepDBHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * add stepinfos
	 * @param addrModel
	 * @return id of the inserted row, -1 on failure
	 */
	public int add(AddrModel addrModel) {
		// Stays -1 unless the row id is read; the finally block copies whatever it holds into
		// addrModel.b_id on both the success and the failure path.
		int index = -1;
		db.beginTransaction(); // 开启事务
		try {
			  // Values bind by position, so their order must match blue_info's column order; the
			  // leading null fills the first column, and cate1 to cate3 fill the last three.
			  db.execSQL("INSERT INTO blue_info VALUES(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] {
				  addrModel.remark, addrModel.b_mac, addrModel.b_uuid, addrModel.b_major, addrModel.b_minor,addrModel.x ,addrModel.y, addrModel.type, addrModel.store_id,
					addrModel.address, addrModel.desc1, addrModel.desc2, addrModel.desc3, addrModel.phone, addrModel.background, addrModel.logo,
					addrModel.cate_name, addrModel.cate1, addrModel.cate2, addrModel.cate3
			  });
			  // last_insert_rowid() is per connection and gives the same value on every row of
			  // blue_info, which now holds at least the new row, so reading the first row is
			  // enough.
			  String sql = "select last_insert_rowid() from blue_info";
			  Cursor cursor = db.rawQuery(sql, null);
			   cursor.moveToFirst();
			   index = cursor.getInt(0);
			   cursor.close();
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			e.printStackTrace();
			// Without setTransactionSuccessful, the endTransaction in finally rolls the insert
			// back.
			return index;
		} finally {
			db.endTransaction(); // 处理完成
			addrModel.b_id = index;
		}
		return index;
	}

	/**
	 * delete by index
	 * @param index
	 */
	public void deleteById(int index) {
		db.delete("blue_info", "id = ?", new String[] { String.valueOf(index) });
	}

	/**
	 * delete all data
	 */
	public void deleteAll() {
		db.delete("blue_info", " 1=1 ", null);
	}

	/**
	 * query all datas
	 * @return List<AddrModel>
	 */
	public List<AddrModel> query() {
		return parseCursor(queryTheCursor());
	}

	/**
	 * query all datas by minor
	 * @param minor
	 * @return
	 */
	public List<AddrModel> queryByMinor(String minor){
		return parseCursor(queryTheCursorByMinor(minor));
	}
	/**
	 * query all datas by type
	 * @return List<AddrModel>
	 */
	public List<AddrModel> queryByType(int type) {
		return parseCursor(queryTheCursorByType(type));
	}
	/**
	 * 按店铺类型查询
	 * @param shopType
	 * @return
	 */
	public List<AddrModel> queryByShopType(String shopType){
		return parseCursor(queryTheCursorByShopType(shopType));
	}

	public List<AddrModel> queryByShopFloor(String shopFloor){
		return parseCursor(queryTheCursorByShopFloor(shopFloor));
	}
	/**
	 * 按店铺名称查询
	 * @param shopName
	 * @return
	 */
	public List<AddrModel> queryByShopName(String shopName){
		return parseCursor(queryTheCursorByShopName(shopName));
	}

	/**
	 * 将cursor 转换成对象
	 * @param c
	 * @return
	 */
	public List<AddrModel> parseCursor(Cursor c) {
		// A null cursor yields an empty list, which is what queryByShopFloor returns for an
		// unknown floor. Columns are looked up by name, so the extra count column of the grouped
		// queries is ignored, and cate1 to cate3 are not read back.
		ArrayList<AddrModel> addrModels = new ArrayList<AddrModel>();
		if (c != null) {
			while (c.moveToNext()) {
				AddrModel addrModel = new AddrModel();
				addrModel.b_id = c.getInt(c.getColumnIndex("b_id"));
				addrModel.remark = c.getString(c.getColumnIndex("remark"));
				addrModel.b_mac = c.getString(c.getColumnIndex("b_mac"));
				addrModel.b_uuid = c.getString(c.getColumnIndex("b_uuid"));
				addrModel.b_major = c.getString(c.getColumnIndex("b_major"));
				addrModel.b_minor = c.getString(c.getColumnIndex("b_minor"));
				addrModel.x = c.getInt(c.getColumnIndex("x"));
				addrModel.y = c.getInt(c.getColumnIndex("y"));
				addrModel.type = c.getInt(c.getColumnIndex("type"));
				addrModel.store_id = c.getInt(c.getColumnIndex("store_id"));
				addrModel.address = c.getString(c.getColumnIndex("address"));
				addrModel.desc1 = c.getString(c.getColumnIndex("desc1"));
				addrModel.desc2 = c.getString(c.getColumnIndex("desc2"));
				addrModel.desc3 = c.getString(c.getColumnIndex("desc3"));
				addrModel.phone= c.getString(c.getColumnIndex("phone"));
				addrModel.background = c.getString(c.getColumnIndex("background"));
				addrModel.logo = c.getString(c.getColumnIndex("logo"));
				addrModel.cate_name = c.getString(c.getColumnIndex("cate_name"));
				addrModels.add(addrModel);
			}
			c.close();
		}
		return addrModels;
	}

	/**
	 * 查询所有数据
	 * @return
	 */
	public Cursor queryTheCursor() {
		return db.rawQuery("SELECT * FROM blue_info", null);
	}

	/**
	 * 按minor值查询
	 * @param minor
	 */
	public Cursor queryTheCursorByMinor(String minor){
		return db.rawQuery("SELECT * FROM blue_info WHERE b_minor = ?", new String[] { minor });
	}

	/**
	 * 按类型查询
	 * @param type
	 */
	public Cursor queryTheCursorByType(int type){
		// GROUP BY remark keeps one row per remark, with the other columns taken from some row of
		// that group, and LIMIT 30 caps the result.
		return db.rawQuery("select *,count(DISTINCT remark) from blue_info where type = ? group by remark limit 30", new String[] { type+"" });
	}

	public Cursor queryTheCursorByShopType(String shopType){
		// The same value is bound three times, so a row matches when any of its three category
		// columns equals shopType.
		return db.rawQuery("select *,count(DISTINCT remark) from blue_info where (cate1 = ? or cate2 = ? or cate3 = ?) group by remark limit 30", new String[] { shopType,shopType,shopType });
	}

	public Cursor queryTheCursorByShopName(String shopName){
		return db.rawQuery("select *,count(DISTINCT remark) from  blue_info WHERE remark = ? group by remark limit 30", new String[] { shopName });
	}


	public Cursor queryTheCursorByShopFloor(String shopFloor){
		// F1 to F4 map to type 3 to 6, B1 and B2 to 7 and 8, and F5 to 9; for example, B2 queries
		// type = 8. Any other name, null included, leaves c null. These queries have no LIMIT.
		Cursor c = null;
		if("F1".equals(shopFloor)){
			c = db.rawQuery("select *,count(DISTINCT remark) from blue_info WHERE type = ? group by remark", new String[] { "3" });
		}else if("F2".equals(shopFloor)){
			c = db.rawQuery("select *,count(DISTINCT remark) from blue_info WHERE type = ? group by remark", new String[] { "4" });
		}else if("F3".equals(shopFloor)){
			c = db.rawQuery("select *,count(DISTINCT remark) from blue_info WHERE type = ? group by remark", new String[] { "5" });
		}else if("F4".equals(shopFloor)){
			c = db.rawQuery("select *,count(DISTINCT remark) from blue_info WHERE type = ? group by remark", new String[] { "6" });
		}else if("B1".equals(shopFloor)){
			c = db.rawQuery("select *,count(DISTINCT remark) from blue_info WHERE type = ? group by remark", new String[] { "7" });
		}else if("B2".equals(shopFloor)){
			c = db.rawQuery("select *,count(DISTINCT remark) from blue_info WHERE type = ? group by remark", new String[] { "8" });
		}else if("F5".equals(shopFloor)){
			c = db.rawQuery("select *,count(DISTINCT remark) from blue_info WHERE type = ? group by remark", new String[] { "9" });
		}

		return c;
	}


	public void closeDB() {
		db.close();
	}
}
