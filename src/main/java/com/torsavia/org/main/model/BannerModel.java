/*
 * Holds one advertisement image address, either the home carousel image or the launch page image,
 * and can be passed between components as a Parcelable.
 */
package com.torsavia.org.main.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广告图（banner/getBanner 取 banImage，api/banner/getBannerByType 取 image），字段名与服务端JSON一致
 */
public class BannerModel implements Parcelable {

    //首页轮播图片
    public String banImage;
    //启动页广告图片
    public String image;

    public BannerModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these strings back in this exact order, so adding or
        // reordering a field needs the same change in both places.
        dest.writeString(this.banImage);
        dest.writeString(this.image);
    }

    protected BannerModel(Parcel in) {
        this.banImage = in.readString();
        this.image = in.readString();
    }

    public static final Creator<BannerModel> CREATOR = new Creator<BannerModel>() {
        @Override
        public BannerModel createFromParcel(Parcel source) {
            return new BannerModel(source);
        }

        @Override
        public BannerModel[] newArray(int size) {
            return new BannerModel[size];
        }
    };
}
