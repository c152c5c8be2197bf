/*
 * Holds the user's current position, taken from the nearest beacon's record, and passes it between
 * components as a Parcelable. clean puts it back into the empty state that checkUse rejects.
 * equals treats two positions as the same place when coordinates, floor and building match.
 */
package com.evvivo.samples.test.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户当前位置 (由最近信标的 BeaconPosition 记录得到)
 */
public class LocationModel implements Parcelable {
    //坐标 (数据库单位)
    public double x;
    public double y;
    //楼层
    public int floorNum;
    //信标minor
    public int minor;
    //建筑
    public int build;

    public LocationModel() {
    }

    /**
     * 清空位置信息
     */
    public void clean() {
        // Every field goes back to 0, so checkUse returns false until a new position is filled in.
        x = 0;
        y = 0;
        floorNum = 0;
        minor = 0;
        build = 0;
    }

    /**
     * 位置是否可用: 有楼层且有坐标
     */
    public boolean checkUse() {
        // Same test as in BeaconModel: a floor of 0, or a point at exactly (0, 0), counts as no
        // position.
        return floorNum != 0 && (x != 0 || y != 0);
    }

    public int getFloorNum() {
        return floorNum;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /**
     * 位置相同 (坐标、楼层、建筑) 即视为同一位置
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocationModel)) return false;
        LocationModel that = (LocationModel) o;
        // minor is left out, so positions reported by two beacons at the same coordinates, floor
        // and building compare equal.
        return Double.compare(that.x, x) == 0
                && Double.compare(that.y, y) == 0
                && floorNum == that.floorNum
                && build == that.build;
    }

    @Override
    public int hashCode() {
        // Built from the same four fields as equals, with minor left out for the same reason.
        int result = Double.valueOf(x).hashCode();
        result = 31 * result + Double.valueOf(y).hashCode();
        result = 31 * result + floorNum;
        result = 31 * result + build;
        return result;
    }

    @Override
    public String toString() {
        return "当前位置{" +
                "minor=" + minor +
                ", x=" + x +
                ", y=" + y +
                ", 楼层=" + floorNum +
                ", 建筑=" + build +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // LocationModel(Parcel) reads the fields in this same order, so both sides must change
        // together.
        dest.writeDouble(this.x);
        dest.writeDouble(this.y);
        dest.writeInt(this.floorNum);
        dest.writeInt(this.minor);
        dest.writeInt(this.build);
    }

    protected LocationModel(Parcel in) {
        this.x = in.readDouble();
        this.y = in.readDouble();
        this.floorNum = in.readInt();
        this.minor = in.readInt();
        this.build = in.readInt();
    }

    public static final Creator<LocationModel> CREATOR = new Creator<LocationModel>() {
        @Override
        public LocationModel createFromParcel(Parcel source) {
            return new LocationModel(source);
        }

        @Override
        public LocationModel[] newArray(int size) {
            return new LocationModel[size];
        }
    };
}
