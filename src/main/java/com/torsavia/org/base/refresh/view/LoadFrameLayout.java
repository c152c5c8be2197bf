/*
 * Frame that switches between one inflated content layout and an empty-state layout. The
 * constructor inflates and adds the empty view hidden; setContentView inflates content at index 0
 * so it sits beneath the empty view, and the two show methods flip the visibility of both.
 */
package com.torsavia.org.base.refresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.torsavia.org.R;

/**
 * 内容/空页面切换布局：setContentView 加入内容布局，showEmptyView/showContentView 切换显示。
 * 空页面（R.layout.layout_load_empty）含 R.id.refreshLayoutEmpty（可下拉刷新）、R.id.image、R.id.text。
 */
public class LoadFrameLayout extends FrameLayout {

    public View contentView;
    public View emptyView;

    public LoadFrameLayout(Context context) {
        this(context, null);
    }

    public LoadFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with attachToRoot false so it gets this frame's layout params, then added
        // explicitly.
        emptyView = LayoutInflater.from(context).inflate(R.layout.layout_load_empty, this, false);
        emptyView.setVisibility(GONE);
        addView(emptyView);
    }

    /**
     * 加入内容布局（替换之前的内容）
     */
    public void setContentView(int layoutId) {
        // Only the previous content is removed; the empty view stays.
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(contentView, 0);
    }

    public void showEmptyView() {
        // Works before setContentView has been called; then only the empty view changes.
        if (contentView != null) {
            contentView.setVisibility(GONE);
        }
        emptyView.setVisibility(VISIBLE);
    }

    public void showContentView() {
        emptyView.setVisibility(GONE);
        if (contentView != null) {
            contentView.setVisibility(VISIBLE);
        }
    }
}
