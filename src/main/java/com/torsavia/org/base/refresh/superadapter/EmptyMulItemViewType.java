/*
 * Multi-type layout rule with two view types: a non-null entity maps to type 0 and the caller's
 * item layout, and a null entity maps to type 1 and the shared empty placeholder layout.
 */
package com.torsavia.org.base.refresh.superadapter;

import androidx.annotation.LayoutRes;

import com.torsavia.org.R;

/**
 * 带空数据占位的布局：有数据的项（viewType 0）用给定的布局；
 * 没有数据（entity 为 null，如没有数据时 getItemCount 返回 1）的项（viewType 1）显示空布局。
 */
public class EmptyMulItemViewType<T> implements IMulItemViewType<T> {

    private final int itemLayoutId;

    public EmptyMulItemViewType(@LayoutRes int itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position, T entity) {
        return entity == null ? 1 : 0;
    }

    @Override
    public int getLayoutId(int viewType) {
        return viewType == 1 ? R.layout.item_empty_default : itemLayoutId;
    }
}
