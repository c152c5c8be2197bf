/*
 * Subclasses the SmartRefresh classic header only to narrow setSpinnerStyle's return type, so
 * chained setup keeps this type; all behaviour is the parent's.
 */
package com.torsavia.org.base.refresh.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 * 列表下拉刷新使用的头部
 */
public class CcClassicsHeader extends ClassicsHeader {

    public CcClassicsHeader(Context context) {
        super(context);
    }

    public CcClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CcClassicsHeader setSpinnerStyle(SpinnerStyle style) {
        super.setSpinnerStyle(style);
        return this;
    }
}
