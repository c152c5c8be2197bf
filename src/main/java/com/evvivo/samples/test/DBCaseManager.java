/*
 * Reads Wi-Fi fingerprint rows from TZ_WifiData and point-of-interest rows from TZ_poiData in a
 * SQLite file, and estimates a position from a Wi-Fi scan. The constructor opens the file and
 * caches the fingerprint rows for each PositionName in conditon. reckon drives get_near_point,
 * filter_near, queryNearDis and queryNearPosition: they keep the positions that share a scanned
 * MAC, rank them by RSSI distance and weight up to three of them. The POI queries add a bearing, a
 * distance and a display height taken from per-sector counters in listHeight.
 */
package com.evvivo.samples.test;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torsavia.org.base.commom.FilePathUtil;
import com.evvivo.samples.service.model.EndModel;
import com.evvivo.samples.service.model.PositionModel;
import com.evvivo.samples.service.model.WifiModel;
import com.evvivo.samples.test.model.PoiModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds one open SQLiteDatabase and the fingerprint cache. Only queryByHaveMac is synchronized,
 * and the scan methods pass results to one another through instance fields.
 */
public class DBCaseManager {

	/**
	 * Kept only so that getDbFile can resolve the database path.
	 */
	private Context mContext;

	/**
	 * Opens the database at getDbFile, creating the file if it is absent, and fills conditon and
	 * group_list straight away, so scans are matched without further queries. If TZ_WifiData is
	 * missing, queryByGroup swallows the error and the cache stays empty.
	 */
	public DBCaseManager(Context context) {
		this.mContext = context;
		sqliteDatabase = SQLiteDatabase.openOrCreateDatabase(getDbFile(), null);
		// 预先加载所有mac地址
		queryByPositionId(sqliteDatabase);
	}

	/**
	 * Resolved through FilePathUtil on each call; both the constructor and getSqliteDatabase open
	 * this path.
	 */
	public String getDbFile() {
		return FilePathUtil.getTorsaviaDbFilePath(mContext);
	}

	/**
	 * Filled by queryByPositionId and never cleared, so a repeated fill overwrites the names it
	 * finds again and keeps all others. queryNearPosition looks up each group_list name here.
	 */
	private Map<String, List<PositionModel>> conditon = new HashMap<String, List<PositionModel>>();
	/**
	 * Stays null until queryNearPosition runs; get_near_point reads it after filter_near has
	 * rebuilt it.
	 */
	private Map<String, List<PositionModel>> near_condition = null;// 指纹空间中与测试点距离最近的k个点
	/**
	 * Keyed by PositionName. reckon divides by these values, which is why a distance of zero is
	 * handled there first.
	 */
	private Map<String, Double> near_dis = null;// 指纹空间中与测试点距离最近的k个点的距离
	private SQLiteDatabase sqliteDatabase;
	/**
	 * Output of the last filter_near call; reckon reads element 0 as the nearest distance once
	 * get_near_point has filled it.
	 */
	private List<Object> list_object = new ArrayList<Object>();
	/**
	 * One row per PositionName from queryByGroup; its names decide which conditon entries
	 * queryNearPosition visits.
	 */
	private List<PositionModel> group_list = new ArrayList<PositionModel>();
	// 偏移角度 默认为0 单位为度
	private int angle_rato = 0;

	/**
	 * Reopens the file when the field is null or closed. The one-argument query wrappers read the
	 * field directly and do not pass through here.
	 */
	public SQLiteDatabase getSqliteDatabase() {
		if (sqliteDatabase == null || !sqliteDatabase.isOpen()) {
			sqliteDatabase = SQLiteDatabase.openOrCreateDatabase(getDbFile(),
					null);
		}
		return sqliteDatabase;
	}

	/**
	 * Rotates by a fixed 116 degrees, not by angle_rato, and the casts truncate toward zero. For
	 * (100, 0), cos is about -0.438 and sin about 0.899, so x = -43.8 becomes -43 and y = -89.9
	 * becomes -89.
	 */
	public int[] getRoatePoint(int start_x, int start_y) {
		// 顺时针
		int[] point = new int[2];
		int rotation = 116;
		double sin_a = Math.sin(Math.PI / 180 * rotation);
		double cos_a = Math.cos(Math.PI / 180 * rotation);
		int rotated_x = (int) (start_x * cos_a + start_y * sin_a);
		int rotated_y = (int) (start_x * -1 * sin_a + start_y * cos_a);
		point[0] = rotated_x;
		point[1] = rotated_y;
		return point;
	}

	/**
	 * Rotates about the origin with the same formula as getRoatePoint but keeps doubles; with
	 * rotate 90, the point (1, 0) maps to about (0, -1). angle_rato is never assigned in this
	 * class, so every call made with it gets 0 and returns the coordinates unchanged.
	 */
	private double[] angle(double x, double y, int rotate) {
		double dx = x - 0;
		double dy = y - 0;
		// 顺时针
		double temp_angle = rotate * Math.PI / 180;
		double x1 = dx * Math.cos(temp_angle) + dy * Math.sin(temp_angle);
		double y1 = -1 * dx * Math.sin(temp_angle) + dy * Math.cos(temp_angle);

		// 还原坐标系
		double resultMX = x1 + 0;
		double resultMY = y1 + 0;
		double[] result = { resultMX, resultMY };
		return result;
	}

