/*
 * A mutable holder for one area's id, name, three description strings, store count, position and
 * logo, plus the values dis, rato, random_height, result_x and result_y, which the class only
 * stores. It implements Android's Parcelable so that an instance can be flattened into a Parcel
 * and rebuilt. writeToParcel writes the fields in a fixed sequence, the protected Parcel
 * constructor reads them back in that same sequence, and CREATOR is the entry point the platform
 * calls. The getters and setters read and write the public fields directly, so both paths change
 * the same state.
 */
package com.evvivo.samples.test.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AreaModel implements Parcelable {
    public int areaId;
    public String areaName;
    public String areaDesc1;
    public String areaDesc2;
    public String areaDesc3;
    public int storeCount;

    public String dis;
    public int rato;
    public int random_height;

    public double result_x;
    public double result_y;


    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaDesc1() {
        return areaDesc1;
    }

    public void setAreaDesc1(String areaDesc1) {
        this.areaDesc1 = areaDesc1;
    }

    public String getAreaDesc2() {
        return areaDesc2;
    }

    public void setAreaDesc2(String areaDesc2) {
        this.areaDesc2 = areaDesc2;
    }

    public String getAreaDesc3() {
        return areaDesc3;
    }

    public void setAreaDesc3(String areaDesc3) {
        this.areaDesc3 = areaDesc3;
    }

    public int getStoreCount() {
        return storeCount;
    }

    public void setStoreCount(int storeCount) {
        this.storeCount = storeCount;
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public int getRato() {
        return rato;
    }

    public void setRato(int rato) {
        this.rato = rato;
    }

    public int getRandom_height() {
        return random_height;
    }

    public void setRandom_height(int random_height) {
        this.random_height = random_height;
    }

    public double getResult_x() {
        return result_x;
    }

    public void setResult_x(double result_x) {
        this.result_x = result_x;
    }

    public double getResult_y() {
        return result_y;
    }

    public void setResult_y(double result_y) {
        this.result_y = result_y;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    /**
     * Coordinates stay at 0.0 until set, and they are the first two values in the parcel layout.
     */
    public double x;
    public double y;
    public String logo;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Leaves the ints and doubles at 0 and the strings null, for callers that fill the fields
     * through setters instead of from a Parcel.
     */
    public AreaModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format. A Parcel carries no field names, so the constructor
        // below must read the same types in the same order. One mismatched read would shift every
        // value after it.
        dest.writeDouble(this.x);
        dest.writeDouble(this.y);
        dest.writeString(this.logo);
        dest.writeInt(this.areaId);
        dest.writeString(this.areaName);
        dest.writeString(this.areaDesc1);
        dest.writeString(this.areaDesc2);
        dest.writeString(this.areaDesc3);
        dest.writeInt(this.storeCount);
        dest.writeString(this.dis);
        dest.writeInt(this.rato);
        dest.writeInt(this.random_height);
        dest.writeDouble(this.result_x);
        dest.writeDouble(this.result_y);
    }

    /**
     * Mirrors writeToParcel step for step, so a field added on one side must go at the same
     * position on the other.
     */
    protected AreaModel(Parcel in) {
        this.x = in.readDouble();
        this.y = in.readDouble();
        this.logo = in.readString();
        this.areaId = in.readInt();
        this.areaName = in.readString();
        this.areaDesc1 = in.readString();
        this.areaDesc2 = in.readString();
        this.areaDesc3 = in.readString();
        this.storeCount = in.readInt();
        this.dis = in.readString();
        this.rato = in.readInt();
        this.random_height = in.readInt();
        this.result_x = in.readDouble();
        this.result_y = in.readDouble();
    }

    /**
     * The platform looks up this static field by the name CREATOR when unmarshalling, and newArray
     * returns an array of nulls of the requested size.
     */
    public static final Creator<AreaModel> CREATOR = new Creator<AreaModel>() {
        @Override
        public AreaModel createFromParcel(Parcel source) {
            return new AreaModel(source);
        }

        @Override
        public AreaModel[] newArray(int size) {
            return new AreaModel[size];
        }
    };
}
