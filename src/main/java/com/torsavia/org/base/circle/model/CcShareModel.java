/*
 * Serializable share payload of image URL, title, detail text, rt and link; the title and detail
 * getters cut long text and replace empty text with a fixed default phrase.
 */
package com.torsavia.org.base.circle.model;

import java.io.Serializable;

public class CcShareModel implements Serializable {

    //分享图片
    private String picUrl;
    //分享内容
    private String shareDetail;
    //分享标题
    private String shareTitle;
    private String rt;
    private String url;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getShareTitle() {
        // Text over 30 characters returns its first 29, so a 35-character title yields 29
        // characters, while exactly 30 comes back whole and empty gives the default; the field
        // must be set first, since length() is called on it.
        return shareTitle.length() > 0 && shareTitle.length() > 30 ? shareTitle.substring(0, 29) : shareTitle.length() == 0 ? "每个宝宝都是大明星" : shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDetail() {
        return shareDetail.length() > 0 && shareDetail.length() > 30 ? shareDetail.substring(0, 29) : shareDetail.length() == 0 ? "每个宝宝都是大明星" : shareDetail;
    }

    public void setShareDetail(String shareDetail) {
        this.shareDetail = shareDetail;
    }

    public String getRt() {
        return rt;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
