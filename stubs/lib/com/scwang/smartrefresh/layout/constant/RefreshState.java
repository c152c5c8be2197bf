// Stand-in for SmartRefreshLayout 1.0.x (not served): only the members this app calls.
package com.scwang.smartrefresh.layout.constant;

/**
 * The states of a refresh layout, passed to its header and footer.
 */
public enum RefreshState {
    None,
    /**
     * The library has more states, such as RefreshFinish and LoadFinish.
     */
    PullDownToRefresh, ReleaseToRefresh, Refreshing,
    PullToUpLoad, ReleaseToLoad, Loading
}
