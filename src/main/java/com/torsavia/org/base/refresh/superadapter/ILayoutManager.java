package com.torsavia.org.base.refresh.superadapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * hasLayoutManager lets callers check for a LayoutManager before calling getLayoutManager.
 */
interface ILayoutManager{
        /**
         * 控制 RecyclerView的LayoutManager, 使 Header footerView 的Span 占据全部独自一行。
         */
         boolean hasLayoutManager();

        /**
         * 获取RecyclerView的LayoutManager.
         */
         RecyclerView.LayoutManager getLayoutManager();
    }
