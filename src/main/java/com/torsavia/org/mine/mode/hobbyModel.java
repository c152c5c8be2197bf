/*
 * Holds one interest tag parsed from server JSON; has marks whether the member picked the tag and
 * is the only field with a setter.
 */
package com.torsavia.org.mine.mode;

/**
 * 兴趣标签（api/hobby/getAllHobby），has表示会员已选，字段名与服务端JSON一致
 */
public class hobbyModel {

    //标签id
    public String hobbyId;
    //标签名称
    public String name;
    //是否已选
    public boolean has;

    public hobbyModel() {
    }

    public String getHobbyId() {
        return hobbyId;
    }

    public String getName() {
        return name;
    }

    public boolean isHas() {
        return has;
    }

    public void setHas(boolean has) {
        this.has = has;
    }
}
