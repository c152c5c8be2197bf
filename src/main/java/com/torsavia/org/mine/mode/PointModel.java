/*
 * Holds one record of seven strings and three ints and carries it between Android components as a
 * Parcelable. writeToParcel and the protected Parcel constructor must handle the fields in the
 * same order: the seven strings first, then status, leftScale and rightScale. CREATOR is the hook
 * Android uses to rebuild an instance or an array of them from a Parcel.
 */
package com.torsavia.org.mine.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class PointModel implements Parcelable {

    public  String outTradeNo;    //商户订单号
    public String orderNo;
    public String reasonCode;
    public String reasonName;
    public String regtime;//	注册时间
    public String revtime;//	交易时间
    public String cent;
    public int status; //状态

    public int getLeftScale() {
        return leftScale;
    }

    public void setLeftScale(int leftScale) {
        this.leftScale = leftScale;
    }
    public int leftScale;
    /**
     * Returns the int field widened to double, so a stored 3 comes back as 3.0.
     */
    public double getRightScale() {
        return rightScale;
    }

    public void setRightScale(int rightScale) {
        this.rightScale = rightScale;
    }
    public int rightScale;
    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getReasonName() {
        return reasonName;
    }

    public void setReasonName(String reasonName) {
        this.reasonName = reasonName;
    }

    public String getRegtime() {
        return regtime;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public String getRevtime() {
        return revtime;
    }

    public void setRevtime(String revtime) {
        this.revtime = revtime;
    }

    public String getCent() {
        return cent;
    }

    public void setCent(String cent) {
        this.cent = cent;
    }

    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }

    public PointModel() {

    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.outTradeNo);
        dest.writeString(this.orderNo);
        dest.writeString(this.reasonCode);
        dest.writeString(this.reasonName);
        dest.writeString(this.regtime);
        dest.writeString(this.revtime);
        dest.writeString(this.cent);
        dest.writeInt(this.status);
        dest.writeInt(this.leftScale);
        dest.writeInt(this.rightScale);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; writeString and readString keep a null
     * string as null.
     */
    protected PointModel(Parcel in) {
        this.outTradeNo = in.readString();
        this.orderNo = in.readString();
        this.reasonCode = in.readString();
        this.reasonName = in.readString();
        this.regtime = in.readString();
        this.revtime = in.readString();
        this.cent = in.readString();
        this.status = in.readInt();
        this.leftScale = in.readInt();
        this.rightScale = in.readInt();
    }

    /**
     * Required by the Parcelable contract; createFromParcel delegates to the protected constructor
     * and newArray only allocates an empty array of the given size.
     */
    public static final Creator<PointModel> CREATOR = new Creator<PointModel>() {
        @Override
        public PointModel createFromParcel(Parcel source) {
            return new PointModel(source);
        }

        @Override
        public PointModel[] newArray(int size) {
            return new PointModel[size];
        }
    };
}
