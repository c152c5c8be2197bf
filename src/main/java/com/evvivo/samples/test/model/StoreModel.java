/*
 * A mutable record for one store. It holds ids, name, floor, area, position, logo and background
 * strings, a building reference, phone and description strings, and the values dis, rato,
 * random_height, result_x and result_y, which the class only stores. Identity rests on storeId
 * alone, because equals and hashCode both use it, so hash-based collections treat stores with the
 * same storeId as one. Parcelable support pairs writeToParcel with the protected Parcel
 * constructor, which walk the same field sequence, and CREATOR is the entry point the platform
 * uses to rebuild instances. Accessors read and write the public fields directly.
 */
package com.evvivo.samples.test.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreModel implements Parcelable {
    /**
     * id and storeId are separate values, and only storeId takes part in equality and hashing.
     */
    public int id;
    public int storeId;
    public String storeName;
    public int floorNum;//楼层id
    public String floorName;//楼层名称
    public int areaId;
    public String areaName;
    public double x;
    public double y;
    public String logo;
    public String background;
    public BuildModel buildModel;
    public String phone;
    public String storeDesc1;
    public String storeDesc2;
    public String storeDesc3;
    public String place;

    public String dis;
    public int rato;
    public int random_height;

    public double result_x;
    public double result_y;

    /**
     * Only storeId is compared, so an object with storeId 12 and id 1 equals one with storeId 12
     * and id 7, even if every other field differs. A null argument gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        StoreModel sub = (StoreModel) obj;
        return sub.getStoreId() == storeId;
    }

    /**
     * Returns storeId itself, which keeps hashing consistent with equals: equal stores always
     * share a hash. With the two storeId 12 objects above, both hash to 12, and a HashSet given
     * both keeps only the first.
     */
    @Override
    public int hashCode() {
        return storeId;
    }

    public BuildModel getBuildModel() {
        return buildModel;
    }

    public void setBuildModel(BuildModel buildModel) {
        this.buildModel = buildModel;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStoreDesc1() {
        return storeDesc1;
    }

    public void setStoreDesc1(String storeDesc1) {
        this.storeDesc1 = storeDesc1;
    }

    public String getStoreDesc2() {
        return storeDesc2;
    }

    public void setStoreDesc2(String storeDesc2) {
        this.storeDesc2 = storeDesc2;
    }

    public String getStoreDesc3() {
        return storeDesc3;
    }

    public void setStoreDesc3(String storeDesc3) {
        this.storeDesc3 = storeDesc3;
    }

    public double getResult_y() {
        return result_y;
    }

    public void setResult_y(double result_y) {
        this.result_y = result_y;
    }

    public double getResult_x() {
        return result_x;
    }

    public void setResult_x(double result_x) {
        this.result_x = result_x;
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getFloorNum() {
        return floorNum;
    }

    public void setFloorNum(int floorNum) {
        this.floorNum = floorNum;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Leaves the ints and doubles at 0 and the object fields null, for callers that fill the store
     * through setters instead of from a Parcel.
     */
    public StoreModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format. The Parcel constructor must read exactly these types
        // in exactly this order, or every later value shifts. writeString and readString carry
        // null, so unset strings round-trip as null.
        dest.writeInt(this.id);
        dest.writeInt(this.storeId);
        dest.writeString(this.storeName);
        dest.writeInt(this.floorNum);
        dest.writeString(this.floorName);
        dest.writeInt(this.areaId);
        dest.writeString(this.areaName);
        dest.writeDouble(this.x);
        dest.writeDouble(this.y);
        dest.writeString(this.logo);
        dest.writeString(this.background);
        dest.writeString(this.phone);
        dest.writeString(this.storeDesc1);
        dest.writeString(this.storeDesc2);
        dest.writeString(this.storeDesc3);
        dest.writeString(this.place);
        dest.writeString(this.dis);
        dest.writeInt(this.rato);
        dest.writeInt(this.random_height);
        dest.writeDouble(this.result_x);
        dest.writeDouble(this.result_y);
    }

    /**
     * Mirrors writeToParcel read for read, so a new field needs matching entries at the same
     * position on both sides.
     */
    protected StoreModel(Parcel in) {
        this.id = in.readInt();
        this.storeId = in.readInt();
        this.storeName = in.readString();
        this.floorNum = in.readInt();
        this.floorName = in.readString();
        this.areaId = in.readInt();
        this.areaName = in.readString();
        this.x = in.readDouble();
        this.y = in.readDouble();
        this.logo = in.readString();
        this.background = in.readString();
        this.phone = in.readString();
        this.storeDesc1 = in.readString();
        this.storeDesc2 = in.readString();
        this.storeDesc3 = in.readString();
        this.place = in.readString();
        this.dis = in.readString();
        this.rato = in.readInt();
        this.random_height = in.readInt();
        this.result_x = in.readDouble();
        this.result_y = in.readDouble();
    }

    /**
     * The platform finds this static field by the name CREATOR when unmarshalling a StoreModel,
     * and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<StoreModel> CREATOR = new Creator<StoreModel>() {
        @Override
        public StoreModel createFromParcel(Parcel source) {
            return new StoreModel(source);
        }

        @Override
        public StoreModel[] newArray(int size) {
            return new StoreModel[size];
        }
    };
}