	/**
	 * Height step added to a sector on each updateHeight(int) call; updateWhenLess resets it.
	 */
	int addCount = 8;
	/**
	 * Sector width in degrees for updateHeight(int): 60 splits 0..359 into six sectors, and
	 * updateWhenLess widens it to 180.
	 */
	int roteCount = 60;

	/**
	 * 查询两点角度
	 */
	public int queryRoateByPoint(double start_x, double start_y, double end_x,
			double end_y) {
		// Bearing from start to end in whole degrees, clockwise from +y: 0 straight up (also when
		// the points coincide), 90 toward +x, 180 down and 270 toward -x. Otherwise the atan of
		// dx/dy, rounded to five decimals, lies in (-90, 90), and 180 is added when end lies below
		// start. For example, end minus start of (1, -1) gives -45 + 180 = 135, and (-1, 1) gives
		// -45, which is raised to 315.
		int roate = 0;
		if ((start_x - end_x) == 0) {
			if (start_y > end_y) {
				roate = 180;
			} else {
				roate = 0;
			}
		} else if ((start_y - end_y) == 0) {
			if (start_x > end_x) {
				roate = 270;
			} else {
				roate = 90;
			}
		} else {
			BigDecimal tan = new BigDecimal((start_x - end_x)).divide(
					new BigDecimal(start_y - end_y), 5,
					RoundingMode.HALF_UP);
			roate = (int) (Math.toDegrees(Math.atan(tan.doubleValue())));
			if (start_y > end_y) {
				roate = roate + 180;
			}
		}
		if (roate < 0) {
			roate = roate + 360;
		}
		return roate;
	}

