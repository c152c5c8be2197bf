/*
 * Marks the coupon floor of the home page. With no fields, its Parcel form is empty and
 * unparcelling gives a new blank object.
 */
package com.torsavia.org.main.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页楼层：优惠券（楼层数据无字段被读取）
 */
public class MainCouponModel implements Parcelable {

    public MainCouponModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written because the Parcel constructor reads nothing; the two must stay in step,
     * field for field and in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected MainCouponModel(Parcel in) {
    }

    public static final Creator<MainCouponModel> CREATOR = new Creator<MainCouponModel>() {
        @Override
        public MainCouponModel createFromParcel(Parcel source) {
            return new MainCouponModel(source);
        }

        @Override
        public MainCouponModel[] newArray(int size) {
            return new MainCouponModel[size];
        }
    };
}
