/*
 * Marks the parking floor of the home page. It has no fields, so its Parcel form is empty.
 */
package com.torsavia.org.main.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页楼层：停车（楼层数据无字段被读取）
 */
public class MainParkModel implements Parcelable {

    public MainParkModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected MainParkModel(Parcel in) {
    }

    /**
     * CREATOR must stay public, static and named exactly this for Android to rebuild the type from
     * a Parcel; newArray only sizes a blank array.
     */
    public static final Creator<MainParkModel> CREATOR = new Creator<MainParkModel>() {
        @Override
        public MainParkModel createFromParcel(Parcel source) {
            return new MainParkModel(source);
        }

        @Override
        public MainParkModel[] newArray(int size) {
            return new MainParkModel[size];
        }
    };
}
