// Stand-in for SmartRefreshLayout 1.0.x (not served): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * The refresh layout as the app's code sees it (the view in the layouts is SmartRefreshLayout).
 */
public interface RefreshLayout {

    RefreshLayout setEnableRefresh(boolean enable);

    /** Background of the header and footer (first colour). */
    RefreshLayout setPrimaryColorsId(int... colorIds);

    RefreshLayout setEnableLoadmore(boolean enable);

    RefreshLayout setEnableNestedScroll(boolean enable);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener);

    RefreshLayout setRefreshHeader(RefreshHeader header);

    RefreshLayout setRefreshFooter(RefreshFooter footer);

    /** Starts a refresh as a pull-down would; false when refresh is disabled or one is running. */
    boolean autoRefresh();

    /** Starts a load-more as a pull-up would; false when load-more is disabled or one is running. */
    boolean autoLoadmore();

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadmore(int delayed);

    boolean isRefreshing();

    boolean isLoading();
}
