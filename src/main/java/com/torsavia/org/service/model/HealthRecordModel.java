/*
 * Names one health record category in a list that is built locally.
 */
package com.torsavia.org.service.model;

/**
 * 健康档案分类（本地列表）
 */
public class HealthRecordModel {

    //分类名称
    public String name;

    public HealthRecordModel(String name) {
        this.name = name;
    }
}
