/*
 * Null-and-blank checks for strings and lists, a picture-extension test, and number parsing passed
 * through to MessageDialog. The two-argument checkNotEmpty also tells the user with a short Toast
 * when the check fails.
 */
package com.torsavia.org.base.circle.util;

import android.widget.Toast;

import com.torsavia.org.base.activity.CirCleApplication;
import com.torsavia.org.search.dialog.MessageDialog;

import java.util.List;

/**
 * 字符串相关工具类
 */
public class CcStringUtil {

    /**
     * 字符串不为null且去掉空格后不为空
     */
    public static boolean checkNotEmpty(String str) {
        // trim makes whitespace-only strings count as empty, so "  " gives false.
        return str != null && str.trim().length() > 0;
    }

    /**
     * 字符串不为空时返回true，为空时提示msg并返回false
     */
    public static boolean checkNotEmpty(String str, String msg) {
        if (checkNotEmpty(str)) {
            return true;
        }
        // Uses the application context from CirCleApplication.getIns(); as with any Toast, the
        // call needs a thread with a Looper.
        Toast.makeText(CirCleApplication.getIns(), msg, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * 集合不为null且有数据
     */
    public static boolean checkListNotEmpty(List<?> list) {
        return list != null && list.size() > 0;
    }

    /**
     * 字符串为空时返回默认值
     */
    public static String getStr(String str, String defaultValue) {
        // Blank strings such as " " also get the default.
        return checkNotEmpty(str) ? str : defaultValue;
    }

    /**
     * 根据后缀判断是否是图片文件
     */
    public static boolean checkIsPicture(String path) {
        if (!checkNotEmpty(path)) {
            return false;
        }
        // Lowercasing makes the match case-insensitive, so "IMG.JPG" counts as a picture; only the
        // name's ending is checked, not the content.
        String name = path.toLowerCase();
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                || name.endsWith(".gif") || name.endsWith(".bmp");
    }

    /**
     * The parsing rules live in MessageDialog; these three methods only delegate to it.
     */
    public static boolean isNumber(CharSequence cs) {
        return MessageDialog.isNumber(cs);
    }

    public static int toInt(Object object) {
        return MessageDialog.toInt(object);
    }

    public static int toInt(String object, int defaultValue) {
        return MessageDialog.toInt(object, defaultValue);
    }
}
