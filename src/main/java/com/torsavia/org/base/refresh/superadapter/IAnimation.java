/*
 * Declares load-animation control for a RecyclerView adapter. Animation can be turned on with a
 * default setup or with a given duration and BaseAnimation, turned off, applied to each bound
 * ViewHolder, or limited to a single run.
 */
package com.torsavia.org.base.refresh.superadapter;

import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.org.base.refresh.superadapter.animation.BaseAnimation;

interface IAnimation {
    /**
     * 开启加载动画
     */
    void enableLoadAnimation();

    /**
     * 开启加载动画
     */
    void enableLoadAnimation(long duration, BaseAnimation anim);

    /**
     * 取消加载动画
     */
    void cancelLoadAnimation();

    /**
     * 为每一个ViewHolder设置动画，在onBindViewHolder中调用
     *
     * @param viewHolder viewHolder
     */
    void addLoadAnimation(RecyclerView.ViewHolder viewHolder);

    /**
     * 是否只执行一次动画
     *
     * @param once
     */
    void setOnlyOnce(boolean once);
}
