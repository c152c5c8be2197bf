/*
 * Marks the achievement floor of the home page. It has no fields, so parcelling writes and reads
 * nothing and yields a fresh empty instance.
 */
package com.torsavia.org.main.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页楼层：成就（楼层数据无字段被读取）
 */
public class MainAchiModel implements Parcelable {

    public MainAchiModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writing nothing matches the Parcel constructor, which reads nothing; any field given to this
     * class must be written here and read there in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected MainAchiModel(Parcel in) {
    }

    public static final Creator<MainAchiModel> CREATOR = new Creator<MainAchiModel>() {
        @Override
        public MainAchiModel createFromParcel(Parcel source) {
            return new MainAchiModel(source);
        }

        @Override
        public MainAchiModel[] newArray(int size) {
            return new MainAchiModel[size];
        }
    };
}
