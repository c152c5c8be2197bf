/*
 * Declares multi-layout support: how many view types exist, which type fits a given position and
 * item, and which layout resource belongs to each type.
 */
package com.torsavia.org.base.refresh.superadapter;

import androidx.annotation.LayoutRes;

/**
 * 多布局支持，不支持Header footerView，如果要使用Header footerView请在addHeaderView
 * 和addFooterView之后调用，此种布局的Header footerView也不会自动适应StaggeredGridLayoutManager
 * 因为里面的View是异样的，每次都需要重写，这样还不如用GridLayoutManager，重写SpanSize方法来
 * 布局。
 */
public interface IMulItemViewType<T> {
    int getViewTypeCount();

    int getItemViewType(int position, T entity);

    @LayoutRes int getLayoutId(int viewType);
}
