/*
 * Stands for one sign-in status entry and carries no fields, so parcelling it writes and reads
 * nothing.
 */
package com.torsavia.org.mine.mode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 签到状态项（SignModel.statuses），无字段被读取
 */
public class SignStatusesModel implements Parcelable {

    public SignStatusesModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected SignStatusesModel(Parcel in) {
    }

    /**
     * Android rebuilds instances and arrays from a Parcel through this field, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<SignStatusesModel> CREATOR = new Creator<SignStatusesModel>() {
        @Override
        public SignStatusesModel createFromParcel(Parcel source) {
            return new SignStatusesModel(source);
        }

        @Override
        public SignStatusesModel[] newArray(int size) {
            return new SignStatusesModel[size];
        }
    };
}
