/*
 * Carries one news category as parsed from server JSON. Its setters return the same object, so the
 * name and URL can be set in a chain.
 */
package com.torsavia.org.info;

/**
 * 资讯分类（notice/getNoticeTypeName），Paper缓存，字段名与服务端JSON一致
 */
public class CategoryModel {

    //分类id
    public String cateId;
    //分类名称
    public String cateName;
    //分类页面地址
    public String url;

    public CategoryModel() {
    }

    public String getCateId() {
        return cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public CategoryModel setCateName(String cateName) {
        this.cateName = cateName;
        return this;
    }

    public CategoryModel setUrl(String url) {
        this.url = url;
        return this;
    }
}
