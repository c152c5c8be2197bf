/*
 * Wraps an item view for both adapter paths and caches child views by id, so repeated binds of the
 * same holder skip the view-tree search. Each setter looks up a child, applies one change and
 * returns the holder so calls can be chained; the image-by-URL setters pass the url and view to
 * CcImageLoaderUtil's display.
 */
package com.torsavia.org.base.refresh.superadapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.org.base.circle.util.CcImageLoaderUtil;

/**
 * SuperAdapter 的 ViewHolder，RecyclerView 和 ListView/GridView 共用；设置方法可链式调用
 */
public class SuperViewHolder extends RecyclerView.ViewHolder {

    /**
     * Only views that were found are stored here, keyed by view id.
     */
    private final SparseArray<View> childViews = new SparseArray<>();

    public SuperViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 查找itemView中的控件（有缓存）
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View view = childViews.get(id);
        if (view == null) {
            // A missing id is not cached, so it is searched again on the next call and null is
            // returned each time.
            view = itemView.findViewById(id);
            if (view != null) {
                childViews.put(id, view);
            }
        }
        // The cast is unchecked: the type the caller expects must match the real view, or a
        // ClassCastException appears at the caller's assignment.
        return (T) view;
    }

    public SuperViewHolder setText(int viewId, CharSequence text) {
        TextView view = findViewById(viewId);
        // The id must exist in this item view; otherwise view is null and this call throws.
        view.setText(text);
        return this;
    }

    public SuperViewHolder setImageResource(int viewId, int imgResId) {
        ImageView view = findViewById(viewId);
        view.setImageResource(imgResId);
        return this;
    }

    public SuperViewHolder setVisibility(int viewId, int visibility) {
        View view = findViewById(viewId);
        view.setVisibility(visibility);
        return this;
    }

    public SuperViewHolder setViewVisible(int viewId, int visibility) {
        return setVisibility(viewId, visibility);
    }

    /**
     * 加载网络图片
     */
    public SuperViewHolder setImageByUrl(int viewId, String url) {
        ImageView view = findViewById(viewId);
        CcImageLoaderUtil.getIns(itemView.getContext()).display(url, view);
        return this;
    }

    /**
     * 加载网络图片
     *
     * @param defaultPic 加载中、地址为空、加载失败时显示的图片
     */
    public SuperViewHolder setImageByUrl(int viewId, String url, int defaultPic) {
        ImageView view = findViewById(viewId);
        CcImageLoaderUtil.getIns(itemView.getContext()).display(url, view, defaultPic);
        return this;
    }
}
