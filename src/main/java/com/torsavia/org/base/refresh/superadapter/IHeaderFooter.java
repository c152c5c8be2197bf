/*
 * Declares package-private operations on one header view and one footer view: adding, removing
 * with a boolean result, getting, presence checks and position tests.
 */
package com.torsavia.org.base.refresh.superadapter;

import android.view.View;

/**
 * onHeader footerView 操作接口
 */
interface IHeaderFooter {

    void addHeaderView(View headerView);

    void addFooterView(View footerView);

    boolean removeHeaderView();

    boolean removeFooterView();

    View getHeaderView();

    View getFooterView();

    boolean hasHeaderView();

    boolean hasFooterView();

    boolean isHeaderView(int position);

    boolean isFooterView(int position);
}
