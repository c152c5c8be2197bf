// Stand-in for SmartRefreshLayout 1.0.x (not served): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * The view shown below the content while pulling up and loading more.
 */
public interface RefreshFooter {

    View getView();

    SpinnerStyle getSpinnerStyle();

    /** Told by the layout each time its state changes, so the footer can show it. */
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
