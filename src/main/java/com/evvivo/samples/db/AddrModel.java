/*
 * Field-for-field holder of one blue_info row, matching the columns StepDBHelper creates: beacon
 * identifiers, x/y position, type, store id, and text, image and category columns.
 */
package com.evvivo.samples.db;

/**
 * blue_info 表的一行 (StepDBManager 读写)
 */
public class AddrModel {
    public int b_id;
    public String remark;
    public String b_mac;
    public String b_uuid;
    public String b_major;
    public String b_minor;
    public int x;
    public int y;
    public int type;
    public int store_id;
    public String address;
    public String desc1;
    public String desc2;
    public String desc3;
    public String phone;
    public String background;
    public String logo;
    public String cate_name;
    public String cate1;
    public String cate2;
    public String cate3;
}
