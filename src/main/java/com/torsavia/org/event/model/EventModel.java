/*
 * Event list item with public fields and getters: name, image address, start and end dates as
 * yyyy-MM-dd strings, a running flag and the address of the detail page.
 */
package com.torsavia.org.event.model;

/**
 * 活动列表项（api/activity/...），字段名与服务端JSON一致
 */
public class EventModel {

    //活动名称
    public String proName;
    //活动图片
    public String imgUrl;
    //开始时间 yyyy-MM-dd
    public String startTime;
    //结束时间 yyyy-MM-dd
    public String endTime;
    //是否进行中
    public boolean running;
    //活动详情地址
    public String linkUrl;

    public EventModel() {
    }

    public String getProName() {
        return proName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public boolean isRunning() {
        return running;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
