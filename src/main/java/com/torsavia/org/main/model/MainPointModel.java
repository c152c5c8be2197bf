/*
 * Parcelable record of six values, id, userId, cent, reson, store and time, with a getter and a
 * setter for each. writeToParcel and the Parcel constructor copy them in that same order, which
 * lets MainModel carry one inside its own parcel.
 */
package com.torsavia.org.main.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MainPointModel implements Parcelable {

    public String id;

    public String userId;

    public int cent;

    public String reson;

    public String store;

    public String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getCent() {
        return cent;
    }

    public void setCent(int cent) {
        this.cent = cent;
    }

    public String getReson() {
        return reson;
    }

    public void setReson(String reson) {
        this.reson = reson;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public MainPointModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeString also records null, so unset string fields come back as null; cent is a primitive
     * int, so an unset value goes out as 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeInt(this.cent);
        dest.writeString(this.reson);
        dest.writeString(this.store);
        dest.writeString(this.time);
    }

    /**
     * Reads back in writeToParcel's order; a new field has to go in at the same position in both
     * methods, or later values land in the wrong fields.
     */
    protected MainPointModel(Parcel in) {
        this.id = in.readString();
        this.userId = in.readString();
        this.cent = in.readInt();
        this.reson = in.readString();
        this.store = in.readString();
        this.time = in.readString();
    }

    /**
     * MainModel's Parcel constructor reaches this through readParcelable with this class's loader.
     */
    public static final Creator<MainPointModel> CREATOR = new Creator<MainPointModel>() {
        @Override
        public MainPointModel createFromParcel(Parcel source) {
            return new MainPointModel(source);
        }

        @Override
        public MainPointModel[] newArray(int size) {
            return new MainPointModel[size];
        }
    };
}
