package com.evvivo.samples.db;

/**
 * 数据包版本检查结果 (/check/checkUpdate)
 */
public class Version {
    // 0:已是最新  1:需要下载更新
    public int status;
    // 下载地址
    public String url;
    // 新的版本号
    public String updatVersion;

    /**
     * Fields start as 0 and null until they are filled in.
     */
    public Version() {
    }
}
