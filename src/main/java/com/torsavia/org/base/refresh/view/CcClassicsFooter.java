/*
 * Subclasses the SmartRefresh classic footer only to narrow setSpinnerStyle's return type, so
 * chained setup keeps this type; all behaviour is the parent's.
 */
package com.torsavia.org.base.refresh.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

/**
 * 列表上拉加载使用的底部
 */
public class CcClassicsFooter extends ClassicsFooter {

    public CcClassicsFooter(Context context) {
        super(context);
    }

    public CcClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CcClassicsFooter setSpinnerStyle(SpinnerStyle style) {
        super.setSpinnerStyle(style);
        return this;
    }
}
