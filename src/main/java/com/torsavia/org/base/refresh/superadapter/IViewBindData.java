package com.torsavia.org.base.refresh.superadapter;

import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

/**
 *
 * define interface to bind new data
 */
interface IViewBindData<T, VH> {

    /**
     * onCreate 创建 viewHolder 前加载的布局
     *
     */
    VH onCreate(@Nullable View view, ViewGroup parent, int viewType);

    /**
     * 绑定数据
     *
     * @param holder
     * @param viewType
     * @param position
     * @param data
     */
    void onBind(VH holder, int viewType, int position, T data);
}
