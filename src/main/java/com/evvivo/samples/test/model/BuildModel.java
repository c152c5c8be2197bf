package com.evvivo.samples.test.model;

/**
 * 建筑信息 (StoreModel.buildModel 的类型)
 */
public class BuildModel {
}
