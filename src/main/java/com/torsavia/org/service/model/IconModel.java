/*
 * Describes one clinic service icon by drawable id, a type code and a display name.
 */
package com.torsavia.org.service.model;

/**
 * 门诊服务图标：图片资源、类型（ServiceAdapter.type_*）、名称
 */
public class IconModel {

    //图标资源id
    public int image;
    //类型
    public int type;
    //名称
    public String name;

    public IconModel(int image, int type, String name) {
        this.image = image;
        this.type = type;
        this.name = name;
    }
}
