/*
 * Marks the favourites floor of the home page and holds no data, so it passes through a Parcel as
 * an empty object.
 */
package com.torsavia.org.main.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页楼层：收藏（楼层数据无字段被读取）
 */
public class MainColectModel implements Parcelable {

    public MainColectModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected MainColectModel(Parcel in) {
    }

    /**
     * Android rebuilds instances and arrays through this public static CREATOR; createFromParcel
     * defers to the empty Parcel constructor and newArray returns a plain array.
     */
    public static final Creator<MainColectModel> CREATOR = new Creator<MainColectModel>() {
        @Override
        public MainColectModel createFromParcel(Parcel source) {
            return new MainColectModel(source);
        }

        @Override
        public MainColectModel[] newArray(int size) {
            return new MainColectModel[size];
        }
    };
}
