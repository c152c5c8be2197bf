/*
 * Fits the pull-to-refresh base to AbsListView content by reading scroll positions to decide
 * whether the list sits at its top or bottom edge. While intercepting moves, the base class calls
 * isReadyForPullStart and isReadyForPullEnd and starts a pull only when the matching check returns
 * true.
 */
package com.torsavia.org.base.circle.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * 可刷新View为列表（AbsListView）时的基类
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    @Override
    protected boolean isReadyForPullStart() {
        T list = getRefreshableView();
        // An empty list counts as being at both edges, so pulling works before any data is loaded.
        if (list.getCount() == 0) {
            return true;
        }
        if (list.getFirstVisiblePosition() > 0) {
            return false;
        }
        // Position 0 is visible; it is at the top only if its top edge is not above the top
        // padding. For example, top 0 with padding 0 is ready, while top -5 is still scrolled.
        View first = list.getChildAt(0);
        return first == null || first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T list = getRefreshableView();
        int count = list.getCount();
        if (count == 0) {
            return true;
        }
        // The last item not being visible yet means there is more content below.
        if (list.getLastVisiblePosition() < count - 1) {
            return false;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // The last child must end at or above the bottom padding; a partly hidden last row blocks
        // the pull.
        return last == null || last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
