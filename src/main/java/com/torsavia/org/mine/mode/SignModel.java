/*
 * Holds sign-in data (a title, a flag, three counters, a message, an int array and a list of
 * SignStatusesModel) and passes it between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor share one field order, and the nested list is rebuilt through
 * SignStatusesModel.CREATOR, so that class must be Parcelable too.
 */
package com.torsavia.org.mine.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SignModel implements Parcelable {


    public String title;
    public boolean isSignin;
    public int cent;
    public List<SignStatusesModel> statuses;

    public List<SignStatusesModel> getStatuses() {
        return statuses;
    }

    public void setStatuses(List<SignStatusesModel> statuses) {
        this.statuses = statuses;
    }
    /**
     * Returns the same static CREATOR instance that Android itself uses.
     */
    public static Creator<SignModel> getCREATOR() {
        return CREATOR;
    }

    public int getSumCount() {
        return sumCount;
    }

    public void setSumCount(int sumCount) {
        this.sumCount = sumCount;
    }

    public int[] getRecords() {
        return records;
    }

    public void setRecords(int[] records) {
        this.records = records;
    }

    public int sumCount;

    public int[] records;

    public int getCent() {
        return cent;
    }

    public void setCent(int cent) {
        this.cent = cent;
    }

    public int getContCount() {
        return contCount;
    }

    public void setContCount(int contCount) {
        this.contCount = contCount;
    }

    public int contCount;

    public boolean isSignin() {
        return isSignin;
    }

    public void setSignin(boolean signin) {
        isSignin = signin;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getResMsg() {
        return resMsg;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public String resMsg;

    public SignModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // The boolean goes out as one byte, 1 for true and 0 for false; on reading, any non-zero
        // byte counts as true.
        dest.writeByte(this.isSignin ? (byte) 1 : (byte) 0);
        dest.writeInt(this.cent);
        dest.writeInt(this.contCount);
        dest.writeInt(this.sumCount);
        dest.writeString(this.resMsg);
        // writeIntArray writes the length before the values, and a null array is written as length
        // -1, which createIntArray turns back into null; writeTypedList and createTypedArrayList
        // treat a null list the same way.
        dest.writeIntArray(this.records);
        dest.writeTypedList(this.statuses);
    }

    /**
     * Must mirror writeToParcel: title, flag byte, cent, contCount, sumCount, resMsg, records,
     * statuses.
     */
    protected SignModel(Parcel in) {
        this.title = in.readString();
        this.isSignin = in.readByte() != 0;
        this.cent = in.readInt();
        this.contCount = in.readInt();
        this.sumCount = in.readInt();
        this.resMsg = in.readString();
        this.records = in.createIntArray();
        this.statuses = in.createTypedArrayList(SignStatusesModel.CREATOR);
    }

    public static final Creator<SignModel> CREATOR = new Creator<SignModel>() {
        @Override
        public SignModel createFromParcel(Parcel source) {
            return new SignModel(source);
        }

        @Override
        public SignModel[] newArray(int size) {
            return new SignModel[size];
        }
    };
}
