/*
 * Small View helpers: adapting a layout to the screen through AutoUtils, and reading a view's
 * height.
 */
package com.torsavia.org.base.circle.util;

import android.view.View;

import com.zhy.autolayout.utils.AutoUtils;

/**
 * View相关工具类
 */
public class CcViewUtil {

    /**
     * 按屏幕适配缩放内容布局
     */
    public static void scaleContentView(View view) {
        AutoUtils.auto(view);
    }

    /**
     * 获取View的高度，还没有布局时先测量
     */
    public static int getViewHeight(View view) {
        // Height is 0 before layout, so a positive value is the real laid-out height.
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        // Measuring with no limits gives the natural size, which may differ from the final height
        // when the width limits wrapping.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }
}
