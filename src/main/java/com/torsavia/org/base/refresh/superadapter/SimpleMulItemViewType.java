/*
 * Base class for single-layout lists: it fixes the view type count at 1 and leaves getItemViewType
 * and getLayoutId to subclasses.
 */
package com.torsavia.org.base.refresh.superadapter;

/**
 * 普通的简单布局直接继承此类，不用Header footerView的布局，请继承SuperAdapter
 * SuperAdapter默认是支持Header footerView，并且会自动适应布局格式。
 */
public abstract class SimpleMulItemViewType<T> implements IMulItemViewType<T> {
    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
