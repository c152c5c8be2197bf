/*
 * Holds one entry of the main screen, chosen by floorCode, with an optional nested model for each
 * kind of content and a list of banners. getMainType turns floorCode into a MainType and falls
 * back to the stored mainType for codes it does not list. equals gives one special case value
 * equality and otherwise compares by identity. The class is Parcelable: writeToParcel and the
 * Parcel constructor walk one fixed field order, so the two must always change together.
 */
package com.torsavia.org.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainModel implements Parcelable {

    /**
     * Parceled first, but separate from floorType and floorCode, and neither getMainType nor
     * equals reads it.
     */
    public int type;

    public MainPointModel mainPointModel;

    /**
     * Starts as an empty list, but a setter call or a Parcel that carried a null list can leave it
     * null.
     */
    public List<BannerModel> banners = new ArrayList<>();

    public MainWalkModel mainWalkModel;

    public MainAchiModel mainAchiModel;

    public MainTaskModel mainTaskModel;

    public MainRankModel mainRankModel;

    public MainSignModel mainSignModel;

    public MainParkModel mainParkModel;

    public MainEventModel mainEventModel;

    public MainCouponModel mainCouponModel;

    public MainColectModel mainColectModel;

    //楼层类型
    public int floorCode;

    //楼层标题
    public String floorName;

    /**
     * Only equals reads this, checking the argument's value against 1; otherwise it is just stored
     * and parceled.
     */
    public int floorType;

    /**
     * Returned by getMainType only when floorCode matches none of its cases; the Parcel
     * constructor sets it to null when null was written.
     */
    public MainType mainType = MainType.type_myself;

    /**
     * writeToParcel never writes this, so a MainModel rebuilt from a Parcel always has it null.
     */
    public JSONObject jsonObject;

    /**
     * Maps floorCode through the switch below, so floorCode 10 yields type_sign whatever mainType
     * holds. floorCode 0, the default after the no-argument constructor, matches no case and
     * returns mainType, which is type_myself unless changed. So setMainType only shows through
     * here for codes other than 3, 5, 6, 7, 8, 10, 11, 12, 13 and 16.
     */
    public MainType getMainType() {

        switch (floorCode){
            case 3:
                return MainType.type_point;
            case 5:
                return MainType.type_walk;
            case 6:
                return MainType.type_achievenment;
            case 7:
                return MainType.type_task;
            case 8:
                return MainType.type_ranking;
            case 10:
                return MainType.type_sign;
            case 11:
                return MainType.type_park;
            case 12:
                return MainType.type_event;
            case 13:
                return MainType.type_collection;
            case 16:
                return MainType.type_coupon;
        }
        return mainType;
    }

    /**
     * Only the argument's fields choose the branch. When o is non-null, has floorType 1 and has a
     * floorCode equal to MainType.type_sign.getType(), the result is whether this floorCode
     * matches it, so two such entries compare equal even as distinct objects. Any other argument
     * falls back to Object identity.
     */
    @Override
    public boolean equals(Object o) {

        if (o!=null&&((MainModel)o).floorType==1&&((MainModel)o).floorCode== MainType.type_sign.getType()){
            return ((MainModel)o).floorCode == floorCode;
        }
        return super.equals(o);
    }

    /**
     * Leaves floorCode at 0, so getMainType returns the mainType field until floorCode is set.
     */
    public MainModel() {
    }

    /**
     * Must read in exactly the order writeToParcel writes: type, point, banners, walk, achi, task,
     * rank, sign, park, event, colect, coupon, then floorCode, floorName, floorType and the
     * mainType ordinal. A mismatch moves every later read onto the wrong data.
     */
    protected MainModel(Parcel in) {
        type = in.readInt();
        // Passing the nested class's loader lets readParcelable resolve the class name that
        // writeParcelable stored; a null that was written reads back as null.
        mainPointModel = in.readParcelable(MainPointModel.class.getClassLoader());
        banners = in.createTypedArrayList(BannerModel.CREATOR);
        mainWalkModel = in.readParcelable(MainWalkModel.class.getClassLoader());
        mainAchiModel = in.readParcelable(MainAchiModel.class.getClassLoader());
        mainTaskModel = in.readParcelable(MainTaskModel.class.getClassLoader());
        mainRankModel = in.readParcelable(MainRankModel.class.getClassLoader());
        mainSignModel = in.readParcelable(MainSignModel.class.getClassLoader());
        mainParkModel = in.readParcelable(MainParkModel.class.getClassLoader());
        mainEventModel = in.readParcelable(MainEventModel.class.getClassLoader());
        // Colect comes before coupon both here and in writeToParcel, unlike the field
        // declarations; the parcel order is the one that counts.
        mainColectModel = in.readParcelable(MainColectModel.class.getClassLoader());
        mainCouponModel = in.readParcelable(MainCouponModel.class.getClassLoader());
        floorCode = in.readInt();
        floorName = in.readString();
        floorType = in.readInt();
        int tmpMainType = in.readInt();
        // -1 marks a null mainType; any other value indexes MainType.values(), so reading relies
        // on the enum constants being in the same order as when written.
        mainType = tmpMainType == -1 ? null : MainType.values()[tmpMainType];
    }

    public MainColectModel getMainColectModel() {
        return mainColectModel;
    }

    public void setMainColectModel(MainColectModel mainColectModel) {
        this.mainColectModel = mainColectModel;
    }

    /**
     * Sets only floorType and floorCode; floorName and every nested model stay null.
     */
    public MainModel(int floorType, int floorCode){
        this.floorType = floorType;
        this.floorCode = floorCode;
    }

    public MainModel(int floorType, int floorCode, String floorName){
        this.floorType = floorType;
        this.floorCode = floorCode;
        this.floorName = floorName;
    }

    public void setMainType(MainType mainType) {
        this.mainType = mainType;
    }

    public int getFloorCode() {
        return floorCode;
    }

    public void setFloorCode(int floorCode) {
        this.floorCode = floorCode;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public int getFloorType() {
        return floorType;
    }

    public void setFloorType(int floorType) {
        this.floorType = floorType;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MainPointModel getMainPointModel() {
        return mainPointModel;
    }

    public void setMainPointModel(MainPointModel mainPointModel) {
        this.mainPointModel = mainPointModel;
    }

    public List<BannerModel> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerModel> banners) {
        this.banners = banners;
    }

    public MainWalkModel getMainWalkModel() {
        return mainWalkModel;
    }

    public void setMainWalkModel(MainWalkModel mainWalkModel) {
        this.mainWalkModel = mainWalkModel;
    }

    public MainAchiModel getMainAchiModel() {
        return mainAchiModel;
    }

    public void setMainAchiModel(MainAchiModel mainAchiModel) {
        this.mainAchiModel = mainAchiModel;
    }

    public MainRankModel getMainRankModel() {
        return mainRankModel;
    }

    public void setMainRankModel(MainRankModel mainRankModel) {
        this.mainRankModel = mainRankModel;
    }

    public MainSignModel getMainSignModel() {
        return mainSignModel;
    }

    public void setMainSignModel(MainSignModel mainSignModel) {
        this.mainSignModel = mainSignModel;
    }

    public MainParkModel getMainParkModel() {
        return mainParkModel;
    }

    public void setMainParkModel(MainParkModel mainParkModel) {
        this.mainParkModel = mainParkModel;
    }

    public MainEventModel getMainEventModel() {
        return mainEventModel;
    }

    public void setMainEventModel(MainEventModel mainEventModel) {
        this.mainEventModel = mainEventModel;
    }

    public MainCouponModel getMainCouponModel() {
        return mainCouponModel;
    }

    public void setMainCouponModel(MainCouponModel mainCouponModel) {
        this.mainCouponModel = mainCouponModel;
    }

    public MainTaskModel getMainTaskModel() {
        return mainTaskModel;
    }

    public void setMainTaskModel(MainTaskModel mainTaskModel) {
        this.mainTaskModel = mainTaskModel;
    }

    /**
     * 0 because none of the parceled fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable writes a marker for a null nested model and writeTypedList does the same for
     * a null banners list, so each of these fields can be null and still round-trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeParcelable(mainPointModel, flags);
        dest.writeTypedList(banners);
        dest.writeParcelable(mainWalkModel, flags);
        dest.writeParcelable(mainAchiModel, flags);
        dest.writeParcelable(mainTaskModel, flags);
        dest.writeParcelable(mainRankModel, flags);
        dest.writeParcelable(mainSignModel, flags);
        dest.writeParcelable(mainParkModel, flags);
        dest.writeParcelable(mainEventModel, flags);
        dest.writeParcelable(mainColectModel, flags);
        dest.writeParcelable(mainCouponModel, flags);
        dest.writeInt(floorCode);
        dest.writeString(floorName);
        dest.writeInt(floorType);
        // Stores the enum as its ordinal, with -1 standing for null, matching the decode at the
        // end of the Parcel constructor.
        dest.writeInt(mainType == null ? -1 : mainType.ordinal());
    }

    /**
     * Parcel readers such as readParcelable and createTypedArrayList use this to rebuild instances
     * and arrays; it delegates to the protected Parcel constructor.
     */
    public static final Creator<MainModel> CREATOR = new Creator<MainModel>() {
        @Override
        public MainModel createFromParcel(Parcel source) {
            return new MainModel(source);
        }

        @Override
        public MainModel[] newArray(int size) {
            return new MainModel[size];
        }
    };
}
