// Stand-in for AutoLayout (com.zhy.autolayout, not served): only the members this app calls.
package com.zhy.autolayout.utils;

import android.view.View;

/**
 * AutoLayout scales sizes by screen size / design size. Here the design size is the screen
 * (the app's layouts are written in dp), so the scale is 1: views keep their sizes and a
 * design value is returned as it is.
 */
public class AutoUtils {

    private AutoUtils() {
    }

    /** Scales the view's size, margins, padding and text size: unchanged at scale 1. */
    public static void auto(View view) {
        autoSize(view);
    }

    /** Scales the view's size: unchanged at scale 1. */
    public static void autoSize(View view) {
    }

    /** A design height in px converted to this screen. */
    public static int getPercentHeightSize(int val) {
        return val;
    }
}
