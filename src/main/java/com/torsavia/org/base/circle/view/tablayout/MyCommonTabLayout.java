/*
 * Subclass of the tab library's CommonTabLayout that only forwards the three standard view
 * constructors, giving the app its own type to use in layouts.
 */
package com.torsavia.org.base.circle.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.CommonTabLayout;

/**
 * 应用使用的CommonTabLayout
 */
public class MyCommonTabLayout extends CommonTabLayout {

    public MyCommonTabLayout(Context context) {
        super(context);
    }

    public MyCommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
