/*
 * Holds the version-check reply: a status code where 1 means a newer build exists, the release
 * notes and the download address of the new package.
 */
package com.torsavia.org.base.model;

/**
 * 应用版本检查结果 (/ver/version)，字段名与服务端JSON一致
 */
public class VisionModel {
    // 1:有新版本  其它:无需更新
    private int status;
    // 更新说明
    private String desc;
    // 新版本安装包地址
    private String url;

    public VisionModel() {
    }

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }
}
