/*
 * Sets the status bar on Android 5.0 and above, either transparent with content drawn beneath it
 * or filled with a color; earlier versions are left untouched. compatTitleNoFitsSystemWindows
 * combines the transparent mode with StatusBarUtil's top padding so a title bar stays below the
 * status bar.
 */
package com.torsavia.org.base.circle.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏兼容处理（5.0及以上）
 */
public class StatusBarCompat {

    /**
     * 透明状态栏，内容延伸到状态栏下面（沉浸式）
     */
    public static void compat2(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag is cleared because setStatusBarColor takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and translucency off.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Lays content out under the status bar while keeping the insets stable.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 状态栏设为指定颜色
     *
     * @param colorId 颜色资源id
     */
    public static void compatByColorId(Activity activity, int colorId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // colorId must be a color resource id, not a color value.
        window.setStatusBarColor(activity.getResources().getColor(colorId));
    }

    /**
     * 透明状态栏，标题栏不使用fitsSystemWindows，而是加上状态栏高度的顶部内边距
     */
    public static void compatTitleNoFitsSystemWindows(Activity activity, View title) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        compat2(activity);
        // Padding is added on each call, so calling this twice on the same title doubles the
        // offset.
        StatusBarUtil.setPaddingSmart(activity, title);
    }
}
