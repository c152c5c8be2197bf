/*
 * Holds one beacon's identifiers, building, floor, area and position, and passes it between
 * Android components as a Parcelable. checkUse decides whether the record can serve as a position.
 * equals and hashCode identify a beacon by its minor plus where it sits, so id, major and the two
 * names play no part in equality.
 */
package com.evvivo.samples.test.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 信标位置 (BeaconPosition 表的一行)
 */
public class BeaconModel implements Parcelable {
    public int id;
    public int major;
    public int minor;
    //楼层
    public int floorNum;
    public String floorName;
    //建筑
    public int buildId;
    public String buildName;
    //区域
    public int areaId;
    //坐标 (数据库单位)
    public double x;
    public double y;

    public BeaconModel() {
    }

    /**
     * 位置是否可用: 有楼层且有坐标
     */
    public boolean checkUse() {
        // Both conditions must hold: a floor of 0 means no floor, and a point at exactly (0, 0)
        // means no coordinates. For example, floorNum 2 at (0, 5.5) is usable, while floorNum 2 at
        // (0, 0) is not.
        return floorNum != 0 && (x != 0 || y != 0);
    }

    public double getP_x() {
        return x;
    }

    public double getP_y() {
        return y;
    }

    public int getAreaId() {
        return areaId;
    }

    public int getFloorNum() {
        return floorNum;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BeaconModel)) return false;
        BeaconModel that = (BeaconModel) o;
        // Doubles are compared with Double.compare, so NaN equals NaN and 0.0 differs from -0.0.
        // This matches Double.hashCode below, so equal beacons get equal hashes.
        return minor == that.minor
                && floorNum == that.floorNum
                && buildId == that.buildId
                && areaId == that.areaId
                && Double.compare(that.x, x) == 0
                && Double.compare(that.y, y) == 0;
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields that equals compares; adding a field to only one of the two
        // would let equal beacons land in different hash buckets.
        int result = minor;
        result = 31 * result + floorNum;
        result = 31 * result + buildId;
        result = 31 * result + areaId;
        result = 31 * result + Double.valueOf(x).hashCode();
        result = 31 * result + Double.valueOf(y).hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BeaconModel(Parcel) must read the fields in this same order, because a Parcel carries no
        // field names and swapping two writes shifts every later value.
        dest.writeInt(this.id);
        dest.writeInt(this.major);
        dest.writeInt(this.minor);
        dest.writeInt(this.floorNum);
        dest.writeString(this.floorName);
        dest.writeInt(this.buildId);
        dest.writeString(this.buildName);
        dest.writeInt(this.areaId);
        dest.writeDouble(this.x);
        dest.writeDouble(this.y);
    }

    protected BeaconModel(Parcel in) {
        this.id = in.readInt();
        this.major = in.readInt();
        this.minor = in.readInt();
        this.floorNum = in.readInt();
        this.floorName = in.readString();
        this.buildId = in.readInt();
        this.buildName = in.readString();
        this.areaId = in.readInt();
        this.x = in.readDouble();
        this.y = in.readDouble();
    }

    public static final Creator<BeaconModel> CREATOR = new Creator<BeaconModel>() {
        @Override
        public BeaconModel createFromParcel(Parcel source) {
            return new BeaconModel(source);
        }

        @Override
        public BeaconModel[] newArray(int size) {
            return new BeaconModel[size];
        }
    };
}
