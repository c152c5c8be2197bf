/*
 * Marks the events floor of the home page and carries no data, so a Parcel round trip gives a new
 * empty instance.
 */
package com.torsavia.org.main.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页楼层：活动（楼层数据无字段被读取）
 */
public class MainEventModel implements Parcelable {

    public MainEventModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, in step with the Parcel constructor, which reads nothing; a field added to
     * one side needs the same order on the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected MainEventModel(Parcel in) {
    }

    public static final Creator<MainEventModel> CREATOR = new Creator<MainEventModel>() {
        @Override
        public MainEventModel createFromParcel(Parcel source) {
            return new MainEventModel(source);
        }

        @Override
        public MainEventModel[] newArray(int size) {
            return new MainEventModel[size];
        }
    };
}
