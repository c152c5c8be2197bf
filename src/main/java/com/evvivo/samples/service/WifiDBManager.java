/*
 * Locates the device indoors by matching a Wi-Fi scan against fingerprint rows stored in a local
 * SQLite database. At construction every row of TZ_WifiData is loaded and grouped by position
 * name. A call to reckon runs the chain get_near_point, filter_near, queryNearDis and
 * queryNearPosition. That chain keeps positions that share a MAC with the scan, scores each by
 * Euclidean signal distance, takes up to the three closest and returns their inverse-distance
 * weighted X and Y. The near maps and list_object are rebuilt on each call and read later in the
 * same chain, so their contents always belong to the latest scan.
 */
package com.evvivo.samples.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torsavia.org.base.commom.FilePathUtil;
import com.evvivo.samples.service.model.EndModel;
import com.evvivo.samples.service.model.PositionModel;
import com.evvivo.samples.service.model.WifiModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiDBManager {
    private Context mContext;

    /**
     * Opened in the constructor; queryEndInfo(String) and close use this field directly.
     */
    private SQLiteDatabase sqliteDatabase;//原始数据库
    /**
     * Maps each position name to every fingerprint row stored for it, filled by queryByPositionId,
     * which the constructor calls.
     */
    private Map<String, List<PositionModel>> conditon = new HashMap<String, List<PositionModel>>();//预处理后的数据库
    /**
     * The subset of conditon whose rows share a MAC with the latest scan; replaced by each
     * queryNearPosition call, so it is null until the first one.
     */
    private Map<String, List<PositionModel>> near_condition = null;//附近的位置
    /**
     * Signal distance per near position, recreated together with near_condition and filled by
     * queryNearDis.
     */
    private Map<String, Double> near_dis = null;//附近位置的信号距离
    /**
     * One row per distinct position name; only PositionName is used from these rows.
     */
    private List<PositionModel> group_list = new ArrayList<PositionModel>();//所有位置

    /**
     * Opens the database and preloads the fingerprints before any query, so the positioning
     * methods work from memory rather than SQL.
     */
    public WifiDBManager(Context context) {
        mContext = context;

        sqliteDatabase = getSqliteDatabase();

        //预处理初始化数据
        queryByPositionId(sqliteDatabase);
    }

    /**
     * Returns the existing connection unless it is null or closed, in which case it opens the file
     * again; openOrCreateDatabase creates an empty database if none exists at the path.
     */
    public SQLiteDatabase getSqliteDatabase() {
        if (sqliteDatabase == null || !sqliteDatabase.isOpen()) {
            sqliteDatabase = SQLiteDatabase.openOrCreateDatabase(FilePathUtil.getTorsaviaDbFilePath(mContext), null);
        }
        return sqliteDatabase;
    }

    /**
     * 查询所有位置
     */
    public List<PositionModel> queryByGroup(SQLiteDatabase sqliteDB) {
        List<PositionModel> listModel = new ArrayList<PositionModel>();
        try{
            // GROUP BY yields one row per PositionName, and in SQLite the other columns come from
            // an arbitrary row of that group, so only the name is reliable here.
            Cursor cursor = sqliteDB.rawQuery("select * from TZ_WifiData group by PositionName", new String[]{});
            while (cursor.moveToNext()) {
                PositionModel model = new PositionModel();
                model.PositionName = (cursor.getString(cursor.getColumnIndex("PositionName")));
                model.Mac = (cursor.getString(cursor.getColumnIndex("Mac")));
                model.Build = (cursor.getString(cursor.getColumnIndex("Build")));
                // Floor is filled from the Minor column.
                model.Floor = (cursor.getString(cursor.getColumnIndex("Minor")));
                model.RSSI = (cursor.getString(cursor.getColumnIndex("RSSI")));
                model.X = (cursor.getString(cursor.getColumnIndex("X")));
                model.Y = (cursor.getString(cursor.getColumnIndex("Y")));
                listModel.add(model);
            }
            cursor.close();
        }catch (Exception e){
            // Errors are printed and the rows read so far are returned, so a missing table gives
            // an empty list rather than an exception.
            e.printStackTrace();
        }
        return listModel;
    }

    /**
     * 查询某位置下的wifi信息
     */
    public List<PositionModel> query(SQLiteDatabase sqliteDB, String param) {
        List<PositionModel> listModel = new ArrayList<PositionModel>();
        try{
            String sql = "select * from TZ_WifiData where PositionName = ?";
            Cursor cursor = sqliteDB.rawQuery(sql, new String[]{param});
            while (cursor.moveToNext()) {
                PositionModel model = new PositionModel();
                model.PositionName = (cursor.getString(cursor.getColumnIndex("PositionName")));
                model.Mac = (cursor.getString(cursor.getColumnIndex("Mac")));
                model.Build = (cursor.getString(cursor.getColumnIndex("Build")));
                model.Floor = (cursor.getString(cursor.getColumnIndex("Minor")));
                model.RSSI = (cursor.getString(cursor.getColumnIndex("RSSI")));
                model.X = (cursor.getString(cursor.getColumnIndex("X")));
                model.Y = (cursor.getString(cursor.getColumnIndex("Y")));
                listModel.add(model);
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return listModel;
    }

    /**
     * 查询结束点信息
     */
    private EndModel queryEndInfo(SQLiteDatabase sqliteDB, String param) {
        List<EndModel> listModel = new ArrayList<EndModel>();
        try{
            String sql = "select * from TZ_poiData where PositionName = ?";
            Cursor cursor = sqliteDB.rawQuery(sql, new String[]{param});
            // One EndModel is created before the loop and refilled for each row, so every list
            // entry is the same object and the returned value carries the last row's fields.
            EndModel model = new EndModel();
            while (cursor.moveToNext()) {
                model.BuildId = (cursor.getString(cursor.getColumnIndex("BuildId")));
                model.BuildName = (cursor.getString(cursor.getColumnIndex("BuildName")));
                model.Desc1 = (cursor.getString(cursor.getColumnIndex("Desc1")));
                model.Desc2 = (cursor.getString(cursor.getColumnIndex("Desc2")));
                model.Desc3 = (cursor.getString(cursor.getColumnIndex("Desc3")));
                model.DetaileId = (cursor.getString(cursor.getColumnIndex("DetaileId")));
                model.Floor = (cursor.getString(cursor.getColumnIndex("Floor")));
                model.FloorName = (cursor.getString(cursor.getColumnIndex("FloorName")));
                model.ID = (cursor.getString(cursor.getColumnIndex("ID")));
                model.Logo = (cursor.getString(cursor.getColumnIndex("Logo")));
                model.Type = (cursor.getString(cursor.getColumnIndex("Type")));
                model.TypeName = (cursor.getString(cursor.getColumnIndex("TypeName")));
                model.X = (cursor.getString(cursor.getColumnIndex("X")));
                model.Y = (cursor.getString(cursor.getColumnIndex("Y")));
                listModel.add(model);
            }

            // With no matching rows this logs null//null.
            Log.e("dbmanger", model.X+"//"+model.Y);
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Null when no row matches or the query failed before any row was added.
        return listModel.size() > 0 ? listModel.get(0) : null;
    }


    /**
     * 查询结束点信息
     */
    public EndModel queryEndInfo(String param) {

        // Queries through the field rather than getSqliteDatabase, so it does not reopen a closed
        // connection.
        return queryEndInfo(sqliteDatabase, param);
    }

    //初始化数据
    public Map<String, List<PositionModel>> queryByPositionId(SQLiteDatabase sqliteDB) {
        // Returns the same map the field holds; calling again overwrites entries by name but keeps
        // names that are no longer in the table.
        group_list = queryByGroup(sqliteDB);
        for (int i = 0; i < group_list.size(); i++) {
            String param = group_list.get(i).PositionName;
            // One query per position, so loading costs one SQL round trip per distinct name.
            List<PositionModel> list = query(sqliteDB, param);
            conditon.put(param, list);
        }
        return conditon;
    }

    //获取附近房间
    public void queryNearPosition(List<WifiModel> param_list) {
        // Fresh maps on each call, so results from a previous scan cannot leak into this one;
        // queryNearDis relies on this reset.
        near_condition = new HashMap<String, List<PositionModel>>();
        near_dis = new HashMap<String, Double>();
        for (int i = 0; i < group_list.size(); i++) {
            String param = group_list.get(i).PositionName;
            // Not null here, because group_list and conditon are filled from the same load.
            List<PositionModel> list = conditon.get(param);
            // Set to 1 by the first matching row and never cleared, so a single shared MAC is
            // enough.
            int index = 0;
            for (int j = 0; j < list.size(); j++) {
                // A position counts as near when any of its stored MACs matches one of the scanned
                // MACs. Only the first five scanned MACs are checked, and an empty list marks
                // nothing as near.
                if (param_list.size() == 1 && list.get(j).Mac.equals(param_list.get(0).Mac)) {
                    index = 1;
                }
                if (param_list.size() == 2 && (list.get(j).Mac.equals(param_list.get(0).Mac) || list.get(j).Mac.equals(param_list.get(1).Mac))) {
                    index = 1;
                }
                if (param_list.size() == 3 && (list.get(j).Mac.equals(param_list.get(0).Mac) || list.get(j).Mac.equals(param_list.get(1).Mac) || list.get(j).Mac.equals(param_list.get(2).Mac))) {
                    index = 1;
                }
                if (param_list.size() == 4 && (list.get(j).Mac.equals(param_list.get(0).Mac) || list.get(j).Mac.equals(param_list.get(1).Mac) || list.get(j).Mac.equals(param_list.get(2).Mac) || list.get(j).Mac.equals(param_list.get(3).Mac))) {
                    index = 1;
                }
                if (param_list.size() >= 5 && (list.get(j).Mac.equals(param_list.get(0).Mac) || list.get(j).Mac.equals(param_list.get(1).Mac) || list.get(j).Mac.equals(param_list.get(2).Mac) || list.get(j).Mac.equals(param_list.get(3).Mac) || list.get(j).Mac.equals(param_list.get(4).Mac))) {
                    index = 1;
                }
            }
            if (index == 1) {
                near_condition.put(param, list);
            }
        }
        Log.e("near_condition", "" + near_condition.size());
    }

    //查找附近点
    public Map<String, Double> queryNearDis(List<WifiModel> param_list) {
        // Rebuilds near_condition and empties near_dis before scoring.
        queryNearPosition(param_list);
        Log.e("list_result1", "" + near_condition.size());
        for (String key : near_condition.keySet()) {
            List<PositionModel> list = near_condition.get(key);
            // Maps a stored MAC to the index of its row in this position's list, stored as text;
            // if a MAC repeats, the later row wins.
            Map<String, String> temp_con = new HashMap<String, String>();
            temp_con.clear();
            Log.e("listsize", "" + list.size());
            // Only the first five scanned MACs are indexed, the same limit that queryNearPosition
            // uses.
            for (int j = 0; j < list.size(); j++) {
                if (param_list.size() > 0 && list.get(j).Mac.equals(param_list.get(0).Mac)) {
                    temp_con.put(list.get(j).Mac + "", j + "");
                }
                if (param_list.size() > 1 && list.get(j).Mac.equals(param_list.get(1).Mac)) {
                    temp_con.put(list.get(j).Mac + "", j + "");
                }
                if (param_list.size() > 2 && list.get(j).Mac.equals(param_list.get(2).Mac)) {
                    temp_con.put(list.get(j).Mac + "", j + "");
                }
                if (param_list.size() > 3 && list.get(j).Mac.equals(param_list.get(3).Mac)) {
                    temp_con.put(list.get(j).Mac + "", j + "");
                }
                if (param_list.size() > 4 && list.get(j).Mac.equals(param_list.get(4).Mac)) {
                    temp_con.put(list.get(j).Mac + "", j + "");
                }
            }
            double end_result = 0;
            WifiModel wifiModel;
            PositionModel positionModel;
            // Every scanned entry contributes, including any past the fifth; those never have an
            // index in temp_con, so they always use the -100 default.
            for (int e = 0; e < param_list.size(); e++) {
                wifiModel = param_list.get(e);
                double m_rssi = Double.parseDouble(wifiModel.RSSI);//当前wifi的值
                String value = temp_con.get(wifiModel.Mac + "");//当前位置下的wifi信息
                // A network the position has no fingerprint for counts as -100. For example, a
                // scan reading of -60 against a stored -70 adds 100, while an unknown network at
                // -60 adds 1600.
                double o_rssi = -100;
                if (value != null) {
                    positionModel = list.get(Integer.parseInt(value));
                    o_rssi = Double.parseDouble(positionModel.RSSI);
                }
                end_result += (m_rssi - o_rssi) * (m_rssi - o_rssi);
            }
            // The square root of the summed squares; with the two terms above this gives
            // sqrt(1700) ≈ 41.2.
            near_dis.put(key, Math.sqrt(end_result));
        }
        return near_dis;
    }

    //排序
    private List<Object> list_object = new ArrayList<Object>();//[距离值1，距离值2，距离值3，位置1，位置2，位置3]

    public List<Object> filter_near(List<WifiModel> param_list) {
        List<Object> list_result = new ArrayList<Object>();
        Map<String, Double> con = queryNearDis(param_list);
        List<Map.Entry<String, Double>> list = new ArrayList<Map.Entry<String, Double>>(con.entrySet());
        // Ascending by distance, so the best match is first; ties keep the HashMap iteration
        // order, which is unspecified.
        Collections.sort(list, new Comparator<Map.Entry<String, Double>>() {
            public int compare(Map.Entry<String, Double> o1,
                               Map.Entry<String, Double> o2) {
                return (o1.getValue()).compareTo(o2.getValue());
            }
        });
        // Result layout is [distance1, distance2, distance3, name1, name2, name3] in ascending
        // order of distance, with up to three of each, limited by the scan size and by the
        // number of near positions.
        if (list.size() > 0) {
            if (param_list.size() > 0) {
                list_result.add(list.get(0).getValue());
            }
            // With three near positions but only two scanned networks, only two pairs are kept.
            if (param_list.size() > 1 && list.size() > 1) {
                list_result.add(list.get(1).getValue());

            }
            if (param_list.size() > 2 && list.size() > 2) {
                list_result.add(list.get(2).getValue());
            }

            if (param_list.size() > 0) {
                list_result.add(list.get(0).getKey());
            }
            if (param_list.size() > 1 && list.size() > 1) {
                list_result.add(list.get(1).getKey());

            }
            if (param_list.size() > 2 && list.size() > 2) {
                list_result.add(list.get(2).getKey());
            }
        }
        return list_result;
    }

    public List<PositionModel> get_near_point(List<WifiModel> param_list) {
        list_object = new ArrayList<Object>();
        list_object = filter_near(param_list);
        // Each chosen position is represented by the first fingerprint row stored under its name,
        // and that row's X and Y become its coordinates.
        List<PositionModel> list_model = new ArrayList<PositionModel>();
        if (list_object.size() > 0) {
            if (list_object.size() > 5) {
                list_model.clear();
                // The index offsets depend on the layout from filter_near. With three results the
                // names are at 3 to 5. With two they are at 2 and 3. With one the name is at 1.
                list_model.add(near_condition.get(list_object.get(3).toString()).get(0));
                list_model.add(near_condition.get(list_object.get(4).toString()).get(0));
                list_model.add(near_condition.get(list_object.get(5).toString()).get(0));
            } else if (list_object.size() > 3) {
                list_model.clear();
                list_model.add(near_condition.get(list_object.get(2).toString()).get(0));
                list_model.add(near_condition.get(list_object.get(3).toString()).get(0));
            } else if (param_list.size() > 0) {
                list_model.clear();
                list_model.add(near_condition.get(list_object.get(1).toString()).get(0));
            }
        }
        return list_model;
    }

    //利用加权平均法 定位X,Y
    public double[] reckon(List<WifiModel> param_list) {
        // Stays at 0, 0 when no position is near the scan.
        double[] result = new double[2];
        List<PositionModel> list = get_near_point(param_list);
        // A position at distance 0 matches the scan exactly and is the result by itself, as its
        // weight 1/0 would make the weighted sums NaN.
        if (list.size() > 0 && (Double) list_object.get(0) == 0) {
            // Trimming the list to one item makes the size check below fall through to the
            // single-position branch.
            list.subList(1, list.size()).clear();
        }
        if (list.size() == 3) {
            // Inverse-distance weighting. With distances 1, 2 and 4 and X values 10, 20 and 40,
            // the result is (10 + 10 + 10) / (1 + 0.5 + 0.25) ≈ 17.1.
            double x_end_1 = (Double.parseDouble(list.get(0).X) / Double.parseDouble(list_object.get(0).toString())) + (Double.parseDouble(list.get(1).X) / Double.parseDouble(list_object.get(1).toString())) + (Double.parseDouble(list.get(2).X) / Double.parseDouble(list_object.get(2).toString()));
            double x_end_2 = (1 / Double.parseDouble(list_object.get(0).toString())) + (1 / Double.parseDouble(list_object.get(1).toString())) + (1 / Double.parseDouble(list_object.get(2).toString()));
            double x_end = x_end_1 / x_end_2;
            double y_end_1 = (Double.parseDouble(list.get(0).Y) / Double.parseDouble(list_object.get(0).toString())) + (Double.parseDouble(list.get(1).Y) / Double.parseDouble(list_object.get(1).toString())) + (Double.parseDouble(list.get(2).Y) / Double.parseDouble(list_object.get(2).toString()));
            double y_end_2 = (1 / Double.parseDouble(list_object.get(0).toString())) + (1 / Double.parseDouble(list_object.get(1).toString())) + (1 / Double.parseDouble(list_object.get(2).toString()));
            double y_end = y_end_1 / y_end_2;
            result[0] = x_end;
            result[1] = y_end;
        } else if (list.size() > 0) {
            result[0] = Double.parseDouble(list.get(0).X);
            result[1] = Double.parseDouble(list.get(0).Y);
        }
        return result;
    }

    /**
     * Closes only an open connection, so a second call does nothing; getSqliteDatabase can open it
     * again afterwards.
     */
    public void close() {
        if (sqliteDatabase != null && sqliteDatabase.isOpen()) {
            sqliteDatabase.close();
        }
    }

}