	/**
	 * 查询两点距离 单位为米
	 */
	public String queryDistanceByPoint(double start_x, double start_y,
			double end_x, double end_y) {
		// Euclidean distance divided by 1000 and formatted with one decimal; Locale.US keeps the
		// dot as the separator. A gap of (3000, 4000) gives "5.0", and "#.0" drops the leading
		// zero below 1, so a gap of 300 gives ".3".
		double dis = (start_x - end_x) * (start_x - end_x) + (start_y - end_y)
				* (start_y - end_y);
		double distance = Math.sqrt(Math.abs(dis)) / 1000;
		DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));// 格式化小数
		return df.format(distance);
	}

	/**
	 * Height for each bearing sector, used by updateHeight(int); it has 100 slots, while at most
	 * six sectors are used.
	 */
	List<Integer> listHeight = new ArrayList<Integer>();
	/**
	 * min and max bound the height cycle: a step that would reach max sends the height back to
	 * min.
	 */
	int min = -8;
	int max = 16;

	/**
	 * Refills all 100 sectors with -5 but leaves min, max, addCount and roteCount alone, so values
	 * set by updateWhenLess carry over to later queryPoiByLocation calls.
	 */
	public void updateLocation() {
		listHeight.clear();
		for (int i = 0; i < 100; i++) {
			listHeight.add(-5);
		}
	}

	/**
	 * Returns the sector's current height and stores the next one. With the defaults, a sector
	 * yields -5, then 3, then 11; 11 + 8 = 19 reaches 16, so the next call yields -8. Bearings
	 * from queryRoateByPoint lie in 0..359 and stay within the list.
	 */
	public int updateHeight(int rote) {
		int position = rote / roteCount;
		int height = listHeight.get(position);
		listHeight.set(position, (height + addCount >= max) ? min : height
				+ addCount);
		return height;
	}

	/**
	 * Switches to two 180-degree sectors cycling between -5 and 20 and refills every sector with
	 * -5. A sector then yields -5, 3, 11 and 19, and 27 reaches 20, so it wraps back to -5. These
	 * settings remain on this instance.
	 */
	public void updateWhenLess() {
		min = -5;
		max = 20;
		addCount = 8;
		roteCount = 180;
		listHeight.clear();
		for (int i = 0; i < 100; i++) {
			listHeight.add(-5);
		}
	}

	/**
	 * Works on the caller's list with 60-degree buckets. A bucket outside the list starts at min,
	 * and the list is padded with min up to that position. The step grows with distance,
	 * dis/10 + 1, so at dis 25 heights rise by 3.
	 */
	public int updateHeight(List<Integer> listHeight, int rote, double dis) {
		// These locals shadow the fields, so this overload changes neither the field listHeight
		// nor its bounds. Beyond a distance of 40, the wrap value drops to -15.
		int min, max, roteCount, loc;
		roteCount = 60;
		loc = 40;
		max = 50;
		if (dis <= loc) {
			min = -8;
		} else {
			min = -15;
		}
		int position = rote / roteCount;
		int height;
		try {
			// Negative positions are never padded, so rote must be above -60 for the set below to
			// succeed.
			height = listHeight.get(position);
		} catch (Exception e) {
			height = min;
			while (listHeight.size() <= position) {
				listHeight.add(min);
			}
		}
		// The wrap test adds the unrounded dis / 10 + 1, while the stored step truncates it. At
		// dis 25, a height of 46 tests 49.5 < 50 and stores 49, while a height of 47 tests 50.5
		// and wraps to min.
		int newHeight = (height + (dis / 10 + 1) >= max) ? min : height
				+ ((int) dis / 10 + 1);
		listHeight.set(position, newHeight);
		return height;
	}

	/**
	 * 查询并计算POI坐标(根据类型)，单位为毫米
	 */
	public List<PoiModel> queryPoi(int code) {
		// Uses the database field opened by the constructor, not getSqliteDatabase.
		return queryPoi(sqliteDatabase, code);
	}

	/**
	 * 查询并计算POI坐标(根据类型)，单位为毫米
	 */
	public List<PoiModel> queryPoi(SQLiteDatabase sqliteDB, int code) {
		// Returns every row of the given Type with X and Y passed through angle, or an empty list
		// when the database is null. Unlike the location queries, it fills no bearing, distance or
		// height.
		List<PoiModel> listModel = new ArrayList<PoiModel>();
		if (sqliteDB != null) {
			String sql = "select a.* from TZ_poiData a where Type = ?";
			Cursor cursor = sqliteDB.rawQuery(sql,
					new String[] { code + "" });
			PoiModel model = null;
			while (cursor.moveToNext()) {
				model = new PoiModel();
				model.x = cursor.getDouble(cursor.getColumnIndex("X"));
				model.y = cursor.getDouble(cursor.getColumnIndex("Y"));
				double[] temp = angle(model.x, model.y, angle_rato);
				model.x = temp[0];
				model.y = temp[1];
				model.id = cursor.getInt(cursor.getColumnIndex("ID"));
				model.detailId = cursor.getInt(cursor
						.getColumnIndex("DetaileId"));
				model.name = cursor.getString(cursor
						.getColumnIndex("Name"));
				model.type = cursor.getInt(cursor.getColumnIndex("Type"));
				model.type_name = cursor.getString(cursor
						.getColumnIndex("TypeName"));
				model.floor = cursor
						.getInt(cursor.getColumnIndex("Floor"));
				model.floor_name = cursor.getString(cursor
						.getColumnIndex("FloorName"));
				model.desc1 = cursor.getString(cursor
						.getColumnIndex("Desc1"));
				model.desc2 = cursor.getString(cursor
						.getColumnIndex("Desc2"));
				model.desc3 = cursor.getString(cursor
						.getColumnIndex("Desc3"));
				listModel.add(model);
			}
			cursor.close();
		}
		return listModel;
	}

	/**
	 * 查询并计算POI坐标(按距离范围)，单位为毫米
	 * 
	 * @param floor
	 *            楼层
	 * @param start_x
	 *            x值
	 * @param start_y
	 *            y值
	 */
	public List<PoiModel> queryPoiByLocation(int floor, double start_x,
			double start_y) {
		// Delegates with the constructor's database field.
		return queryPoiByLocation(sqliteDatabase, floor, start_x, start_y);
	}

	/**
	 * 查询并计算POI坐标(按距离范围)，单位为毫米
	 * 
	 * @param floor
	 *            楼层
	 * @param start_x
	 *            x值
	 * @param start_y
	 *            y值
	 */
	public List<PoiModel> queryPoiByLocation(SQLiteDatabase sqliteDB,
			int floor, double start_x, double start_y) {
		// Returns up to 10 POIs on the floor, nearest first, each no more than 50 away once the
		// distance is divided by 1000.
		List<PoiModel> listModel = new ArrayList<PoiModel>();
		if (sqliteDB != null) {
			// SQLite computes the squared distance from the stored X and Y, sorts by it and keeps
			// 10 rows. The 50 limit is applied afterwards in Java, so fewer than 10 come back when
			// some of the ten nearest lie beyond it.
			String sql = "select a.* ,((x-?)*(x-?) + (y-?)*(y-?)) bigdis from TZ_poiData a where a.Floor = ? order by bigdis limit 10";
			Cursor cursor = sqliteDB.rawQuery(sql, new String[] {start_x + "", start_x + "", start_y + "", start_y + "", floor + ""});
			PoiModel model = null;
			
			// Restarts the sector heights, so each query's heights begin at -5; bounds set by
			// updateWhenLess remain.
			updateLocation();
			while (cursor.moveToNext()) {
				double bigdis = cursor.getDouble(cursor
						.getColumnIndex("bigdis"));
				// bigdis is a squared distance: 25,000,000 gives 5000 / 1000 = 5.0 and is kept,
				// while 4e10 gives 200 and is skipped.
				double distance = Math.sqrt(Math.abs(bigdis)) / 1000;
				if (distance > 50)
					continue;
				model = new PoiModel();
				model.x = cursor.getDouble(cursor.getColumnIndex("X"));
				model.y = cursor.getDouble(cursor.getColumnIndex("Y"));
				double[] temp = angle(model.x, model.y, angle_rato);
				model.x = temp[0];
				model.y = temp[1];
				model.id = cursor.getInt(cursor.getColumnIndex("ID"));
				model.detailId = cursor.getInt(cursor
						.getColumnIndex("DetaileId"));
				model.name = cursor.getString(cursor
						.getColumnIndex("Name"));
				model.type = cursor.getInt(cursor.getColumnIndex("Type"));
				model.type_name = cursor.getString(cursor
						.getColumnIndex("TypeName"));
				model.floor = cursor
						.getInt(cursor.getColumnIndex("Floor"));
				model.floor_name = cursor.getString(cursor
						.getColumnIndex("FloorName"));
				model.desc1 = cursor.getString(cursor
						.getColumnIndex("Desc1"));
				model.desc2 = cursor.getString(cursor
						.getColumnIndex("Desc2"));
				model.desc3 = cursor.getString(cursor
						.getColumnIndex("Desc3"));

				// Bearing from the caller's point to the POI after rotation. POIs in the same
				// 60-degree sector draw successive heights, for example -5 and then 3.
				int rato = queryRoateByPoint(start_x, start_y, model.x,
						model.y);
				model.rato = rato;
				model.random_height = updateHeight(rato);
				DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));// 格式化小数
				model.dis = df.format(distance);
				// Offsets from the caller's point divided by 1000, the same unit as dis.
				model.result_x = (model.x - start_x) / 1000;
				model.result_y = (model.y - start_y) / 1000;
				listModel.add(model);
			}
			cursor.close();
		}
		return listModel;
	}

	/**
	 * 查询并计算POI坐标(根据ID)，单位为毫米
	 */
	public PoiModel querySignlePoiByLocation(int poiId, double start_x,
			double start_y) {
		// Delegates with the constructor's database field.
		return querySignlePoiByLocation(sqliteDatabase, poiId, start_x, start_y);
	}

	/**
	 * 查询并计算POI坐标(根据ID)，单位为毫米
	 */
	public PoiModel querySignlePoiByLocation(SQLiteDatabase sqliteDB,
			int poiId, double start_x, double start_y) {
		// Yields the POI with this ID, or null when no row matches or the database is null.
		// updateWhenLess runs before the row is read, so this bearing uses 180-degree sectors, and
		// those settings remain for later queryPoiByLocation calls. No 50 limit applies here.
		PoiModel model = null;
		if (sqliteDB != null) {
			updateLocation();
			String sql = "select a.* from TZ_poiData a where a.ID = ? ";
			Cursor cursor = sqliteDB.rawQuery(sql,
					new String[] { poiId + "" });
			updateWhenLess();
			// ID唯一，只取第一条记录
			if (cursor.moveToNext()) {
				model = new PoiModel();
				model.x = cursor.getDouble(cursor.getColumnIndex("X"));
				model.y = cursor.getDouble(cursor.getColumnIndex("Y"));
				double[] temp = angle(model.x, model.y, angle_rato);
				model.x = temp[0];
				model.y = temp[1];
				model.id = cursor.getInt(cursor.getColumnIndex("ID"));
				model.detailId = cursor.getInt(cursor
						.getColumnIndex("DetaileId"));
				model.name = cursor.getString(cursor
						.getColumnIndex("Name"));
				model.type = cursor.getInt(cursor.getColumnIndex("Type"));
				model.type_name = cursor.getString(cursor
						.getColumnIndex("TypeName"));
				model.floor = cursor
						.getInt(cursor.getColumnIndex("Floor"));
				model.floor_name = cursor.getString(cursor
						.getColumnIndex("FloorName"));
				model.desc1 = cursor.getString(cursor
						.getColumnIndex("Desc1"));
				model.desc2 = cursor.getString(cursor
						.getColumnIndex("Desc2"));
				model.desc3 = cursor.getString(cursor
						.getColumnIndex("Desc3"));
				int rato = queryRoateByPoint(start_x, start_y, model.x,
						model.y);
				model.rato = rato;
				model.random_height = updateHeight(rato);
				model.dis = queryDistanceByPoint(start_x, start_y, model.x,
						model.y);
				model.result_x = (model.x - start_x) / 1000;
				model.result_y = (model.y - start_y) / 1000;
			}
			cursor.close();
		}
		return model;
	}

	/**
	 * Returns one row per PositionName. With GROUP BY and plain columns, SQLite takes Mac, RSSI, X
	 * and Y from a single row of each group; queryByPositionId reads only PositionName. Any
	 * exception, including one from a null database, is printed and returns the rows collected so
	 * far.
	 */
	public List<PositionModel> queryByGroup(SQLiteDatabase sqliteDB) {
		List<PositionModel> listModel = new ArrayList<PositionModel>();
		try {
			Cursor cursor = sqliteDB.rawQuery(
					"select * from TZ_WifiData group by PositionName",
					new String[] {});
			PositionModel model = null;
			while (cursor.moveToNext()) {
				model = new PositionModel();
				model.PositionName = cursor.getString(cursor
						.getColumnIndex("PositionName"));
				model.Mac = cursor.getString(cursor.getColumnIndex("Mac"));
				model.Build = cursor.getString(cursor.getColumnIndex("Build"));
				model.Floor = cursor.getString(cursor.getColumnIndex("Floor"));
				model.RSSI = cursor.getString(cursor.getColumnIndex("RSSI"));
				model.X = cursor.getString(cursor.getColumnIndex("X"));
				model.Y = cursor.getString(cursor.getColumnIndex("Y"));
				listModel.add(model);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listModel;
	}

	/**
	 * Synchronized on this instance and bound to the constructor's database field. Returns every
	 * fingerprint row recorded for the MAC, or an empty list on any error.
	 */
	public synchronized List<PositionModel> queryByHaveMac(String param) {
		return queryByHaveMac(sqliteDatabase, param);
	}

	/**
	 * 查询是否存在这个mac地址
	 */
	private List<PositionModel> queryByHaveMac(SQLiteDatabase sqliteDB,
			String param) {
		List<PositionModel> listModel = new ArrayList<PositionModel>();
		try {
			String sql = "select * from TZ_WifiData where Mac = ?";
			Cursor cursor = sqliteDB.rawQuery(sql, new String[] { param });
			PositionModel model = null;
			while (cursor.moveToNext()) {
				model = new PositionModel();
				model.PositionName = cursor.getString(cursor
						.getColumnIndex("PositionName"));
				model.Mac = cursor.getString(cursor.getColumnIndex("Mac"));
				model.Build = cursor.getString(cursor.getColumnIndex("Build"));
				model.Floor = cursor.getString(cursor.getColumnIndex("Floor"));
				model.RSSI = cursor.getString(cursor.getColumnIndex("RSSI"));
				model.X = cursor.getString(cursor.getColumnIndex("X"));
				model.Y = cursor.getString(cursor.getColumnIndex("Y"));
				listModel.add(model);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listModel;
	}

	/**
	 * 按照位置id查询
	 */
	public List<PositionModel> query(SQLiteDatabase sqliteDB, String param) {
		// Returns every row stored for one PositionName; queryByPositionId calls it once per group
		// to fill conditon. Errors are printed and leave a partial or empty list.
		List<PositionModel> listModel = new ArrayList<PositionModel>();
		try {
			String sql = "select * from TZ_WifiData where PositionName = ?";
			Cursor cursor = sqliteDB.rawQuery(sql, new String[] { param });
			PositionModel model = null;
			while (cursor.moveToNext()) {
				model = new PositionModel();
				model.PositionName = cursor.getString(cursor
						.getColumnIndex("PositionName"));
				model.Mac = cursor.getString(cursor.getColumnIndex("Mac"));
				model.Build = cursor.getString(cursor.getColumnIndex("Build"));
				model.Floor = cursor.getString(cursor.getColumnIndex("Floor"));
				model.RSSI = cursor.getString(cursor.getColumnIndex("RSSI"));
				model.X = cursor.getString(cursor.getColumnIndex("X"));
				model.Y = cursor.getString(cursor.getColumnIndex("Y"));
				listModel.add(model);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listModel;
	}

	/**
	 * 按照位置id查询
	 */
	private EndModel queryEndInfo(SQLiteDatabase sqliteDB, String param) {
		// One EndModel is created before the loop and refilled for each row, so every list entry
		// is that same object. The returned model holds the last matching row, or the method
		// returns null when no row matches.
		List<EndModel> listModel = new ArrayList<EndModel>();
		try {
			String sql = "select * from TZ_poiData where PositionName = ?";
			Cursor cursor = sqliteDB.rawQuery(sql, new String[] { param });
			EndModel model = new EndModel();
			while (cursor.moveToNext()) {
				model.BuildId = cursor.getString(cursor
						.getColumnIndex("BuildId"));
				model.BuildName = cursor.getString(cursor
						.getColumnIndex("BuildName"));
				model.Desc1 = cursor.getString(cursor.getColumnIndex("Desc1"));
				model.Desc2 = cursor.getString(cursor.getColumnIndex("Desc2"));
				model.Desc3 = cursor.getString(cursor.getColumnIndex("Desc3"));
				model.DetaileId = cursor.getString(cursor
						.getColumnIndex("DetaileId"));
				model.Floor = cursor.getString(cursor.getColumnIndex("Floor"));
				model.FloorName = cursor.getString(cursor
						.getColumnIndex("FloorName"));
				model.ID = cursor.getString(cursor.getColumnIndex("ID"));
				model.Logo = cursor.getString(cursor.getColumnIndex("Logo"));
				model.Type = cursor.getString(cursor.getColumnIndex("Type"));
				model.TypeName = cursor.getString(cursor
						.getColumnIndex("TypeName"));
				model.X = cursor.getString(cursor.getColumnIndex("X"));
				model.Y = cursor.getString(cursor.getColumnIndex("Y"));
				listModel.add(model);
			}
			// Logs the coordinates left in the model by the last row read.
			Log.e("dbmanger", model.X + "//" + model.Y);
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listModel.size() > 0 ? listModel.get(0) : null;
	}

	/**
	 * Public entry that uses the constructor's database field.
	 */
	public EndModel queryEndInfo(String param) {
		return queryEndInfo(sqliteDatabase, param);
	}

	/**
	 * 缓存位置查询
	 * 
	 * @param sqliteDB
	 */
	public Map<String, List<PositionModel>> queryByPositionId(
			SQLiteDatabase sqliteDB) {
		// Runs one query per distinct PositionName, stores each list in conditon and replaces
		// group_list. Returns the field map itself.
		group_list = queryByGroup(sqliteDB);
		for (int i = 0; i < group_list.size(); i++) {
			String param = group_list.get(i).PositionName;
			List<PositionModel> list = query(sqliteDB, param);
			conditon.put(param, list);
		}
		return conditon;
	}

	/**
	 * 查询指纹空间中与测试点距离最近的k个点
	 */
	public void queryNearPosition(List<WifiModel> param_list) {
		// A position is kept when any of its rows shares a MAC with one of the first five scan
		// entries, so entries after the fifth never qualify a position. With a scan of A to F, a
		// position whose only shared MAC is F is dropped, and an empty scan keeps nothing.
		near_condition = new HashMap<String, List<PositionModel>>();
		near_dis = new HashMap<String, Double>();
		for (int i = 0; i < group_list.size(); i++) {
			String param = group_list.get(i).PositionName;
			List<PositionModel> list = conditon.get(param);
			int index = 0;
			// Taken together, the five size checks compare each row with the first min(size, 5)
			// scanned MACs; index only records that some row matched.
			for (int j = 0; j < list.size(); j++) {
				if (param_list.size() == 1
						&& list.get(j).Mac.equals(param_list.get(0).Mac)) {
					index = 1;
				}
				if (param_list.size() == 2
						&& (list.get(j).Mac.equals(param_list.get(0).Mac) || list
								.get(j).Mac.equals(param_list.get(1).Mac))) {
					index = 1;
				}
				if (param_list.size() == 3
						&& (list.get(j).Mac.equals(param_list.get(0).Mac)
								|| list.get(j).Mac
										.equals(param_list.get(1).Mac) || list
								.get(j).Mac.equals(param_list.get(2).Mac))) {
					index = 1;
				}
				if (param_list.size() == 4
						&& (list.get(j).Mac.equals(param_list.get(0).Mac)
								|| list.get(j).Mac
										.equals(param_list.get(1).Mac)
								|| list.get(j).Mac
										.equals(param_list.get(2).Mac) || list
								.get(j).Mac.equals(param_list.get(3).Mac))) {
					index = 1;
				}
				if (param_list.size() >= 5
						&& (list.get(j).Mac.equals(param_list.get(0).Mac)
								|| list.get(j).Mac
										.equals(param_list.get(1).Mac)
								|| list.get(j).Mac
										.equals(param_list.get(2).Mac)
								|| list.get(j).Mac
										.equals(param_list.get(3).Mac) || list
								.get(j).Mac.equals(param_list.get(4).Mac))) {
					index = 1;
				}
			}
			if (index == 1) {
				near_condition.put(param, list);
			}
		}
		Log.e("near_condition", near_condition.size() + "");
	}

	/**
	 * 计算指纹空间中与测试点距离最近的k个点的距离
	 */
	public Map<String, Double> queryNearDis(List<WifiModel> param_list) {
		/** 在所有位置中筛选与之较为接近的点 **/
		queryNearPosition(param_list);
		// Each kept position's distance is the square root of the summed squared RSSI differences
		// over every scan entry. Take a scan with A at -60 and B at -70, against a position
		// holding only A at -65. The terms are 5² for A and 30² for B, since the missing B counts
		// as -100, giving sqrt(925), about 30.4. near_dis is the map queryNearPosition has just
		// created.
		Log.e("list_result1", "" + near_condition.size());
		for (String key : near_condition.keySet()) {
			List<PositionModel> list = near_condition.get(key);
			Map<String, String> temp_con = new HashMap<String, String>();
			temp_con.clear();
			// temp_con maps a MAC to its row index only for the first five scan MACs, so later
			// scan entries always fall back to -100 below. When a MAC appears in several rows, the
			// last index wins.
			for (int j = 0; j < list.size(); j++) {
				if (param_list.size() > 0
						&& list.get(j).Mac.equals(param_list.get(0).Mac)) {
					temp_con.put(list.get(j).Mac + "", j + "");
				}
				if (param_list.size() > 1
						&& list.get(j).Mac.equals(param_list.get(1).Mac)) {
					temp_con.put(list.get(j).Mac + "", j + "");
				}
				if (param_list.size() > 2
						&& list.get(j).Mac.equals(param_list.get(2).Mac)) {
					temp_con.put(list.get(j).Mac + "", j + "");
				}
				if (param_list.size() > 3
						&& list.get(j).Mac.equals(param_list.get(3).Mac)) {
					temp_con.put(list.get(j).Mac + "", j + "");
				}

				if (param_list.size() > 4
						&& list.get(j).Mac.equals(param_list.get(4).Mac)) {
					temp_con.put(list.get(j).Mac + "", j + "");
				}
			}
			double end_result = 0;
			for (int e = 0; e < param_list.size(); e++) {
				WifiModel wifiModel = param_list.get(e);
				// RSSI strings must parse as doubles; otherwise a NumberFormatException leaves
				// this method.
				double m_rssi = Double.parseDouble(wifiModel.RSSI);
				// mac匹配时，获取该点的rssi
				// 如果没有匹配的地址，则rssi使用-100来做计算
				String value = temp_con.get(wifiModel.Mac + "");
				double o_rssi;
				if (value != null) {
					int index = Integer.parseInt(value);
					PositionModel positionModel = list.get(index);
					o_rssi = Double.parseDouble(positionModel.RSSI);
				} else {
					o_rssi = -100;
				}
				end_result = end_result + (m_rssi - o_rssi) * (m_rssi - o_rssi);
			}
			// 存放每个候选点的距离d(i)
			near_dis.put(key, Math.sqrt(end_result));
		}
		return near_dis;
	}

	/**
	 * 按照从近到远的距离传值
	 * 
	 * @param param_list
	 * @return 前半部分为距离，后半部分为对应的位置名
	 */
	public List<Object> filter_near(List<WifiModel> param_list) {
		// Sorts the candidates by ascending distance and returns the distances followed by the
		// names, for n = min(candidates, 3). For example, {P1: 30.4, P2: 12, P3: 50, P4: 8} gives
		// [8.0, 12.0, 30.4, "P4", "P2", "P3"]. Equal distances keep HashMap iteration order, which
		// is unspecified. The list is empty when no position shares a MAC.
		List<Object> list_result = new ArrayList<Object>();
		Map<String, Double> con = queryNearDis(param_list);
		// 这里将map.entrySet()转换成list
		List<Map.Entry<String, Double>> list = new ArrayList<Map.Entry<String, Double>>(
				con.entrySet());
		// 然后通过比较器来实现排序
		Collections.sort(list, new Comparator<Map.Entry<String, Double>>() {
			// 升序排序
			@Override
			public int compare(Map.Entry<String, Double> o1,
					Map.Entry<String, Double> o2) {
				return o1.getValue().compareTo(o2.getValue());
			}
		});
		if (list.size() > 0) {
			for (int i = 0; i < Math.min(list.size(), 3); i++) {
				list_result.add(list.get(i).getValue());
			}
			for (int i = 0; i < Math.min(list.size(), 3); i++) {
				list_result.add(list.get(i).getKey());
			}
		}
		return list_result;
	}

	/**
	 * 获取近邻的K
	 */
	public List<PositionModel> get_near_point(List<WifiModel> param_list) {
		list_object = new ArrayList<Object>();
		list_object = filter_near(param_list);
		List<PositionModel> list_model = new ArrayList<PositionModel>();
		// list_object holds up to three distances followed by the matching position names, so the
		// names start at half its size: index 3 with three candidates, 2 with two, 1 with one.
		// Only the first stored record of each position is used as its representative X, Y, Floor
		// and RSSI.
		if (list_object.size() > 0) {
			int names = list_object.size() / 2;
			// Three neighbours need at least three scan entries and three candidates. Otherwise
			// two neighbours need at least two of each, and otherwise one is taken. So a two-entry
			// scan with three candidates takes the two nearest.
			if (param_list.size() > 2 && list_object.size() > 5) {
				list_model.clear();
				if (list_object.get(3) != null
						&& near_condition.get(list_object.get(3).toString()) != null) {
					if (list_object.get(4) != null
							&& near_condition.get(list_object.get(4)
									.toString()) != null) {
						if (list_object.get(5) != null
								&& near_condition.get(list_object.get(5)
										.toString()) != null) {
							list_model.add(near_condition.get(
									list_object.get(3).toString()).get(0));
							list_model.add(near_condition.get(
									list_object.get(4).toString()).get(0));
							list_model.add(near_condition.get(
									list_object.get(5).toString()).get(0));
						}
					}
				}
			} else if (param_list.size() > 1 && list_object.size() > 3) {
				list_model.clear();
				if (list_object.get(names) != null
						&& near_condition.get(list_object.get(names).toString()) != null) {
					if (list_object.get(names + 1) != null
							&& near_condition.get(list_object.get(names + 1)
									.toString()) != null) {
						list_model.add(near_condition.get(
								list_object.get(names).toString()).get(0));
						list_model.add(near_condition.get(
								list_object.get(names + 1).toString()).get(0));
					}
				}
			} else if (param_list.size() > 0 && list_object.size() > 1) {
				list_model.clear();
				if (list_object.get(names) != null
						&& near_condition.get(list_object.get(names).toString()) != null) {
					list_model.add(near_condition.get(
							list_object.get(names).toString()).get(0));
				}
			}
		}
		return list_model;
	}

	/**
	 * 加权法所需参数:
	 * 
	 * @param param_list
	 *            Wifi点集合
	 * @return x,y,楼层
	 */
	public double[] reckon(List<WifiModel> param_list) {
		// Returns {x, y, floor}, all 0 when no neighbour is found.
		double[] result = new double[3];
		List<PositionModel> list = get_near_point(param_list);
		if (list.size() > 0) {
			// A fingerprint at distance 0 matches the scan exactly: that position alone is the fix,
			// as its weight 1/0 would turn the weighted sums into NaN.
			if ((Double) list_object.get(0) == 0) {
				list.subList(1, list.size()).clear();
			}
			// Orders the neighbours by stored RSSI, strongest first, truncating each value to int:
			// "-60.5" and "-70" compare as -60 and -70.
			Collections.sort(list, new Comparator<PositionModel>() {

				@Override
				public int compare(PositionModel h1, PositionModel h2) {
					return (int) Double.parseDouble(h2.RSSI)
							- (int) Double.parseDouble(h1.RSSI);
				}

			});
			String oldFloor = "0";
			// At the first floor change in sorted order, only the row just before it is kept:
			// floors 2, 2, 3 keep the second row, and 2, 3, 3 keep the first. Floors compare as
			// strings, and the i > 0 check stops the "0" seed from tripping on the first row.
			for (int i = 0; i < list.size(); i++) {
				PositionModel positionModel = list.get(i);
				String floor = positionModel.Floor;
				if (!floor.equals(oldFloor) && i > 0) {
					PositionModel previous = list.get(i - 1);
					list.clear();
					list.add(previous);
					break;
				}
				oldFloor = floor;
			}
			if (list.size() == 3) {
				// Inverse-distance weighting: each neighbour's X is divided by its fingerprint
				// distance, and the sum is divided by the sum of the reciprocals, so closer
				// fingerprints pull harder. For example, distances 2, 4 and 4 with X values 0, 100
				// and 100 give (0/2 + 100/4 + 100/4) / (1/2 + 1/4 + 1/4) = 50. Each point's distance
				// is looked up by its name in near_dis, since the RSSI sort above may have
				// reordered the points.
				double x_end_1 = Double.parseDouble(list.get(0).X)
						/ near_dis.get(list.get(0).PositionName)
						+ Double.parseDouble(list.get(1).X)
						/ near_dis.get(list.get(1).PositionName)
						+ Double.parseDouble(list.get(2).X)
						/ near_dis.get(list.get(2).PositionName);
				double x_end_2 = 1 / near_dis.get(list.get(0).PositionName)
						+ 1
						/ near_dis.get(list.get(1).PositionName)
						+ 1
						/ near_dis.get(list.get(2).PositionName);
				double x_end = x_end_1 / x_end_2;

				double y_end_1 = Double.parseDouble(list.get(0).Y)
						/ near_dis.get(list.get(0).PositionName)
						+ Double.parseDouble(list.get(1).Y)
						/ near_dis.get(list.get(1).PositionName)
						+ Double.parseDouble(list.get(2).Y)
						/ near_dis.get(list.get(2).PositionName);
				double y_end_2 = 1 / near_dis.get(list.get(0).PositionName)
						+ 1
						/ near_dis.get(list.get(1).PositionName)
						+ 1
						/ near_dis.get(list.get(2).PositionName);
				double y_end = y_end_1 / y_end_2;

				result[0] = x_end;
				result[1] = y_end;
			} else {
				// Two neighbours also land here, so only the one with the strongest RSSI is used,
				// not an average of both.
				if (list.size() > 0) {
					result[0] = Double.parseDouble(list.get(0).X);
					result[1] = Double.parseDouble(list.get(0).Y);
				}
			}

			// Rotated by angle_rato like the POI coordinates, so both share one frame.
			double[] temp = angle(result[0], result[1], angle_rato);
			result[0] = temp[0];
			result[1] = temp[1];
			// 获取楼层
			if (list.size() > 0) {
				// Floor must be an integer string; it is stored as a double in the result.
				result[2] = Integer.parseInt(list.get(0).Floor);
			}
		}
		return result;
	}

	/**
	 * After this, only getSqliteDatabase reopens the file, so call it before further queries
	 * through the one-argument wrappers, which read the field directly.
	 */
	public void close() {
		if (sqliteDatabase != null && sqliteDatabase.isOpen()) {
			sqliteDatabase.close();
		}
	}
}
