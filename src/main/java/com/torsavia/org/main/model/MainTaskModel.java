/*
 * Parcelable record of four strings, missionDesc, missionImage, missionName and time, with getters
 * and setters, carried inside MainModel's parcel. writeToParcel and the Parcel constructor move
 * the strings in that one order. All four are strings, so a swapped order would raise no error but
 * would put values into the wrong fields.
 */
package com.torsavia.org.main.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MainTaskModel implements Parcelable {

    public String missionDesc;

    public String missionImage;

    public String missionName;

    public String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMissionDesc() {
        return missionDesc;
    }

    public void setMissionDesc(String missionDesc) {
        this.missionDesc = missionDesc;
    }

    public String getMissionImage() {
        return missionImage;
    }

    public void setMissionImage(String missionImage) {
        this.missionImage = missionImage;
    }

    public String getMissionName() {
        return missionName;
    }

    public void setMissionName(String missionName) {
        this.missionName = missionName;
    }

    public MainTaskModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString also records null, so unset fields come back as null rather than empty.
        dest.writeString(this.missionDesc);
        dest.writeString(this.missionImage);
        dest.writeString(this.missionName);
        dest.writeString(this.time);
    }

    /**
     * Must mirror writeToParcel's order exactly, since nothing in the parcel labels which string
     * is which.
     */
    protected MainTaskModel(Parcel in) {
        this.missionDesc = in.readString();
        this.missionImage = in.readString();
        this.missionName = in.readString();
        this.time = in.readString();
    }

    /**
     * Delegates to the protected Parcel constructor; newArray only allocates an array of nulls of
     * the given size.
     */
    public static final Creator<MainTaskModel> CREATOR = new Creator<MainTaskModel>() {
        @Override
        public MainTaskModel createFromParcel(Parcel source) {
            return new MainTaskModel(source);
        }

        @Override
        public MainTaskModel[] newArray(int size) {
            return new MainTaskModel[size];
        }
    };
}
