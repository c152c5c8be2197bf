/*
 * Answers indoor-positioning queries against a local SQLite map database. It looks up beacon
 * positions by minor, and lists POIs by building, by keyword or by distance from a point. It also
 * finds the single nearest POI on a floor, filtered by building and type. Each POI row becomes a
 * PoiModel, with a bearing from queryRoateByPoint, a distance string and offset vectors measured
 * from a caller-supplied point. queryNavModelByLocation compares the start and end building and
 * floor, then calls one of six route builders; each builder chains nearest-POI lookups, feeding
 * one hit's coordinates into the next search, and appends ordered PassPoiModel steps ending with
 * the destination. Label-height state (listHeight, lastHeight and the cycle limits) is shared by
 * the query methods, so the order of calls changes the heights returned.
 */
package com.evvivo.samples.test;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torsavia.org.base.circle.util.CcStringUtil;
import com.torsavia.org.base.commom.FilePathUtil;
import com.evvivo.samples.test.model.BeaconModel;
import com.evvivo.samples.test.model.LocationModel;
import com.evvivo.samples.test.model.NavModel;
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
 * Extends DBCaseManager but opens and keeps its own SQLiteDatabase; query methods either take a
 * database argument or read the held field.
 */
public class BeaconCaseManager extends DBCaseManager {


    private Context mContext;
    /**
     * The held connection, opened in the constructor, reopened only by getSqliteDatabase and
     * closed by close(). The one-argument query overloads and the two nearest-POI lookups read
     * this field directly, so they do not reopen it.
     */
    private SQLiteDatabase sqliteDatabase;

    /**
     * Opens the database file at the path FilePathUtil gives for this context, creating it if
     * absent; openOrCreateDatabase reports a failure as an exception, so a failed open surfaces
     * from the constructor.
     */
    public BeaconCaseManager(Context context) {
        super(context);
        mContext = context;
        sqliteDatabase = SQLiteDatabase.openOrCreateDatabase(FilePathUtil.getTorsaviaDbFilePath(mContext), null);
    }


    /**
     * Returns the held connection. When the field is null or the previous handle was closed, it
     * first opens a new one at the same path, so a caller after close() gets a usable handle.
     */
    public SQLiteDatabase getSqliteDatabase() {
        if(sqliteDatabase == null || !sqliteDatabase.isOpen()){
            sqliteDatabase = SQLiteDatabase.openOrCreateDatabase(FilePathUtil.getTorsaviaDbFilePath(mContext), null);
        }
        return sqliteDatabase;
    }

    /**
     * 将坐标绕原点旋转116度
     * @param startX
     * @param startY
     * @return
     */
    public int[] getRoatePoint(int startX,int startY){
        int[] point = new int[2];
        int rotation = 116;
        // Fixed 116-degree rotation; 0.017453292519943295 is π/180, turning degrees into radians.
        // The point (x, y) maps to (x·cosθ + y·sinθ, −x·sinθ + y·cosθ), a clockwise turn in a y-up
        // frame. The int casts truncate toward zero: (1000, 0) gives about (−438.4, −898.8),
        // stored as (−438, −898).
        int start_x = (int) (startX * Math.cos(rotation * 0.017453292519943295)
                + startY * Math.sin(rotation * 0.017453292519943295));
        int start_y = (int) (startX * -1 * Math.sin(rotation * 0.017453292519943295)
                + startY * Math.cos(rotation * 0.017453292519943295));
        point[0] = start_x;
        point[1] = start_y;
        return point;
    }

    /**
     * 将坐标绕原点旋转指定角度
     */
    private double[] angle(double x,double y,int rotate){
        // Same rotation formula as getRoatePoint, but for any angle in degrees and kept in double
        // precision; the subtracted and re-added 0.0 are the rotation centre, the origin. With
        // rotate 0, cos is 1 and sin is 0, so the point comes back unchanged. With rotate 90, (1,
        // 0) becomes about (0, −1).
        double dx = x - 0.0;
        double dy = y - 0.0;
        double temp_angle = rotate * Math.PI / 180.0;
        double x1 = Math.cos(temp_angle) * dx + Math.sin(temp_angle) * dy;
        double y1 = -1.0 * dx * Math.sin(temp_angle) + Math.cos(temp_angle) * dy;
        double resultMX = x1 + 0.0;
        double resultMY = y1 + 0.0;
        double[] result = {resultMX,resultMY};
        return result;
    }

    /**
     * Two-argument form that fixes the angle at 116 degrees, matching getRoatePoint without its
     * integer truncation.
     */
    private double[] angle(double x,double y){
        return angle(x,y,116);
    }

    /**
     * 计算终点相对起点的方位角(0-360)
     */
    public int queryRoateByPoint(double start_x,double start_y,double end_x,double end_y){
        // Bearing from start to end in whole degrees, measured clockwise from the +y direction: 0
        // is +y, 90 is +x, 180 is −y and 270 is −x. Identical points take the first branch and
        // return 0.
        int roate;
        // Equal x means the end lies straight along the y axis, where the tangent below would
        // divide by zero.
        if(start_x - end_x == 0.0){
            if(start_y > end_y){
                roate = 180;
            }else{
                roate = 0;
            }
        }else if(start_y - end_y == 0.0){
            if(start_x > end_x){
                roate = 270;
            }else{
                roate = 90;
            }
        }else{
            // General case: tan = Δx/Δy with Δ = start − end, rounded half-up to five decimals
            // before atan. Example: start (0,0), end (1,−1) gives tan −1 and atan −45. Since
            // start_y 0 is greater than end_y −1, 180 is added, giving 135.
            BigDecimal tan = new BigDecimal(start_x - end_x)
                    .divide(new BigDecimal(start_y - end_y),5,RoundingMode.HALF_UP);
            // atan covers only −90..90, and the int cast truncates toward zero instead of
            // rounding. The 180 shift below moves the result into the half-plane where the end
            // lies below the start.
            roate = (int) Math.toDegrees(Math.atan(tan.doubleValue()));
            if(start_y > end_y){
                roate += 180;
            }
        }
        // Brings negative results into 0..359. Example: end (−1, 1) from the origin gives tan −1
        // and −45 with no shift, then 315.
        if(roate < 0){
            roate += 360;
        }
        return roate;
    }

    /**
     * 计算两点间距离，保留一位小数
     */
    public String queryDistanceByPoint(double start_x,double start_y,double end_x,double end_y){
        // Squared distance in raw coordinate units. Dividing its root by 1000 gives metres, the
        // same scale the SQL bigdis queries use. Example: Δ (3000, 4000) gives 25,000,000, root
        // 5000, so 5.0.
        double dis = (start_x - end_x) * (start_x - end_x) + (start_y - end_y) * (start_y - end_y);
        double distance = Math.sqrt(Math.abs(dis)) / 1000.0;
        // "#.0" always prints one decimal and drops a leading zero, so 0.46 becomes ".5" and 5
        // becomes "5.0". Locale.US forces a dot separator whatever the device locale, and
        // DecimalFormat rounds half-even by default.
        DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
        return df.format(distance);
    }

    private Map<String,List<BeaconModel>> conditon = new HashMap<>();
    private Map<String,List<BeaconModel>> near_condition =null;
    private Map<String,Double> near_dis = null;
    private List<Object> list_object = new ArrayList<>();
    private List<BeaconModel> group_list = new ArrayList<>();
    /**
     *  点去旋转的角度，固定值 ,注意正负（逆时针为负，顺时针为正）
     */
    private int angle_rato = 0;

    List<Integer> listRote = new ArrayList<>();
    Map<Integer,Integer> mapHeight = new HashMap<>();
    /**
     * Label heights per bearing bucket, read and advanced by updateHeight(int). It must be filled
     * by updateLocation or updateWhenLess before that method runs, because queryPoiByLocation
     * leaves it empty.
     */
    List<Integer> listHeight = new ArrayList<>();
    /**
     * min, max, addCount and roteCount set the cycle for updateHeight(int): heights start at min,
     * step by addCount and wrap back to min once the next value would reach max. roteCount is the
     * bearing width of one bucket. updateWhenLess replaces these defaults, and nothing shown
     * restores them.
     */
    int min=-5;
    int max = 15;
    int addCount = 6;
    int roteCount = 60;
    int lastRote = -1;
    /**
     * Running height for updateHeight(int, double). It persists across calls, so successive
     * queries continue the same cycle instead of restarting at −5.
     */
    int lastHeight =-5;
    int lastPosition =0;
    /**
     * 更新定位时高度
     */
    public void updateLocation(){
        // Resets the list to 100 entries of −5, enough for any bucket index up to 99; the cycle
        // limits are left as they are.
        listHeight.clear();
        for(int i=0;i<100;i++){
            listHeight.add(-5);
        }
    }

    public int updateHeight(int rote){
        // Bucket index from the bearing. With roteCount 60, bearing 135 lands in bucket 2; with
        // 180 after updateWhenLess, it lands in bucket 0. Bearings 0..359 from queryRoateByPoint
        // stay within the 100 entries.
        int position = rote / roteCount;
          int height = listHeight.get(position);
          // Returns the bucket's current height and stores the next one, wrapping to min when
          // height + addCount reaches max. With the defaults (−5, 15, 6), one bucket yields −5, 1,
          // 7, 13, then −5 again, so repeated calls for one direction return different heights.
          listHeight.set(position,height +addCount>=max?min:height+addCount);
          return height;
    }

    public void updateWhenLess(){
        min=-5;
        // Switches to a wider cycle with fewer buckets: min −5, max 20, step 8 and two 180-degree
        // buckets. Each bucket then yields −5, 3, 11, 19, −5, and listHeight is refilled with −5.
        max = 20;
        addCount = 8;
        roteCount=180;
        listHeight.clear();
        for(int i=0;i<100;i++){
            listHeight.add(-5);
        }
    }

