/*
 * Describes one picture under edit by its source path, rotation and cropped result, and can be
 * serialized or cloned.
 */
package com.torsavia.org.imageutil.edit.model;

import java.io.Serializable;

/**
 * 图片编辑项：原图路径、旋转角度、裁剪结果
 */
public class EditModel implements Serializable, Cloneable {

    //原图路径
    public String picPath;
    //旋转角度
    public int rote;
    //裁剪后图片路径
    public String cutPath;
    //是否已裁剪
    public boolean isCut;

    public EditModel() {
    }

    public void setCut(String cutPath, boolean isCut) {
        this.cutPath = cutPath;
        this.isCut = isCut;
    }

    /**
     * This is a shallow copy, but every field is a String or a primitive, so the copy's fields can
     * be reassigned without touching the source.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
