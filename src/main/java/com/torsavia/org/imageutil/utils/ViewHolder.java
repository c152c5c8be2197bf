/*
 * Wraps one inflated item layout and caches its child views by id, so adapter rows can be recycled
 * without inflating or searching again; it also fills image views in a chainable way.
 */
package com.torsavia.org.imageutil.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torsavia.org.base.circle.app.CcImageLoader;

/**
 * 图片选择网格的ViewHolder
 */
public class ViewHolder {
    private final SparseArray<View> mViews;
    private View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.mViews = new SparseArray<View>();
        // Inflated without attaching to the parent, since an adapter must return a detached view;
        // storing the holder as the tag lets get recover it from a recycled view.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder对象，convertView为空时新建
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(context, parent, layoutId);
        } else {
            // A non-null convertView is assumed to have been made by this class, because its tag
            // is cast straight to ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 通过控件的Id获取控件，没有则加入views
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // Only found views are useful in the cache; an id that is not in the layout is cached as
        // null and searched again on every call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: the caller's target type must match the real view class.
        return (T) view;
    }

    /**
     * 为ImageView设置图片资源
     */
    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    /**
     * 为ImageView设置本地图片（文件路径）
     */
    public ViewHolder setImageByUrl(int viewId, String path) {
        CcImageLoader.getInstance(3, CcImageLoader.Type.LIFO).loadImage(path, getView(viewId));
        return this;
    }
}
