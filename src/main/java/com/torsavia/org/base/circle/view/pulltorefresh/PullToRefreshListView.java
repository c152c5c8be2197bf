/*
 * Pull-to-refresh view whose scrolling content is a ListView; the edge checks and setAdapter come
 * from PullToRefreshAdapterViewBase.
 */
package com.torsavia.org.base.circle.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新/上拉加载的ListView
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The layout's attrs are passed to the inner ListView, so list attributes written in XML
        // apply to it.
        ListView listView = new ListView(context, attrs);
        // 内部列表使用自己的id，布局中的id留给外层
        listView.setId(android.R.id.list);
        return listView;
    }
}
