/*
 * Finds a child view by id inside a given view and returns it as the type the caller expects.
 */
package com.torsavia.org.mine.utils;

import android.view.View;

/**
 * 在指定View中查找子控件
 */
public class ViewFindUtils {

    public static <T extends View> T find(View view, int id) {
        return view.findViewById(id);
    }
}
