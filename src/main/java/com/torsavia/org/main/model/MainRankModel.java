/*
 * Marks the ranking floor of the home page and holds no data, so writing it to a Parcel and back
 * gives a fresh empty object.
 */
package com.torsavia.org.main.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页楼层：排行（楼层数据无字段被读取）
 */
public class MainRankModel implements Parcelable {

    public MainRankModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, matching the empty read in the Parcel constructor; any field must be handled
     * in both places in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected MainRankModel(Parcel in) {
    }

    public static final Creator<MainRankModel> CREATOR = new Creator<MainRankModel>() {
        @Override
        public MainRankModel createFromParcel(Parcel source) {
            return new MainRankModel(source);
        }

        @Override
        public MainRankModel[] newArray(int size) {
            return new MainRankModel[size];
        }
    };
}