    public Integer  updateHeight(int rote,double dis){
     // Both arguments are ignored; the result depends only on lastHeight, which climbs by 8 and
     // wraps to −15 once it would exceed 70. From the initial −5, calls return 3, 11, 19 … 67,
     // then −15, −7, 1 and onward.
     lastHeight = lastHeight+8<=70?lastHeight+8:-15;
      return lastHeight;
    }

    /**
     * 查询定位点
     * @param minor
     * @return
     */
    public BeaconModel queryLocation(int minor){

        // Uses the held field, not getSqliteDatabase, so no reopen happens on this path.
        return queryLocation(sqliteDatabase,minor);
    }

    /**
     * 查询定位点
     * @param minor
     * @return
     */
    public BeaconModel queryLocation(SQLiteDatabase sqliteDB,int minor){
        // Returns null when the database is null or no row matches. If several rows share the
        // minor, only the first one is read.
        BeaconModel model = null;
        if(sqliteDB!=null){
            String sql = "select s.* from BeaconPosition s where s.minor = ?";
            Cursor cursor = sqliteDB.rawQuery(sql,new String[]{minor+""});
            if (cursor.moveToNext()) {
                model = new BeaconModel();
                // id is this row's position in the result set (0 for the first row), not a column
                // of the table.
                model.id = cursor.getPosition();
                model.major = cursor.getInt(cursor.getColumnIndex("major"));
                model.minor = cursor.getInt(cursor.getColumnIndex("minor"));
                model.floorNum = cursor.getInt(cursor.getColumnIndex("floor"));
                // Floor label is the number followed by "F", e.g. 3 gives "3F".
                model.floorName = model.floorNum+"F";
                model.buildId = cursor.getInt(cursor.getColumnIndex("build"));
                model.buildName = cursor.getString(cursor.getColumnIndex("build_name"));
                model.x = cursor.getDouble(cursor.getColumnIndex("x"));
                model.y = cursor.getDouble(cursor.getColumnIndex("y"));
            }
            cursor.close();
        }
        return model;
    }

    /**
     * 关闭数据库
     */
    public void close(){
        // Closes only an open handle, so a second close() does nothing; getSqliteDatabase can
        // reopen the connection afterward.
        if(sqliteDatabase!=null && sqliteDatabase.isOpen()){
            sqliteDatabase.close();
        }
    }

    /**
     * 通过build查询poi
     * @param code
     * @return
     */
    public List<PoiModel> queryPoi(int code){

        return queryPoi(sqliteDatabase,code);
    }

    /**
     * 通过build查询poi
     * @param code
     * @return
     */
    public List<PoiModel> queryPoi(SQLiteDatabase sqliteDB,int code){
        // Returns an empty list when the database is null or the building has no rows; results
        // keep the SQL order by floor.
        List<PoiModel> listModel = new ArrayList<>();
        if(sqliteDB!=null){
            // Reads only types 1 and 2 of the given building.
            String sql = "select a.* from TZ_poiData a where Type in (1,2) and BuildId = ? order by a.Floor";
            Cursor cursor = sqliteDB.rawQuery(sql,new String[]{code+""});
            PoiModel model =null;
            while (cursor.moveToNext()) {
                model = new PoiModel();
                model.x = cursor.getDouble(cursor.getColumnIndex("X"));
                model.y = cursor.getDouble(cursor.getColumnIndex("Y"));
                // Each stored X/Y is rotated by angle_rato; at its value of 0 the coordinates pass
                // through unchanged. Every POI reader below repeats this step, but the SQL
                // distance ordering uses the stored values, so a non-zero angle_rato would move
                // returned coordinates without changing the order.
                double[]  temp = angle(model.x,model.y,angle_rato);

                model.x=temp[0];
                model.y = temp[1];
                model.id=cursor.getInt(cursor.getColumnIndex("ID"));
                model.detailId=cursor.getInt(cursor.getColumnIndex("DetaileId"));
                model.name=cursor.getString(cursor.getColumnIndex("Name"));
                model.type=cursor.getInt(cursor.getColumnIndex("Type"));
                model.type_name=cursor.getString(cursor.getColumnIndex("TypeName"));
                model.floor=cursor.getInt(cursor.getColumnIndex("Floor"));
                model.floor_name=cursor.getString(cursor.getColumnIndex("FloorName"));
                model.desc1=cursor.getString(cursor.getColumnIndex("Desc1"));
                model.desc2=cursor.getString(cursor.getColumnIndex("Desc2"));
                model.desc3=cursor.getString(cursor.getColumnIndex("Desc3"));
                model.build =  cursor.getInt(cursor.getColumnIndex("BuildId"));
                listModel.add(model);
            }
            cursor.close();
        }
        return listModel;
    }


    /**
     *  通过关键字查询
     * @param keyWord
     * @return
     */
    public List<PoiModel> queryPoi(String keyWord){
        return  queryPoi(sqliteDatabase,keyWord);
    }

    /**
     *  通过关键字查询
     * @param keyWord
     * @return
     */
    public List<PoiModel> queryPoi(SQLiteDatabase sqliteDB,String keyWord){
        List<PoiModel> listModel = new ArrayList<>();

        // If CcStringUtil.checkNotEmpty rejects the keyword, or the database is null, the method
        // returns an empty list without querying.
        if(CcStringUtil.checkNotEmpty(keyWord)&&sqliteDB!=null){
            // Limited to buildings 1 and 2, types 1 to 2, with a name containing the keyword; %
            // and _ inside the keyword keep their LIKE wildcard meaning.
            String sql = "select a.* from TZ_poiData a where BuildId in (1,2) and Type between 1 and 2 and Name like ? order by a.Floor";
            Cursor cursor = sqliteDB.rawQuery(sql,new String[]{"%"+keyWord+"%"});
            PoiModel model =null;
            while (cursor.moveToNext()) {
                model = new PoiModel();
                model.x = cursor.getDouble(cursor.getColumnIndex("X"));
                model.y = cursor.getDouble(cursor.getColumnIndex("Y"));
                double[]  temp = angle(model.x,model.y,angle_rato);
                model.x=temp[0];
                model.y = temp[1];
                model.id=cursor.getInt(cursor.getColumnIndex("ID"));
                model.detailId=cursor.getInt(cursor.getColumnIndex("DetaileId"));
                model.name=cursor.getString(cursor.getColumnIndex("Name"));
                model.type=cursor.getInt(cursor.getColumnIndex("Type"));
                model.type_name=cursor.getString(cursor.getColumnIndex("TypeName"));
                model.floor=cursor.getInt(cursor.getColumnIndex("Floor"));
                model.floor_name=cursor.getString(cursor.getColumnIndex("FloorName"));
                model.desc1=cursor.getString(cursor.getColumnIndex("Desc1"));
                model.desc2=cursor.getString(cursor.getColumnIndex("Desc2"));
                model.desc3=cursor.getString(cursor.getColumnIndex("Desc3"));
                model.build =  cursor.getInt(cursor.getColumnIndex("BuildId"));
                listModel.add(model);
            }
            cursor.close();
        }
        return listModel;
    }

    /**
     * 通过一个点去查询周边布点
     * @param floor
     * @param start_x  (需要传进来的是真实坐标，不需要旋转)
     * @param start_y
     * @return
     */
    public List<PoiModel> queryPoiByLocation(int floor,double start_x,double start_y){
        // Defaults: no distance bound (0) and at most 40 rows.
        return queryPoiByLocation(floor,start_x,start_y,0,40);
    }

    /**
     * 通过一个点去查询周边布点
     * @param floor
     * @param start_x  (需要传进来的是真实坐标，不需要旋转)
     * @param start_y
     * @param maxDis 最大距离 (单位米) 无上线： 0
     * @param maxNum  最大数量
     * @return
     */
    public List<PoiModel> queryPoiByLocation(int floor,double start_x,double start_y,double maxDis,int maxNum){
        return  queryPoiByLocation(sqliteDatabase,floor,start_x,start_y,maxDis,maxNum);
    }

