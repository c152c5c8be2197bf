/*
 * Holds one point of interest read from the database, together with values computed against the
 * user's position: distance text, bearing, AR height and AR offsets. The database fields and the
 * computed ones travel together through a Parcel, so a receiver gets a POI already placed relative
 * to the user. checkUse separates real database rows from empty instances.
 */
package com.evvivo.samples.test.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 布点信息 (TZ_poiData 表的一行)，及相对用户位置计算出的方位、距离、AR坐标
 */
public class PoiModel implements Parcelable {
    public int id;
    public int detailId;
    public String name;
    //类型 (1:门诊部)
    public int type;
    public String type_name;
    //楼层
    public int floor;
    public String floor_name;
    public String desc1;
    public String desc2;
    public String desc3;
    //建筑 BuildId
    public int build;
    //坐标 (数据库单位)
    public double x;
    public double y;

    //距离 (米，格式 "#.0")
    public String dis;
    //方位角 0-359
    public int rato;
    //AR中显示的高度
    public int random_height;
    //AR中相对用户的坐标 (米)
    public double result_x;
    public double result_y;

    public PoiModel() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFloor_name() {
        return floor_name;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public String getDis() {
        return dis;
    }

    public int getRato() {
        return rato;
    }

    /**
     * 是否为数据库中的有效布点
     */
    public boolean checkUse() {
        // A new PoiModel() has id 0 and fails this test; only an id of 1 or more counts as a row.
        return id > 0;
    }

    @Override
    public String toString() {
        // Prints the identifying and position fields plus the computed distance and bearing. The
        // descriptions, type, detailId and AR values are left out.
        return "PoiModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", floor=" + floor +
                ", build=" + build +
                ", x=" + x +
                ", y=" + y +
                ", dis='" + dis + '\'' +
                ", rato=" + rato +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All 18 fields, the computed ones included, are written here and read back in the same
        // order by PoiModel(Parcel). A new field must be added at the same position in both.
        dest.writeInt(this.id);
        dest.writeInt(this.detailId);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeString(this.type_name);
        dest.writeInt(this.floor);
        dest.writeString(this.floor_name);
        dest.writeString(this.desc1);
        dest.writeString(this.desc2);
        dest.writeString(this.desc3);
        dest.writeInt(this.build);
        dest.writeDouble(this.x);
        dest.writeDouble(this.y);
        dest.writeString(this.dis);
        dest.writeInt(this.rato);
        dest.writeInt(this.random_height);
        dest.writeDouble(this.result_x);
        dest.writeDouble(this.result_y);
    }

    protected PoiModel(Parcel in) {
        this.id = in.readInt();
        this.detailId = in.readInt();
        this.name = in.readString();
        this.type = in.readInt();
        this.type_name = in.readString();
        this.floor = in.readInt();
        this.floor_name = in.readString();
        this.desc1 = in.readString();
        this.desc2 = in.readString();
        this.desc3 = in.readString();
        this.build = in.readInt();
        this.x = in.readDouble();
        this.y = in.readDouble();
        this.dis = in.readString();
        this.rato = in.readInt();
        this.random_height = in.readInt();
        this.result_x = in.readDouble();
        this.result_y = in.readDouble();
    }

    public static final Creator<PoiModel> CREATOR = new Creator<PoiModel>() {
        @Override
        public PoiModel createFromParcel(Parcel source) {
            return new PoiModel(source);
        }

        @Override
        public PoiModel[] newArray(int size) {
            return new PoiModel[size];
        }
    };
}
