/*
 * Parcelable record of four values, isSignin, contCount, cent and time, with getters and setters,
 * that MainModel embeds and parcels. The parcel layout is a byte, two ints and a string, written
 * and read in that order.
 */
package com.torsavia.org.main.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MainSignModel implements Parcelable {

    public boolean isSignin;

    public int contCount;

    public int cent;

    public String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isSignin() {
        return isSignin;
    }

    /**
     * The setter is named setSignin while the getter keeps the field's name isSignin.
     */
    public void setSignin(boolean signin) {
        isSignin = signin;
    }

    public int getContCount() {
        return contCount;
    }

    public void setContCount(int contCount) {
        this.contCount = contCount;
    }

    public int getCent() {
        return cent;
    }

    public void setCent(int cent) {
        this.cent = cent;
    }

    public MainSignModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is stored as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.isSignin ? (byte) 1 : (byte) 0);
        dest.writeInt(this.contCount);
        dest.writeInt(this.cent);
        dest.writeString(this.time);
    }

    protected MainSignModel(Parcel in) {
        // Any nonzero byte reads as true, which covers the 1 written for true.
        this.isSignin = in.readByte() != 0;
        this.contCount = in.readInt();
        this.cent = in.readInt();
        this.time = in.readString();
    }

    /**
     * Delegates to the protected Parcel constructor; newArray only allocates an array of nulls of
     * the given size.
     */
    public static final Creator<MainSignModel> CREATOR = new Creator<MainSignModel>() {
        @Override
        public MainSignModel createFromParcel(Parcel source) {
            return new MainSignModel(source);
        }

        @Override
        public MainSignModel[] newArray(int size) {
            return new MainSignModel[size];
        }
    };
}