    /**
     * 通过一个点去查询周边布点
     * @param floor
     * @param start_x  (需要传进来的是真实坐标，不需要旋转)
     * @param start_y
     * @param maxDis 最大距离 (单位米) 无上线： 0
     * @param maxNum  最大数量
     * @return
     */
    public List<PoiModel> queryPoiByLocation(SQLiteDatabase sqliteDB,int floor,double start_x,double start_y,double maxDis,int maxNum){
        // Returns an empty list when the database is null. Otherwise every type on the floor is a
        // candidate, unlike the typed lookups further down.
        List<PoiModel> listModel = new ArrayList<>();
        if(sqliteDB!=null){

            String whereStr1 = "";
            // maxDis is in metres but bigdis is a squared raw distance, so the bound is maxDis² ×
            // 1000². Example: maxDis 5 gives 2.5E7, i.e. 5000 raw units; Java prints that double
            // as 2.5E7 in the SQL text, and SQLite reads it as a number. Zero or negative means no
            // bound.
            if(maxDis>0){
                whereStr1 =  " and bigdis < "+maxDis*maxDis * 1000*1000;
            }
            String whereStr2 = "";
            // maxNum of 0 or less leaves the row count unlimited.
            if(maxNum>0){
                whereStr2 = " limit "+maxNum;
            }
            // bigdis is the squared distance from the start point, computed by SQLite from stored
            // coordinates. Rows come back nearest first, which is what the limit trims.
            String sql = "select a.* ,((x-?)*(x-?) + (y-?)*(y-?)) bigdis from TZ_poiData a where a.Floor = ? "+whereStr1+" order by bigdis "+whereStr2;
            // Start coordinates are bound as text such as "1500.0", which SQLite converts to
            // numbers inside the arithmetic. The five values must follow the placeholder order: x,
            // x, y, y, floor.
            Cursor cursor = sqliteDB.rawQuery(sql,new String[]{start_x+"",start_x+"",start_y+"",start_y+"",floor+""});
            PoiModel model =null;
            // Both height structures are emptied here. The heights below come from the
            // two-argument updateHeight, which uses lastHeight instead, so listHeight stays empty
            // until updateLocation or updateWhenLess refills it.
            mapHeight.clear();
            listHeight.clear();
            while (cursor.moveToNext()) {
                 double bigdis = cursor.getDouble(cursor.getColumnIndex("bigdis"));
                 // Square root of the squared raw distance, divided by 1000 to give metres.
                 double distance= Math.sqrt(Math.abs(bigdis)) / 1000; // 单位：米

                model = new PoiModel();
                model.x = cursor.getDouble(cursor.getColumnIndex("X"));
                model.y = cursor.getDouble(cursor.getColumnIndex("Y"));
                double[]  temp = angle(model.x,model.y,angle_rato);
                model.x=temp[0];
                model.y = temp[1];
                model.id=cursor.getInt(cursor.getColumnIndex("ID"));
                model.detailId=cursor.getInt(cursor.getColumnIndex("DetaileId"));
                model.name=cursor.getString(cursor.getColumnIndex("Name"));
                model.type=cursor.getInt(cursor.getColumnIndex("Type"));
                model.type_name=cursor.getString(cursor.getColumnIndex("TypeName"));
                model.floor=cursor.getInt(cursor.getColumnIndex("Floor"));
                model.floor_name=cursor.getString(cursor.getColumnIndex("FloorName"));
                model.desc1=cursor.getString(cursor.getColumnIndex("Desc1"));
                model.desc2=cursor.getString(cursor.getColumnIndex("Desc2"));
                model.desc3=cursor.getString(cursor.getColumnIndex("Desc3"));
                // Bearing from the caller's point to the rotated POI position, 0..359 clockwise
                // from +y.
                int rato = queryRoateByPoint(start_x,start_y,model.x,model.y);
                 model.rato = rato;


                DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
                model.dis = df.format(distance);

                // result_x and result_y become a direction vector of length 100: the offset in
                // metres is divided by the distance and multiplied by 100. Example: offset (3000,
                // 4000) raw and distance 5 m give (60, 80). A POI exactly at the start has
                // distance 0, so 100/0 is Infinity and times 0 yields NaN components.
                model.result_x = (model.x - start_x) / 1000;
                model.result_y = (model.y - start_y) / 1000;
                model.result_x = 100/distance*model.result_x;
                model.result_y = 100/distance*model.result_y;
                model.build =  cursor.getInt(cursor.getColumnIndex("BuildId"));

                listModel.add(model);
            }
            // Re-sorts from nearest-first to ascending bearing, so clockwise order decides which
            // POI gets which height below. The subtraction cannot overflow because bearings lie in
            // 0..359.
            Collections.sort(listModel, new Comparator<PoiModel>() {
                @Override
                public int compare(PoiModel o1, PoiModel o2) {
                    return o1.rato-o2.rato;
                }
            });

            // Heights are assigned in bearing order and continue from the lastHeight left by
            // earlier calls on this instance.
            for(PoiModel poi:listModel){
                // poi.dis comes from the "#.0" format, so a distance under one metre is text
                // like ".5". Double.parseDouble accepts that form.
                poi.random_height = updateHeight(poi.rato,Double.parseDouble(poi.dis));
            }
            cursor.close();
        }
        return listModel;
    }


    /**
     * 通过poi的id查询单个布点，并计算相对起点的方位和距离
     * @param poiId
     * @param start_x  (需要传进来的是真实坐标，不需要旋转)
     * @param start_y
     * @return
     */
    public PoiModel querySignlePoiByLocation(int poiId,double start_x,double start_y){

        return querySignlePoiByLocation(sqliteDatabase,poiId,start_x,start_y);
    }

    /**
     * 通过poi的id查询单个布点，并计算相对起点的方位和距离
     * @param poiId
     * @param start_x  (需要传进来的是真实坐标，不需要旋转)
     * @param start_y
     * @return
     */
    public PoiModel querySignlePoiByLocation(SQLiteDatabase sqliteDB,int poiId,double start_x,double start_y){
        // Returns null when the database is null or the id matches no row.
        PoiModel model = null;
        if(sqliteDB!=null){
            // updateLocation and updateWhenLess both reset listHeight. After this call the
            // instance keeps updateWhenLess's cycle (max 20, step 8, 180-degree buckets) for any
            // later updateHeight(int).
            updateLocation();
            String sql = "select a.* from TZ_poiData a where a.ID = ?";
            Cursor cursor = sqliteDB.rawQuery(sql,new String[]{poiId+""});
            updateWhenLess();
            if (cursor.moveToNext()) {

                model = new PoiModel();
                model.x = cursor.getDouble(cursor.getColumnIndex("X"));
                model.y = cursor.getDouble(cursor.getColumnIndex("Y"));
                double[]  temp = angle(model.x,model.y,angle_rato);
                model.x=temp[0];
                model.y = temp[1];
                model.id=cursor.getInt(cursor.getColumnIndex("ID"));
                model.detailId=cursor.getInt(cursor.getColumnIndex("DetaileId"));
                model.name=cursor.getString(cursor.getColumnIndex("Name"));
                model.type=cursor.getInt(cursor.getColumnIndex("Type"));
                model.type_name=cursor.getString(cursor.getColumnIndex("TypeName"));
                model.floor=cursor.getInt(cursor.getColumnIndex("Floor"));
                model.floor_name=cursor.getString(cursor.getColumnIndex("FloorName"));
                model.desc1=cursor.getString(cursor.getColumnIndex("Desc1"));
                model.desc2=cursor.getString(cursor.getColumnIndex("Desc2"));
                model.desc3=cursor.getString(cursor.getColumnIndex("Desc3"));

                int rato = queryRoateByPoint(start_x,start_y,model.x,model.y);
                model.rato = rato;

                // Single-POI results always get height 1.
                model.random_height = 1;

                // Distance string via queryDistanceByPoint, e.g. Δ (3000, 4000) gives "5.0".
                model.dis = queryDistanceByPoint(start_x,start_y,model.x,model.y);

                // Unlike queryPoiByLocation, the offset stays in metres and is not scaled to
                // length 100.
                model.result_x = (model.x - start_x) / 1000;
                model.result_y = (model.y - start_y) / 1000;

                model.build =  cursor.getInt(cursor.getColumnIndex("BuildId"));
            }
            cursor.close();
        }
        return model;
    }



    /**
     * 通过poi的id查询
     * @param poiId
     * @return
     */
    public PoiModel querySignlePoi(String poiId){

        return querySignlePoi(sqliteDatabase,poiId);
    }

    /**
     * 通过poi的id查询
     * @param poiId
     * @return
     */
    public PoiModel querySignlePoi(SQLiteDatabase sqliteDB,String poiId){
        // Same read as querySignlePoiByLocation but without a start point: bearing, distance,
        // offsets and height are not set here, while the height-cycle reset still happens. Returns
        // null when nothing matches.
        PoiModel model = null;
        if(sqliteDB!=null){
            updateLocation();
            String sql = "select a.* from TZ_poiData a where a.ID = ?";
            Cursor cursor = sqliteDB.rawQuery(sql,new String[]{poiId+""});
            updateWhenLess();
            if (cursor.moveToNext()) {

                model = new PoiModel();
                model.x = cursor.getDouble(cursor.getColumnIndex("X"));
                model.y = cursor.getDouble(cursor.getColumnIndex("Y"));
                double[]  temp = angle(model.x,model.y,angle_rato);
                model.x=temp[0];
                model.y = temp[1];
                model.id=cursor.getInt(cursor.getColumnIndex("ID"));
                model.detailId=cursor.getInt(cursor.getColumnIndex("DetaileId"));
                model.name=cursor.getString(cursor.getColumnIndex("Name"));
                model.type=cursor.getInt(cursor.getColumnIndex("Type"));
                model.type_name=cursor.getString(cursor.getColumnIndex("TypeName"));
                model.floor=cursor.getInt(cursor.getColumnIndex("Floor"));
                model.floor_name=cursor.getString(cursor.getColumnIndex("FloorName"));
                model.desc1=cursor.getString(cursor.getColumnIndex("Desc1"));
                model.desc2=cursor.getString(cursor.getColumnIndex("Desc2"));
                model.desc3=cursor.getString(cursor.getColumnIndex("Desc3"));

                model.build =  cursor.getInt(cursor.getColumnIndex("BuildId"));
            }
            cursor.close();
        }
        return model;
    }

    /**
     * 查询最近poi
     * @param start_x
     * @param start_y
     * @return
     */
    public PoiModel queryNearPoiByLocation(int floorId,double start_x,double start_y){

        return queryNearPoiByLocation(sqliteDatabase,floorId,start_x,start_y);
    }

