/*
 * Error-level logging under a fixed or given tag; String.valueOf prints a null message as the word
 * null.
 */
package com.torsavia.org.base.util;

import android.util.Log;

/**
 * 日志工具
 */
public class XLogUtil {

    private static final String TAG = "torsavia";

    public static void E(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
