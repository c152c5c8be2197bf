/*
 * Marks the step-count floor of the home page. With no fields, its Parcel form is empty.
 */
package com.torsavia.org.main.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页楼层：步数（楼层数据无字段被读取）
 */
public class MainWalkModel implements Parcelable {

    public MainWalkModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Reads nothing because writeToParcel writes nothing; keep the two in the same field order if
     * either one changes.
     */
    protected MainWalkModel(Parcel in) {
    }

    public static final Creator<MainWalkModel> CREATOR = new Creator<MainWalkModel>() {
        @Override
        public MainWalkModel createFromParcel(Parcel source) {
            return new MainWalkModel(source);
        }

        @Override
        public MainWalkModel[] newArray(int size) {
            return new MainWalkModel[size];
        }
    };
}