    /**
     * 查询最近的电梯楼梯poi
     * @param start_x
     * @param start_y
     * @return
     */
    public PoiModel queryNearPoiByLocation(SQLiteDatabase sqliteDB,int floorId,double start_x,double start_y){
        PoiModel model = null;
        if(sqliteDB!=null){
            // Nearest type 3 POI on the floor in any building.
            String sql = "select a.* ,((x-?)*(x-?) + (y-?)*(y-?)) bigdis from TZ_poiData a where a.Floor = ? and a.Type = 3  order by bigdis ";
            Cursor cursor = sqliteDB.rawQuery(sql,new String[]{start_x+"",start_x+"",start_y+"",start_y+"",floorId+""});
            while (cursor.moveToNext()) {
                model = new PoiModel();
                model.x = cursor.getDouble(cursor.getColumnIndex("X"));
                model.y = cursor.getDouble(cursor.getColumnIndex("Y"));
                double[]  temp = angle(model.x,model.y,angle_rato);
                model.x=temp[0];
                model.y = temp[1];
                model.id=cursor.getInt(cursor.getColumnIndex("ID"));
                model.detailId=cursor.getInt(cursor.getColumnIndex("DetaileId"));
                model.name=cursor.getString(cursor.getColumnIndex("Name"));
                model.type=cursor.getInt(cursor.getColumnIndex("Type"));
                model.type_name=cursor.getString(cursor.getColumnIndex("TypeName"));
                model.floor=cursor.getInt(cursor.getColumnIndex("Floor"));
                model.floor_name=cursor.getString(cursor.getColumnIndex("FloorName"));
                model.desc1=cursor.getString(cursor.getColumnIndex("Desc1"));
                model.desc2=cursor.getString(cursor.getColumnIndex("Desc2"));
                model.desc3=cursor.getString(cursor.getColumnIndex("Desc3"));
                int rato = queryRoateByPoint(start_x,start_y,model.x,model.y);
                model.rato = rato;

                model.random_height = 1;


                double bigdis = cursor.getDouble(cursor.getColumnIndex("bigdis"));
                double distance= Math.sqrt(Math.abs(bigdis)) / 1000; // 单位：米

                DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
                model.dis = df.format(distance);

                model.result_x = (model.x - start_x) / 1000;
                model.result_y = (model.y - start_y) / 1000;

                model.build =  cursor.getInt(cursor.getColumnIndex("BuildId"));
                // Leaves after the first, nearest row; null is returned when the floor has no type
                // 3 row.
                break;
            }
            cursor.close();
        }
        return model;
    }

