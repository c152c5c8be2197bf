/*
 * Pull-to-refresh view whose scrolling content is a GridView fixed at two columns, using the list
 * edge checks from PullToRefreshAdapterViewBase.
 */
package com.torsavia.org.base.circle.view.pulltorefresh.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.torsavia.org.base.circle.view.pulltorefresh.PullToRefreshAdapterViewBase;

/**
 * 可下拉刷新/上拉加载的两列网格
 */
public class PullToRefreshStaggeredGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshStaggeredGridView(Context context) {
        super(context);
    }

    public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context, attrs);
        // Gives the inner grid its own fixed id in place of the layout id carried in attrs, which
        // leaves that id to this outer view.
        gridView.setId(android.R.id.list);
        // A column count set in code overrides any numColumns given in attrs.
        gridView.setNumColumns(2);
        return gridView;
    }
}
