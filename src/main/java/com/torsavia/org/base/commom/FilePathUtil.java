/*
 * Builds absolute path strings for an app-private database under the context's internal files
 * directory. The file path reuses the directory path so the two always agree, and neither method
 * creates anything on disk.
 */
package com.torsavia.org.base.commom;

import android.content.Context;

import java.io.File;

/**
 * 应用内部文件路径
 */
public class FilePathUtil {

    // 科室/定位数据库文件名
    private static final String TORSAVIA_DB_NAME = "torsavia.db";

    /**
     * 科室数据库所在目录：<filesDir>/torsavia/db
     */
    public static String getTorsaviaDbDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "torsavia" + File.separator + "db";
    }

    /**
     * 科室数据库文件：<filesDir>/torsavia/db/torsavia.db
     */
    public static String getTorsaviaDbFilePath(Context context) {
        return getTorsaviaDbDir(context) + File.separator + TORSAVIA_DB_NAME;
    }
}