    /**
     * 通过起点去获取导航轨迹
     * @param startModel
     * @param endModel
     * @return
     */
    public NavModel queryNavModelByLocation(LocationModel startModel, PoiModel endModel){
         // Chooses a builder from building and floor; the start floor is LocationModel.floorNum
         // and the end floor is PoiModel.floor.
         NavModel navModel = null;
        // Any exception from a builder is printed and the method returns null. This includes a
        // NullPointerException when an intermediate lookup finds nothing and its coordinates are
        // then read.
        try {
            if(startModel.build ==endModel.build){
                /**
                 * 第一种情况 起点和终点均在同建筑同楼层
                 */
                if(startModel.floorNum ==endModel.floor){
                    navModel = querySameBuildSameFloor(startModel,endModel);
                }
                /**
                 * 第二种情况 起点和终点在同建筑不同楼层
                 */
                else{
                    navModel = querySameBuildNotSameFloor(startModel,endModel);
                }
            }
            else{
                /**
                 * 第三种情况 起点在0号楼，起点和终点同楼层
                 */
                if(startModel.build ==3 && startModel.floorNum<4){
                    // Reached when the buildings differ and the start is in building 3 below floor
                    // 4.
                    if(startModel.floorNum ==endModel.floor){
                        navModel = queryNotSameBuildZeroBuildSameFloor(startModel,endModel);
                    }
                    /**
                     * 第四种情况   * 起点在0号楼，起点和终点不同楼层
                     */
                      else{
                        navModel = queryNotSameBuildZeroBuildNotSameFloor(startModel,endModel);
                    }
                }
                /**
                 * 第五种情况   * 起点在其他建筑，起点和终点同楼层
                 */
                else{
                    // All other cross-building starts, including building 3 at floor 4 or higher.
                    if(startModel.floorNum ==endModel.floor){
                        navModel = queryNotSameBuildOtherBuildSameFloor(startModel,endModel);
                    }
                    /**
                     * 第六种情况   * 起点在其他建筑，起点和终点不在同楼层
                     */
                    else{
                          navModel = queryNotSameBuildOtherBuildNotSameFloor(startModel,endModel);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return navModel;
    }


    /**
     * 同建筑同楼层导航
     * @param startModel
     * @param endModel
     * @return
     */
    public NavModel querySameBuildSameFloor(LocationModel startModel, PoiModel endModel){
        // Single-step route straight to the destination.
        NavModel navModel = new NavModel();
        navModel.start = startModel;
        navModel.end = endModel;

        double start_x  = startModel.x;
        double start_y = startModel.y;
        // navModel.end is replaced by a fresh read of the destination by id, so it carries bearing
        // and distance from the start. This also resets the height cycle through
        // querySignlePoiByLocation, and end becomes null if the id matches no row.
        navModel.end  = querySignlePoiByLocation(endModel.id,start_x,start_y);

        // The step text uses the name from the caller's endModel, not from the re-read row.
        navModel.passPoiModelList.add(new NavModel.PassPoiModel(navModel.end, NavModel.PassType.Nav,"导航至"+endModel.name));
        return navModel;
    }

    /**
     * 同建筑不同楼层导航
     * @param startModel
     * @param endModel
     * @return
     */
    public NavModel querySameBuildNotSameFloor(LocationModel startModel, PoiModel endModel){
        NavModel navModel = new NavModel();
        navModel.start = startModel;
        navModel.end = endModel;


        double start_x  = startModel.x;
        double start_y = startModel.y;


        PoiModel poiModel = null;

        // Type 4 is used when going up and 5 when going down; queryNearDFTByLocation also accepts
        // type 3 either way.
        int type = startModel.floorNum<endModel.floor?4:5;

        // Building 2 floor 4 heading below floor 4 uses the hasBuildZero search, which also
        // accepts type 7 connectors.
        if(startModel.floorNum==4 && startModel.build==2 && endModel.floor<4){
            poiModel = queryNearDFTByLocation(startModel.build,startModel.floorNum,type,true,start_x,start_y);
        }else{
            poiModel = queryNearDFTByLocation(startModel.build,startModel.floorNum,type,start_x,start_y);
        }

        // When no connector is found, only the final destination step is added.
        if(poiModel!=null){
            NavModel.PassPoiModel passPoiModel = navModel.getPassPoiModel();
            passPoiModel.poiModel = poiModel;
            // Text example from floor 2 to floor 5: "请先到" + connector name + "后上到5楼".
            passPoiModel.content = "请先到"+poiModel.name+"后"+(startModel.floorNum<endModel.floor?"上到":"下到")+endModel.floor+"楼";
            passPoiModel.passType = NavModel.PassType.Nav;
            navModel.passPoiModelList.add(passPoiModel);
            
            NavModel.PassPoiModel passPoiModel2 = navModel.getPassPoiModel();
            // Floor-change step: a placeholder PoiModel carrying only the target floor, with
            // passType UP or DOWN from the floor comparison.
            passPoiModel2.poiModel = new PoiModel();
            passPoiModel2.poiModel.floor = endModel.floor;
            passPoiModel2.content = "请先"+(startModel.floorNum<endModel.floor?"上到":"下到")+endModel.floor+"楼再进行导航";
            passPoiModel2.passType = startModel.floorNum<endModel.floor?NavModel.PassType.UP:NavModel.PassType.DOWN;
            navModel.passPoiModelList.add(passPoiModel2);

            // A type 7 connector, possible only from the hasBuildZero search, triggers a lookup of
            // the nearest type 6 POI in the end building on the end floor, searched from the
            // original start coordinates. The added step's text names that POI.
            if(poiModel.type == 7){
                PoiModel poiModelDT =  queryNearPoiByLocationAndType(endModel.build,endModel.floor,6,start_x,start_y);
                if(poiModelDT!=null){
                    NavModel.PassPoiModel passPoiModel3 = navModel.getPassPoiModel();
                    passPoiModel3.poiModel = poiModel;
                    passPoiModel3.content = "导航至"+poiModelDT.name;
                    passPoiModel3.passType = NavModel.PassType.Nav;
                    navModel.passPoiModelList.add(passPoiModel3);
                }
            }
        }

        // Every builder ends with this destination step, whatever was found before it.
        navModel.passPoiModelList.add(new NavModel.PassPoiModel(navModel.end, NavModel.PassType.Nav,"导航至"+endModel.name));

        return navModel;
    }

    /**
     * 不同建筑0号楼，同楼层导航
     * @param startModel
     * @param endModel
     * @return
     */
    public NavModel queryNotSameBuildZeroBuildSameFloor(LocationModel startModel, PoiModel endModel){
        NavModel navModel = new NavModel();
        navModel.start = startModel;
        navModel.end = endModel;

        double start_x  = startModel.x;
        double start_y = startModel.y;


        // Nearest type 6 POI of the destination building on the shared floor, measured from the
        // start point.
        PoiModel poiModel = queryNearPoiByLocationAndType(endModel.build,startModel.floorNum,6,start_x,start_y);


        if(poiModel!=null){
            NavModel.PassPoiModel passPoiModel = navModel.getPassPoiModel();
            passPoiModel.poiModel = poiModel;
            passPoiModel.content = "导航至"+poiModel.name;
            passPoiModel.passType = NavModel.PassType.Nav;
            navModel.passPoiModelList.add(passPoiModel);
        }

        // Added even when no type 6 POI was found, making the route a single step.
        navModel.passPoiModelList.add(new NavModel.PassPoiModel(navModel.end, NavModel.PassType.Nav,"导航至"+endModel.name));

        return navModel;
    }

    /**
     * 0号楼不同楼层导航
     * @param startModel
     * @param endModel
     * @return
     */
    public NavModel queryNotSameBuildZeroBuildNotSameFloor(LocationModel startModel, PoiModel endModel){
        NavModel navModel = new NavModel();
        navModel.start = startModel;
        navModel.end = endModel;


        double start_x  = startModel.x;
        double start_y = startModel.y;

        // End in building 2 on floor 4.
        if(endModel.floor == 4&&endModel.build==2){

            // With hasBuildZero and onlyBuild both true, only type 7 POIs of building 3 on the
            // start floor are searched. The type argument 7 is not bound into that query.
            PoiModel poiModel = queryNearDFTByLocation(3,startModel.floorNum,7,true,true,start_x,start_y);

            if(poiModel!=null){
                NavModel.PassPoiModel passPoiModel2 = navModel.getPassPoiModel();
                passPoiModel2.poiModel = poiModel;
                passPoiModel2.content = "请先到"+poiModel.name+"后上到4楼";
                passPoiModel2.passType = NavModel.PassType.Nav;
                navModel.passPoiModelList.add(passPoiModel2);


                NavModel.PassPoiModel passPoiModel3 = navModel.getPassPoiModel();
                passPoiModel3.poiModel = new PoiModel();
                passPoiModel3.poiModel.floor = 4;
                passPoiModel3.content = "请先上到4楼再进行导航";
                // This builder is only reached with the start below floor 4, so against end floor
                // 4 this always gives UP.
                passPoiModel3.passType = startModel.floorNum<endModel.floor?NavModel.PassType.UP:NavModel.PassType.DOWN;
                navModel.passPoiModelList.add(passPoiModel3);
            }

        }else {


            // First the nearest type 6 POI of the end building on the start floor, then, from that
            // POI's position, the nearest up or down connector (type 4 or 5, or 3) in the same
            // building. Connector steps are added only when both lookups succeed.
            PoiModel poiModelDT =  queryNearPoiByLocationAndType(endModel.build,startModel.floorNum,6,start_x,start_y);
            if(poiModelDT!=null){
                NavModel.PassPoiModel passPoiModel3 = navModel.getPassPoiModel();
                passPoiModel3.poiModel = poiModelDT;
                passPoiModel3.content = "导航至"+poiModelDT.name;
                passPoiModel3.passType = NavModel.PassType.Nav;
                navModel.passPoiModelList.add(passPoiModel3);

                int type = startModel.floorNum < endModel.floor ? 4 : 5;
                PoiModel poiModel = queryNearDFTByLocation(endModel.build, startModel.floorNum, type, poiModelDT.x, poiModelDT.y);

                if (poiModel != null) {
                    NavModel.PassPoiModel passPoiModel = navModel.getPassPoiModel();
                    passPoiModel.poiModel = poiModel;
                    passPoiModel.content = "请先到" + poiModel.name + "后" + (startModel.floorNum < endModel.floor ? "上到" : "下到") + endModel.floor + "楼";
                    passPoiModel.passType = NavModel.PassType.Nav;
                    navModel.passPoiModelList.add(passPoiModel);

                    NavModel.PassPoiModel passPoiModel2 = navModel.getPassPoiModel();
                    passPoiModel2.poiModel = new PoiModel();
                    passPoiModel2.poiModel.floor = endModel.floor;
                    passPoiModel2.content = "请先" + (startModel.floorNum < endModel.floor ? "上到" : "下到") + endModel.floor + "楼再进行导航";
                    passPoiModel2.passType = startModel.floorNum < endModel.floor ? NavModel.PassType.UP : NavModel.PassType.DOWN;
                    navModel.passPoiModelList.add(passPoiModel2);




                }

            }
        }


        navModel.passPoiModelList.add(new NavModel.PassPoiModel(navModel.end, NavModel.PassType.Nav,"导航至"+endModel.name));
        return navModel;
    }


    /**
     *  不同建筑其他建筑，同楼层导航
     * @param startModel
     * @param endModel
     * @return
     */
    public NavModel queryNotSameBuildOtherBuildSameFloor(LocationModel startModel, PoiModel endModel){
        NavModel navModel = new NavModel();
        navModel.start = startModel;
        navModel.end = endModel;

        double start_x  = startModel.x;
        double start_y = startModel.y;


        /** 非四楼，起点是其余建筑*/
        if(startModel.floorNum<4){

            // Below floor 4: nearest type 6 POI in the start building, measured from the start
            // point.
            PoiModel poiModel = queryNearPoiByLocationAndType(startModel.build,startModel.floorNum,6,start_x,start_y);
          if(poiModel!=null){
              NavModel.PassPoiModel passPoiModel = navModel.getPassPoiModel();
              passPoiModel.poiModel = poiModel;
              passPoiModel.content = "导航至"+poiModel.name;
              passPoiModel.passType = NavModel.PassType.Nav;
              navModel.passPoiModelList.add(passPoiModel);
          }

            // For an end building other than 3, a second type 6 lookup in the end building starts
            // from the first hit's position. If the first lookup found nothing, reading poiModel.x
            // throws and the dispatcher returns null.
            if(endModel.build!=3){
                PoiModel poiModelDT =  queryNearPoiByLocationAndType(endModel.build,startModel.floorNum,6,poiModel.x,poiModel.y);
                if(poiModelDT!=null){
                    NavModel.PassPoiModel passPoiModel3 = navModel.getPassPoiModel();
                    passPoiModel3.poiModel = poiModelDT;
                    passPoiModel3.content = "导航至"+poiModelDT.name;
                    passPoiModel3.passType = NavModel.PassType.Nav;
                    navModel.passPoiModelList.add(passPoiModel3);
                }
            }

        }
        /** 四楼 */
        else if(startModel.floorNum==4){

            /** 四楼，起点建筑为1 */
           if(startModel.build==1){

               // Building 1, floor 4: down to floor 3 via the nearest type 5 or 3 connector. Then
               // across to building 1's nearest type 6 POI on floor 3, and up again through
               // building 3's nearest type 7 POI on floor 3.
               PoiModel poiModel = queryNearDFTByLocation(startModel.build,startModel.floorNum,5,start_x,start_y);
                if(poiModel!=null){
                    NavModel.PassPoiModel passPoiModel = navModel.getPassPoiModel();
                    passPoiModel.poiModel = poiModel;
                    passPoiModel.content = "请先到"+poiModel.name+"后下到3楼";
                    passPoiModel.passType = NavModel.PassType.Nav;
                    navModel.passPoiModelList.add(passPoiModel);


                    NavModel.PassPoiModel passPoiModel2 = navModel.getPassPoiModel();
                    passPoiModel2.poiModel = new PoiModel();
                    passPoiModel2.poiModel.floor = 3;
                    passPoiModel2.content = "请先下到3楼再进行导航";
                    passPoiModel2.passType = NavModel.PassType.DOWN;
                    navModel.passPoiModelList.add(passPoiModel2);



                    // Searched from the connector's position, now on floor 3.
                    PoiModel poiModelDT =  queryNearPoiByLocationAndType(startModel.build,3,6,poiModel.x,poiModel.y);
                   if(poiModelDT!=null){
                       NavModel.PassPoiModel passPoiModel3 = navModel.getPassPoiModel();
                       passPoiModel3.poiModel = poiModelDT;
                       passPoiModel3.content = "导航至"+poiModelDT.name;
                       passPoiModel3.passType = NavModel.PassType.Nav;
                       navModel.passPoiModelList.add(passPoiModel3);
                   }


                    // Only type 7 of building 3 on floor 3, searched from the type 6 hit. If that
                    // lookup returned null, its coordinates cannot be read and the dispatcher
                    // returns null.
                    PoiModel poiModel4 = queryNearDFTByLocation(3,3,7,true,true,poiModelDT.x,poiModelDT.y);
                     if(poiModel4!=null){
                         NavModel.PassPoiModel passPoiModel4 = navModel.getPassPoiModel();
                         passPoiModel4.poiModel = poiModel4;
                         passPoiModel4.content = "请先到"+poiModel4.name+"后上到"+endModel.floor+"楼";
                         passPoiModel4.passType = NavModel.PassType.Nav;
                         navModel.passPoiModelList.add(passPoiModel4);


                         NavModel.PassPoiModel passPoiModel5 = navModel.getPassPoiModel();
                         passPoiModel5.poiModel = new PoiModel();
                         passPoiModel5.poiModel.floor = endModel.floor;
                         passPoiModel5.content = "请先上到"+endModel.floor+"楼再进行导航";
                         passPoiModel5.passType = NavModel.PassType.UP;
                         navModel.passPoiModelList.add(passPoiModel5);
                     }





                }
            }
            /** 四楼，起点为其他建筑 */
            else{
                // With hasBuildZero the search accepts type 5, 3 or a type 7 connector.
                PoiModel poiModel =  queryNearDFTByLocation(startModel.build,startModel.floorNum,5,true,start_x,start_y);
                // Any connector found (type 5, 3 or 7) leads down to floor 3 first.
                if(poiModel!=null){
                    NavModel.PassPoiModel passPoiModel = navModel.getPassPoiModel();
                    passPoiModel.poiModel = poiModel;
                    passPoiModel.content = "请先到"+poiModel.name+"后下到3楼";
                    passPoiModel.passType = NavModel.PassType.Nav;
                    navModel.passPoiModelList.add(passPoiModel);

                    NavModel.PassPoiModel passPoiModel2 = navModel.getPassPoiModel();
                    passPoiModel2.poiModel = new PoiModel();
                    passPoiModel2.poiModel.floor = 3;
                    passPoiModel2.content = "请先下到3楼再进行导航";
                    passPoiModel2.passType = NavModel.PassType.DOWN;
                    navModel.passPoiModelList.add(passPoiModel2);

                    /** 找到的是类型为7的电梯楼梯 */
                    if(poiModel.type == 7){
                        // A type 7 hit goes straight to the end building's type 6 POI on floor 3,
                        // searched from the connector. From there it finds the nearest up
                        // connector (type 4 or 3) and climbs to the end floor.
                        PoiModel poiModelDT =  queryNearPoiByLocationAndType(endModel.build,3,6,poiModel.x,poiModel.y);
                       if(poiModelDT!=null){
                           NavModel.PassPoiModel passPoiModel3 = navModel.getPassPoiModel();
                           passPoiModel3.poiModel = poiModelDT;
                           passPoiModel3.content = "导航至"+poiModelDT.name;
                           passPoiModel3.passType = NavModel.PassType.Nav;
                           navModel.passPoiModelList.add(passPoiModel3);
                       }

                        // Searched from the type 6 hit; a null hit makes this read throw, ending
                        // in a null route from the dispatcher.
                        PoiModel poiModel3 = queryNearDFTByLocation(endModel.build,3,4,poiModelDT.x,poiModelDT.y);
                      if(poiModel3!=null){
                          NavModel.PassPoiModel passPoiModel4 = navModel.getPassPoiModel();
                          passPoiModel4.poiModel = poiModel3;
                          passPoiModel4.content = "请先到"+poiModel3.name+"后上到"+endModel.floor+"楼";
                          passPoiModel4.passType = NavModel.PassType.Nav;
                          navModel.passPoiModelList.add(passPoiModel4);

                          NavModel.PassPoiModel passPoiModel5 = navModel.getPassPoiModel();
                          passPoiModel5.poiModel = new PoiModel();
                          passPoiModel5.poiModel.floor = endModel.floor;
                          passPoiModel5.content = "请先上到"+endModel.floor+"楼再进行导航";
                          passPoiModel5.passType = NavModel.PassType.UP;
                          navModel.passPoiModelList.add(passPoiModel5);
                      }
                    }
                    else{
                        // Other connector types add one extra hop: the start building's type 6 POI
                        // on floor 3, then the end building's type 6 POI, then the end building's
                        // up connector. Each search starts from the previous hit.
                        PoiModel poiModelDT =  queryNearPoiByLocationAndType(startModel.build,3,6,poiModel.x,poiModel.y);
                        if(poiModelDT!=null){
                            NavModel.PassPoiModel passPoiModel3 = navModel.getPassPoiModel();
                            passPoiModel3.poiModel = poiModelDT;
                            passPoiModel3.content = "导航至"+poiModelDT.name;
                            passPoiModel3.passType = NavModel.PassType.Nav;
                            navModel.passPoiModelList.add(passPoiModel3);
                        }
                        PoiModel poiModelDT2 =  queryNearPoiByLocationAndType(endModel.build,3,6,poiModelDT.x,poiModelDT.y);
                        if(poiModelDT2!=null){
                            NavModel.PassPoiModel passPoiModelDT2 = navModel.getPassPoiModel();
                            passPoiModelDT2.poiModel = poiModelDT2;
                            passPoiModelDT2.content = "导航至"+poiModelDT2.name;
                            passPoiModelDT2.passType = NavModel.PassType.Nav;
                            navModel.passPoiModelList.add(passPoiModelDT2);
                        }

                        PoiModel poiModel3 = queryNearDFTByLocation(endModel.build,3,4,poiModelDT2.x,poiModelDT2.y);
                        if(poiModel3!=null){
                            NavModel.PassPoiModel passPoiModel4 = navModel.getPassPoiModel();
                            passPoiModel4.poiModel = poiModel3;
                            passPoiModel4.content = "请先到"+poiModel3.name+"后上到"+endModel.floor+"楼";
                            passPoiModel4.passType = NavModel.PassType.Nav;
                            navModel.passPoiModelList.add(passPoiModel4);

                            NavModel.PassPoiModel passPoiModel5 = navModel.getPassPoiModel();
                            passPoiModel5.poiModel = new PoiModel();
                            passPoiModel5.poiModel.floor = endModel.floor;
                            passPoiModel5.content = "请先上到"+endModel.floor+"楼再进行导航";
                            passPoiModel5.passType = NavModel.PassType.UP;
                            navModel.passPoiModelList.add(passPoiModel5);
                        }
                    }


                }
            }

        }else {

            // Above floor 4: the same route of down to 3, across via two type 6 POIs and up again,
            // without the type 7 option.
            PoiModel poiModel = queryNearDFTByLocation(startModel.build,startModel.floorNum,5,start_x,start_y);
            if(poiModel!=null){
                NavModel.PassPoiModel passPoiModel = navModel.getPassPoiModel();
                passPoiModel.poiModel = poiModel;
                passPoiModel.content = "请先到"+poiModel.name+"后下到3楼";
                passPoiModel.passType = NavModel.PassType.Nav;
                navModel.passPoiModelList.add(passPoiModel);


                NavModel.PassPoiModel passPoiModel2 = navModel.getPassPoiModel();
                passPoiModel2.poiModel = new PoiModel();
                passPoiModel2.poiModel.floor = 3;
                passPoiModel2.content = "请先下到3楼再进行导航";
                passPoiModel2.passType = NavModel.PassType.DOWN;
                navModel.passPoiModelList.add(passPoiModel2);


                PoiModel poiModelDT =  queryNearPoiByLocationAndType(startModel.build,3,6,poiModel.x,poiModel.y);
                if(poiModelDT!=null){
                    NavModel.PassPoiModel passPoiModel3 = navModel.getPassPoiModel();
                    passPoiModel3.poiModel = poiModelDT;
                    passPoiModel3.content = "导航至"+poiModelDT.name;
                    passPoiModel3.passType = NavModel.PassType.Nav;
                    navModel.passPoiModelList.add(passPoiModel3);
                }
                // If the start building has no type 6 POI on floor 3, poiModelDT is null and this
                // read throws, so the dispatcher returns null.
                PoiModel poiModelDT2 =  queryNearPoiByLocationAndType(endModel.build,3,6,poiModelDT.x,poiModelDT.y);
                if(poiModelDT2!=null){
                    NavModel.PassPoiModel passPoiModelDT2 = navModel.getPassPoiModel();
                    passPoiModelDT2.poiModel = poiModelDT2;
                    passPoiModelDT2.content = "导航至"+poiModelDT2.name;
                    passPoiModelDT2.passType = NavModel.PassType.Nav;
                    navModel.passPoiModelList.add(passPoiModelDT2);
                }

                PoiModel poiModel3 = queryNearDFTByLocation(endModel.build,3,4,poiModelDT2.x,poiModelDT2.y);
                if(poiModel3!=null){
                    NavModel.PassPoiModel passPoiModel4 = navModel.getPassPoiModel();
                    passPoiModel4.poiModel = poiModel3;
                    passPoiModel4.content = "请先到"+poiModel3.name+"后上到"+endModel.floor+"楼";
                    passPoiModel4.passType = NavModel.PassType.Nav;
                    navModel.passPoiModelList.add(passPoiModel4);

                    NavModel.PassPoiModel passPoiModel5 = navModel.getPassPoiModel();
                    passPoiModel5.poiModel = new PoiModel();
                    passPoiModel5.poiModel.floor = endModel.floor;
                    passPoiModel5.content = "请先上到"+endModel.floor+"楼再进行导航";
                    passPoiModel5.passType = NavModel.PassType.UP;
                    navModel.passPoiModelList.add(passPoiModel5);
                }
            }
        }


        navModel.passPoiModelList.add(new NavModel.PassPoiModel(navModel.end, NavModel.PassType.Nav,"导航至"+endModel.name));

        return navModel;
    }


    /**
     * 不同建筑其他建筑，不同楼层导航
     * @param startModel
     * @param endModel
     * @return
     */
    public NavModel queryNotSameBuildOtherBuildNotSameFloor(LocationModel startModel,PoiModel endModel){
        NavModel navModel = new NavModel();
        navModel.start = startModel;
        navModel.end = endModel;


        double start_x  = startModel.x;
        double start_y = startModel.y;


        if(startModel.floorNum < 4){

            // End at building 2 floor 4: from the start building's type 6 POI, search building 3's
            // type 7 connectors on the start floor. The computed type argument is not bound in
            // that onlyBuild query.
            if(endModel.floor ==4&&endModel.build==2){
                PoiModel poiModelDT =  queryNearPoiByLocationAndType(startModel.build,startModel.floorNum,6,start_x,start_y);
                if(poiModelDT!=null){
                    NavModel.PassPoiModel passPoiModel = navModel.getPassPoiModel();
                    passPoiModel.poiModel = poiModelDT;
                    passPoiModel.content = "导航至"+poiModelDT.name;
                    passPoiModel.passType = NavModel.PassType.Nav;
                    navModel.passPoiModelList.add(passPoiModel);
                }


                PoiModel poiModel3 = queryNearDFTByLocation(3,startModel.floorNum,startModel.floorNum<endModel.floor?4:5,true,true,poiModelDT.x,poiModelDT.y);

                // The end floor 4 exceeds the start floor on this path, so the texts and passType
                // below always say up.
                if(poiModel3!=null){
                    NavModel.PassPoiModel passPoiModel4 = navModel.getPassPoiModel();
                    passPoiModel4.poiModel = poiModel3;
                    passPoiModel4.content = "请先到"+poiModel3.name+"后"+(startModel.floorNum<endModel.floor?"上到":"下到")+endModel.floor+"楼";
                    passPoiModel4.passType = NavModel.PassType.Nav;
                    navModel.passPoiModelList.add(passPoiModel4);

                    NavModel.PassPoiModel passPoiModel5 = navModel.getPassPoiModel();
                    passPoiModel5.poiModel = new PoiModel();
                    passPoiModel5.poiModel.floor = endModel.floor;
                    passPoiModel5.content = "请先"+(startModel.floorNum<endModel.floor?"上到":"下到")+endModel.floor+"楼再进行导航";
                    passPoiModel5.passType = startModel.floorNum<endModel.floor?NavModel.PassType.UP:NavModel.PassType.DOWN;
                    navModel.passPoiModelList.add(passPoiModel5);
                }

            }else{
                // Other ends: the start building's type 6 POI, then the end building's type 6 POI
                // on the start floor, then the end building's connector toward the end floor. Each
                // search starts from the previous hit.
                PoiModel poiModelDT =  queryNearPoiByLocationAndType(startModel.build,startModel.floorNum,6,start_x,start_y);
                if(poiModelDT!=null){
                    NavModel.PassPoiModel passPoiModel = navModel.getPassPoiModel();
                    passPoiModel.poiModel = poiModelDT;
                    passPoiModel.content = "导航至"+poiModelDT.name;
                    passPoiModel.passType = NavModel.PassType.Nav;
                    navModel.passPoiModelList.add(passPoiModel);
                }
                PoiModel poiModelDT2 =  queryNearPoiByLocationAndType(endModel.build,startModel.floorNum,6,poiModelDT.x,poiModelDT.y);
                if(poiModelDT2!=null){
                    NavModel.PassPoiModel passPoiModelDT2 = navModel.getPassPoiModel();
                    passPoiModelDT2.poiModel = poiModelDT2;
                    passPoiModelDT2.content = "导航至"+poiModelDT2.name;
                    passPoiModelDT2.passType = NavModel.PassType.Nav;
                    navModel.passPoiModelList.add(passPoiModelDT2);
                }


                int type = startModel.floorNum<endModel.floor?4:5;
                // 计算距离poiModelDT2最近的楼层楼梯
                PoiModel poiModel = queryNearDFTByLocation(endModel.build,startModel.floorNum,type,poiModelDT2.x,poiModelDT2.y);

                if(poiModel!=null){
                    NavModel.PassPoiModel passPoiModel = navModel.getPassPoiModel();
                    passPoiModel.poiModel = poiModel;
                    passPoiModel.content = "请先到"+poiModel.name+"后"+(startModel.floorNum<endModel.floor?"上到":"下到")+endModel.floor+"楼";
                    passPoiModel.passType = NavModel.PassType.Nav;
                    navModel.passPoiModelList.add(passPoiModel);

                    NavModel.PassPoiModel passPoiModel2 = navModel.getPassPoiModel();
                    passPoiModel2.poiModel = new PoiModel();
                    passPoiModel2.poiModel.floor = endModel.floor;
                    passPoiModel2.content = "请先"+(startModel.floorNum<endModel.floor?"上到":"下到")+endModel.floor+"楼再进行导航";
                    passPoiModel2.passType = startModel.floorNum<endModel.floor?NavModel.PassType.UP:NavModel.PassType.DOWN;
                    navModel.passPoiModelList.add(passPoiModel2);
                }

            }
        }else{

            PoiModel poiModel;

            // Start on floor 4 or higher: building 2 floor 4 may also leave through a type 7
            // connector, while other starts search type 5 or 3 only.
            if(startModel.build==2&& startModel.floorNum==4){
                poiModel = queryNearDFTByLocation(startModel.build,startModel.floorNum,5,true,start_x,start_y);
            }else{
                poiModel = queryNearDFTByLocation(startModel.build,startModel.floorNum,5,start_x,start_y);
            }

            // Floor to descend to first: the end floor when it is below 4, otherwise 3. Example:
            // end floor 2 gives 2 and end floor 6 gives 3. The start is at 4 or above, so this
            // step is always downward.
            int firstFloor = endModel.floor<4?endModel.floor:3;

            if(poiModel!=null){
                NavModel.PassPoiModel passPoiModel = navModel.getPassPoiModel();
                passPoiModel.poiModel = poiModel;
                passPoiModel.content = "请先到"+poiModel.name+"后下到"+firstFloor+"楼";
                passPoiModel.passType = NavModel.PassType.Nav;
                navModel.passPoiModelList.add(passPoiModel);

                NavModel.PassPoiModel passPoiModel2 = navModel.getPassPoiModel();
                passPoiModel2.poiModel = new PoiModel();
                passPoiModel2.poiModel.floor = firstFloor;
                passPoiModel2.content = "请先下到"+firstFloor+"楼再进行导航";
                passPoiModel2.passType = NavModel.PassType.DOWN;
                navModel.passPoiModelList.add(passPoiModel2);

            }

            // poiModel.type is read outside the null check above, so a missing connector throws
            // and the dispatcher returns null. A type 7 result can only come from the building 2
            // floor 4 search.
            if(poiModel.type == 7){

                // An end above firstFloor means the end floor is 4 or more and a second climb is
                // needed.
                if(endModel.floor>firstFloor){

                    PoiModel poiModelDT =  queryNearPoiByLocationAndType(endModel.build,firstFloor,6,poiModel.x,poiModel.y);
                    if(poiModelDT!=null){
                        NavModel.PassPoiModel passPoiModel3 = navModel.getPassPoiModel();
                        passPoiModel3.poiModel = poiModelDT;
                        passPoiModel3.content = "导航至"+poiModelDT.name;
                        passPoiModel3.passType = NavModel.PassType.Nav;
                        navModel.passPoiModelList.add(passPoiModel3);
                    }

                    PoiModel poiModel3 = queryNearDFTByLocation(endModel.build,startModel.floorNum,4,poiModelDT.x,poiModelDT.y);
                    if(poiModel3!=null){
                        NavModel.PassPoiModel passPoiModel4 = navModel.getPassPoiModel();
                        passPoiModel4.poiModel = poiModel3;
                        passPoiModel4.content = "请先到"+poiModel3.name+"后上到"+endModel.floor+"楼";
                        passPoiModel4.passType = NavModel.PassType.Nav;
                        navModel.passPoiModelList.add(passPoiModel4);

                        NavModel.PassPoiModel passPoiModel5 = navModel.getPassPoiModel();
                        passPoiModel5.poiModel = new PoiModel();
                        passPoiModel5.poiModel.floor = endModel.floor;
                        passPoiModel5.content = "请先上到"+endModel.floor+"楼再进行导航";
                        passPoiModel5.passType = NavModel.PassType.UP;
                        navModel.passPoiModelList.add(passPoiModel5);
                    }

                }else{

                    // End on firstFloor: one hop to the end building's type 6 POI near the
                    // connector, then the destination step.
                    PoiModel poiModelDT =  queryNearPoiByLocationAndType(endModel.build,firstFloor,6,poiModel.x,poiModel.y);
                    if(poiModelDT!=null){
                        NavModel.PassPoiModel passPoiModel3 = navModel.getPassPoiModel();
                        passPoiModel3.poiModel = poiModelDT;
                        passPoiModel3.content = "导航至"+poiModelDT.name;
                        passPoiModel3.passType = NavModel.PassType.Nav;
                        navModel.passPoiModelList.add(passPoiModel3);
                    }

                }

            }else{
                if(endModel.floor>firstFloor){

                    // End at building 2 floor 4: cross through the start building's type 6 POI on
                    // firstFloor, then climb through building 3's nearest type 7 connector.
                    if(endModel.floor ==4 && endModel.build ==2){

                        PoiModel poiModelDT =  queryNearPoiByLocationAndType(startModel.build,firstFloor,6,poiModel.x,poiModel.y);
                        if(poiModelDT!=null){
                            NavModel.PassPoiModel passPoiModel3 = navModel.getPassPoiModel();
                            passPoiModel3.poiModel = poiModelDT;
                            passPoiModel3.content = "导航至"+poiModelDT.name;
                            passPoiModel3.passType = NavModel.PassType.Nav;
                            navModel.passPoiModelList.add(passPoiModel3);
                        }


                        PoiModel poiModel4 = queryNearDFTByLocation(3,firstFloor,7,true,true,poiModelDT.x,poiModelDT.y);
                        if(poiModel4!=null){
                            NavModel.PassPoiModel passPoiModel5 = navModel.getPassPoiModel();
                            passPoiModel5.poiModel = poiModel4;
                            passPoiModel5.content = "请先到"+poiModel4.name+"后上到"+endModel.floor+"楼";
                            passPoiModel5.passType = NavModel.PassType.Nav;
                            navModel.passPoiModelList.add(passPoiModel5);

                            NavModel.PassPoiModel passPoiModel6 = navModel.getPassPoiModel();
                            passPoiModel6.poiModel = new PoiModel();
                            passPoiModel6.poiModel.floor = endModel.floor;
                            passPoiModel6.content = "请先上到"+endModel.floor+"楼再进行导航";
                            passPoiModel6.passType = NavModel.PassType.UP;
                            navModel.passPoiModelList.add(passPoiModel6);

                        }
                    }
                    else{

                        // Other ends above firstFloor: two type 6 hops (start building, then end
                        // building) on firstFloor, then the end building's type 4 or 3 connector
                        // up to the end floor.
                        PoiModel poiModelDT =  queryNearPoiByLocationAndType(startModel.build,firstFloor,6,poiModel.x,poiModel.y);
                        if(poiModelDT!=null){
                            NavModel.PassPoiModel passPoiModel3 = navModel.getPassPoiModel();
                            passPoiModel3.poiModel = poiModelDT;
                            passPoiModel3.content = "导航至"+poiModelDT.name;
                            passPoiModel3.passType = NavModel.PassType.Nav;
                            navModel.passPoiModelList.add(passPoiModel3);
                        }

                        PoiModel poiModel2 = queryNearPoiByLocationAndType(endModel.build,firstFloor,6,poiModelDT.x,poiModelDT.y);
                        if(poiModel2!=null){
                            NavModel.PassPoiModel passPoiModel2 = navModel.getPassPoiModel();
                            passPoiModel2.poiModel = poiModel2;
                            passPoiModel2.content = "导航至"+poiModel2.name;
                            passPoiModel2.passType = NavModel.PassType.Nav;
                            navModel.passPoiModelList.add(passPoiModel2);
                        }

                        // Searched from the end building's type 6 hit; if it is null, this read
                        // throws and the route is null.
                        PoiModel poiModel3 = queryNearDFTByLocation(endModel.build,firstFloor,4,poiModel2.x,poiModel2.y);

                        if(poiModel3!=null){
                            NavModel.PassPoiModel passPoiModel4 = navModel.getPassPoiModel();
                            passPoiModel4.poiModel = poiModel3;
                            passPoiModel4.content = "请先到"+poiModel3.name+"后上到"+endModel.floor+"楼";
                            passPoiModel4.passType = NavModel.PassType.Nav;
                            navModel.passPoiModelList.add(passPoiModel4);

                            NavModel.PassPoiModel passPoiModel5 = navModel.getPassPoiModel();
                            passPoiModel5.poiModel = new PoiModel();
                            passPoiModel5.poiModel.floor = endModel.floor;
                            passPoiModel5.content = "请先上到"+endModel.floor+"楼再进行导航";
                            passPoiModel5.passType = NavModel.PassType.UP;
                            navModel.passPoiModelList.add(passPoiModel5);
                        }

                    }

                }else{
                    // End on firstFloor: two type 6 hops, start building then end building, before
                    // the destination step.
                    PoiModel poiModelDT =  queryNearPoiByLocationAndType(startModel.build,firstFloor,6,poiModel.x,poiModel.y);
                    if(poiModelDT!=null){
                        NavModel.PassPoiModel passPoiModel3 = navModel.getPassPoiModel();
                        passPoiModel3.poiModel = poiModelDT;
                        passPoiModel3.content = "导航至"+poiModelDT.name;
                        passPoiModel3.passType = NavModel.PassType.Nav;
                        navModel.passPoiModelList.add(passPoiModel3);
                    }


                    PoiModel poiModel2 = queryNearPoiByLocationAndType(endModel.build,firstFloor,6,poiModelDT.x,poiModelDT.y);
                    if(poiModel2!=null){
                        NavModel.PassPoiModel passPoiModel2 = navModel.getPassPoiModel();
                        passPoiModel2.poiModel = poiModel2;
                        passPoiModel2.content = "导航至"+poiModel2.name;
                        passPoiModel2.passType = NavModel.PassType.Nav;
                        navModel.passPoiModelList.add(passPoiModel2);
                    }


                }
            }


        }
        // Destination step appended last, as in every builder.
        navModel.passPoiModelList.add(new NavModel.PassPoiModel(navModel.end, NavModel.PassType.Nav,"导航至"+endModel.name));

        return navModel;
    }


    /**
     * 查询最近的电梯楼梯poi
     * @param start_x
     * @param start_y
     * @return
     */
    public PoiModel queryNearDFTByLocation(int buildId,int floorId,int type,double start_x,double start_y){
       // Defaults hasBuildZero to false, so only the given type or type 3 is accepted.
       return queryNearDFTByLocation(buildId,floorId,type,false,start_x,start_y);
    }

    /**
     * 查询最近的电梯楼梯poi
     * @param start_x
     * @param start_y
     * @return
     */
    public PoiModel queryNearDFTByLocation(int buildId,int floorId,int type,boolean hasBuildZero,double start_x,double start_y){
        // hasBuildZero also accepts type 7 connectors; onlyBuild stays false.
        return  queryNearDFTByLocation(buildId,floorId,type,hasBuildZero,false,start_x,start_y);
    }

    /**
     * 查询最近的电梯楼梯poi
     * @param start_x
     * @param start_y
     * @return
     */
    public PoiModel queryNearDFTByLocation(int buildId,int floorId,int type,boolean hasBuildZero,boolean onlyBuild,double start_x,double start_y){
        // Returns the nearest connector on one floor of one building, or null when none matches or
        // the held database is null. The three queries differ only in the types they accept:
        // onlyBuild with hasBuildZero accepts type 7 alone; hasBuildZero alone accepts the given
        // type, 3 or 7; otherwise the given type or 3. onlyBuild has no effect when hasBuildZero
        // is false.
        PoiModel model = null;
        if(sqliteDatabase!=null){
            String sql = null;
            Cursor cursor = null;
            if(hasBuildZero){
                if(onlyBuild){
                    // No type placeholder here, so the bound values stop at buildId and the type
                    // parameter is ignored.
                    sql = "select a.* ,((x-?)*(x-?) + (y-?)*(y-?)) bigdis from TZ_poiData a where a.Floor = ? and a.BuildId = ? and a.Type = 7  order by bigdis ";
                    cursor = sqliteDatabase.rawQuery(sql,new String[]{start_x+"",start_x+"",start_y+"",start_y+"",floorId+"",buildId+""});
                }else{
                    sql = "select a.* ,((x-?)*(x-?) + (y-?)*(y-?)) bigdis from TZ_poiData a where a.Floor = ? and a.BuildId = ? and (a.Type = ? or a.Type = 3 or a.Type = 7)  order by bigdis ";
                    cursor = sqliteDatabase.rawQuery(sql,new String[]{start_x+"",start_x+"",start_y+"",start_y+"",floorId+"",buildId+"",type+""});
                }

            }else{
                // Seven values in placeholder order: x, x, y, y, floor, building, type.
                sql = "select a.* ,((x-?)*(x-?) + (y-?)*(y-?)) bigdis from TZ_poiData a where a.Floor = ? and a.BuildId = ? and (a.Type = ? or a.Type = 3)  order by bigdis ";
                cursor = sqliteDatabase.rawQuery(sql,new String[]{start_x+"",start_x+"",start_y+"",start_y+"",floorId+"",buildId+"",type+""});
            }

            // Only the first, nearest row is read.
            if(cursor.moveToNext()) {
                model = new PoiModel();
                model.x = cursor.getDouble(cursor.getColumnIndex("X"));
                model.y = cursor.getDouble(cursor.getColumnIndex("Y"));
                double[]  temp = angle(model.x,model.y,angle_rato);
                model.x=temp[0];
                model.y = temp[1];
                model.id=cursor.getInt(cursor.getColumnIndex("ID"));
                model.detailId=cursor.getInt(cursor.getColumnIndex("DetaileId"));
                model.name=cursor.getString(cursor.getColumnIndex("Name"));
                model.type=cursor.getInt(cursor.getColumnIndex("Type"));
                model.type_name=cursor.getString(cursor.getColumnIndex("TypeName"));
                model.floor=cursor.getInt(cursor.getColumnIndex("Floor"));
                model.floor_name=cursor.getString(cursor.getColumnIndex("FloorName"));
                model.desc1=cursor.getString(cursor.getColumnIndex("Desc1"));
                model.desc2=cursor.getString(cursor.getColumnIndex("Desc2"));
                model.desc3=cursor.getString(cursor.getColumnIndex("Desc3"));
                int rato = queryRoateByPoint(start_x,start_y,model.x,model.y);
                model.rato = rato;

                // Bearing, distance string and metre offsets are measured from the search point
                // passed in, which may be a previous POI's position rather than the user's.
                model.random_height = 1;

                  double bigdis = cursor.getDouble(cursor.getColumnIndex("bigdis"));
                double distance= Math.sqrt(Math.abs(bigdis)) / 1000; // 单位：米

                DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
                model.dis = df.format(distance);

                model.result_x = (model.x - start_x) / 1000;
                model.result_y = (model.y - start_y) / 1000;

                model.build =  cursor.getInt(cursor.getColumnIndex("BuildId"));
            }
            cursor.close();
        }
        return model;
    }


    /**
     * 查询最近的poi
     * @param start_x
     * @param start_y
     * @return
     */
    public PoiModel queryNearPoiByLocationAndType(int buildId,int floorId,int type,double start_x,double start_y){

        // Returns the nearest POI of exactly the given type on one floor of one building, or null
        // when none matches or the held database is null.
        PoiModel model = null;
        if(sqliteDatabase!=null){
            // Placeholders in order: x, x, y, y, floor, building, type.
            String sql = "select a.* ,((x-?)*(x-?) + (y-?)*(y-?)) bigdis from TZ_poiData a where a.Floor = ? and a.BuildId = ? and a.Type = ?  order by bigdis ";
            Cursor cursor = sqliteDatabase.rawQuery(sql,new String[]{start_x+"",start_x+"",start_y+"",start_y+"",floorId+"",buildId+"",type+""});
            if(cursor.moveToNext()) {
                model = new PoiModel();
                model.x = cursor.getDouble(cursor.getColumnIndex("X"));
                model.y = cursor.getDouble(cursor.getColumnIndex("Y"));
                double[]  temp = angle(model.x,model.y,angle_rato);
                model.x=temp[0];
                model.y = temp[1];
                model.id=cursor.getInt(cursor.getColumnIndex("ID"));
                model.detailId=cursor.getInt(cursor.getColumnIndex("DetaileId"));
                model.name=cursor.getString(cursor.getColumnIndex("Name"));
                model.type=cursor.getInt(cursor.getColumnIndex("Type"));
                model.type_name=cursor.getString(cursor.getColumnIndex("TypeName"));
                model.floor=cursor.getInt(cursor.getColumnIndex("Floor"));
                model.floor_name=cursor.getString(cursor.getColumnIndex("FloorName"));
                model.desc1=cursor.getString(cursor.getColumnIndex("Desc1"));
                model.desc2=cursor.getString(cursor.getColumnIndex("Desc2"));
                model.desc3=cursor.getString(cursor.getColumnIndex("Desc3"));
                int rato = queryRoateByPoint(start_x,start_y,model.x,model.y);
                model.rato = rato;

                model.random_height = 1;

                double bigdis = cursor.getDouble(cursor.getColumnIndex("bigdis"));
                double distance= Math.sqrt(Math.abs(bigdis)) / 1000; // 单位：米

                DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
                model.dis = df.format(distance);

                // Offsets in metres from the search point, not normalised.
                model.result_x = (model.x - start_x) / 1000;
                model.result_y = (model.y - start_y) / 1000;

                model.build =  cursor.getInt(cursor.getColumnIndex("BuildId"));
            }
            cursor.close();
        }
        return model;
    }
}
