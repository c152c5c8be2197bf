/*
 * Bundles one navigation request: a start location, an end point, and an ordered list of pass
 * points, where each point carries a PassType, a done flag and text. isCanNav decides from the
 * endpoints' floor and build fields and from the list size whether the request can be navigated.
 * The outer class and the nested PassPoiModel are both Parcelable, and each writes its fields in a
 * fixed order that its Parcel constructor reads back in the same order. The list travels as a
 * typed list of PassPoiModel.
 */
package com.evvivo.samples.test.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航数据 起点，终点，导航点列表
 */
public class NavModel implements Parcelable {

    //起点/用户坐标点
    public LocationModel start;
    //终点
    public PoiModel end;
    //导航点列表
    public List<PassPoiModel> passPoiModelList = new ArrayList<>();

    public NavModel() {
    }



    /**
     * Each pass point goes on its own line between blank lines, so a long route reads one step per
     * line in logs.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        for (PassPoiModel passPoiModel : passPoiModelList) {
            stringBuilder.append("\n" + passPoiModel.toString() + "\n");
        }
        return "NavModel{" +
                "start=" + start +
                ",导航路径 = \n" + stringBuilder.toString() +
                '}';
    }

    /**
     * 用于导航贯列表
     */
    public static class PassPoiModel implements Parcelable {

        //当前Poi点
        public PoiModel poiModel;
        //通过类型
        public PassType passType = PassType.Nav;
        //Target是否完成
        public boolean isFinish = false;
        //内容
        public String content = "";


        public PassPoiModel() {
        }

        public PassPoiModel(PoiModel poiModel, PassType passType, String content) {
            this.poiModel = poiModel;
            this.passType = passType;
            this.content = content;
        }

        @Override
        public String toString() {
            return "{" +
                    "poiModel=" + poiModel +
                    ", passType=" + passType +
                    ", content='" + content + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.poiModel, flags);
            // A null passType is written as -1 and any other value as its ordinal. The stored
            // number therefore depends on the declaration order of PassType.
            dest.writeInt(this.passType == null ? -1 : this.passType.ordinal());
            dest.writeByte(this.isFinish ? (byte) 1 : (byte) 0);
            dest.writeString(this.content);
        }

        protected PassPoiModel(Parcel in) {
            this.poiModel = in.readParcelable(PoiModel.class.getClassLoader());
            int tmpPassType = in.readInt();
            // Reverses the -1 sentinel for null, and any other value indexes PassType.values();
            // for example, 2 becomes DOWN.
            this.passType = tmpPassType == -1 ? null : PassType.values()[tmpPassType];
            // isFinish went out as byte 1 or 0, so any nonzero byte reads back as true.
            this.isFinish = in.readByte() != 0;
            this.content = in.readString();
        }

        public static final Creator<PassPoiModel> CREATOR = new Creator<PassPoiModel>() {
            @Override
            public PassPoiModel createFromParcel(Parcel source) {
                return new PassPoiModel(source);
            }

            @Override
            public PassPoiModel[] newArray(int size) {
                return new PassPoiModel[size];
            }
        };
    }

    /**
     * 该导航状态表
     */
    public enum PassType {
        /**
         * Declaration order fixes the ordinals 0 to 3 that PassPoiModel writes into a parcel.
         * Reordering or inserting constants changes how a stored ordinal decodes.
         */
        Nav, //悬浮指引
        UP, //上楼
        DOWN, //下楼
        SEARCH//开始搜索
    }


    /**
     * 返回一个新的空导航点
     *
     * @return 新的PassPoiModel
     */
    public PassPoiModel getPassPoiModel() {
        // The returned point is not added to passPoiModelList, so the caller must add it for it to
        // become part of the route.
        return new PassPoiModel();
    }

    /**
     * 是否可以导航
     * start != null && end != null 存在
     * LocationModel.checkUse() 是否可以正常使用
     *
     * @return 可否导航
     */
    public boolean isCanNav() {
        if (start == null || end == null) return false;
        if (!start.checkUse() || !end.checkUse()) return false;
        //同层：低于4层且恰有一个导航点，或跨楼且有导航点；跨层：有导航点
        if (start.floorNum == end.floor) {
            if (start.floorNum < 4 && passPoiModelList.size() == 1) {
                return true;
            }
            return start.build != end.build && passPoiModelList.size() > 0;
        }
        return passPoiModelList.size() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.start, flags);
        dest.writeParcelable(this.end, flags);
        // writeTypedList writes the list length and then each element through its own
        // writeToParcel.
        dest.writeTypedList(this.passPoiModelList);
    }

    protected NavModel(Parcel in) {
        this.start = in.readParcelable(LocationModel.class.getClassLoader());
        this.end = in.readParcelable(PoiModel.class.getClassLoader());
        // createTypedArrayList builds a new list through PassPoiModel.CREATOR, which replaces the
        // empty ArrayList the field initializer made before this body ran.
        this.passPoiModelList = in.createTypedArrayList(PassPoiModel.CREATOR);
    }

    public static final Parcelable.Creator<NavModel> CREATOR = new Parcelable.Creator<NavModel>() {
        @Override
        public NavModel createFromParcel(Parcel source) {
            return new NavModel(source);
        }

        @Override
        public NavModel[] newArray(int size) {
            return new NavModel[size];
        }
    };
}
