/*
 * Carries one news list entry as parsed from server JSON: title, summary, image address and
 * details page address, read through getters.
 */
package com.torsavia.org.info;

/**
 * 资讯列表项（notice/getNoticeByType），字段名与服务端JSON一致
 */
public class InfoModel {

    //标题
    public String title;
    //简介
    public String content;
    //图片
    public String imgUrl;
    //详情地址
    public String detailsUrl;

    public InfoModel() {
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }
}
