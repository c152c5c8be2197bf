/*
 * Holds one list row. It is created once per new row, stored as that row's tag, and fetched back
 * by get when the ListView recycles the row, with only its position updated. Child views are found
 * by id on first use and cached. Most setters look up a child, do nothing if it is absent, make it
 * VISIBLE, apply the value and return this, so calls can be chained. Image setters pass remote or
 * local paths to ImageUtil for loading.
 */
package com.torsavia.org.base.circle.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavia.org.base.circle.view.textview.BigTextView;
import com.zhy.autolayout.utils.AutoUtils;

import qqkj.qqkj_library.imageload.ImageUtil;

/**
 * ViewHolder
 */
public class CcViewHolder {
    /**
     * Maps view id to the found child; only successful lookups are stored, so a missing id is
     * searched for again on every call.
     */
    private final SparseArray<View> mViews;
    public int mPosition = 0;
    private Context context;
    private View mConvertView;

    /**
     * A non-zero layoutId wins and is inflated; with 0 the supplied convertView is used as-is.
     */
    private CcViewHolder(Context context, ViewGroup parent, int layoutId,
                         int position, View convertView) {
        this.context = context;
        mPosition = position;
        this.mViews = new SparseArray<View>();
        if (layoutId != 0) {
            mConvertView = LayoutInflater.from(context).inflate(layoutId,
                    parent, false);
        } else if (convertView != null) {
            mConvertView = convertView;
        }
        if (mConvertView != null) {
            // Sizing is applied once, at creation; recycled rows reuse the holder and are not
            // sized again.
            AutoUtils.autoSize(mConvertView);
        }
        // setTag
        mConvertView.setTag(this);
    }

    /**
     * 设置控件的大小
     *
     * @param width
     * @param height
     * @param viewId
     */
    public void setViewSize(Integer width, Integer height, int viewId) {
        // A null width or height keeps the current value, e.g. setViewSize(200, null, id) changes
        // only the width, in pixels.
        View view = getView(viewId);
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (width != null) {
                layoutParams.width = width;
            }
            if (height != null) {
                layoutParams.height = height;
            }
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * 拿到一个ViewHolder对象
     *
     * @param context
     * @param convertView
     * @param parent
     * @param layoutId
     * @param position
     * @param view
     * @return
     */
    public static CcViewHolder get(Context context, View convertView,
                                   ViewGroup parent, int layoutId, int position, View view) {
        CcViewHolder holder;
        // Only a null convertView builds a new holder; otherwise the row's tag must be a
        // CcViewHolder, and layoutId and view are ignored.
        if (convertView == null) {
            holder = new CcViewHolder(context, parent, layoutId, position, view);
        } else {
            holder = (CcViewHolder) convertView.getTag();
            // Keeps the stored position current for a row now showing a different item.
            holder.mPosition = position;
        }
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 通过控件的Id获取对于的控件，如果没有则加入views
     *
     * @param viewId
     * @return
     */
    public <T extends View> T getView(int viewId) {

        // The returned type is cast unchecked, so asking for the wrong view class fails with
        // ClassCastException where the result is assigned.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            if (view != null) {
                mViews.put(viewId, view);
            }
        }
        return (T) view;
    }

    /**
     * 设置控件是否可见
     *
     * @param viewId
     * @param visible
     * @return
     */
    public CcViewHolder setViewVisible(int viewId, int visible) {
        // Unlike the content setters, this one and the listener and size setters do not force the
        // view VISIBLE.
        final View view = getView(viewId);
        if (view != null) {
            view.setVisibility(visible);
        }
        return this;
    }

    /**
     * 设置控件点击事件
     *
     * @param viewId
     * @param listener
     * @return
     */
    public CcViewHolder setViewOnclickListener(int viewId,
                                               View.OnClickListener listener) {
        final View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 为TextView设置字符串
     *
     * @param viewId
     * @param text
     * @return
     */
    public CcViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
        return this;
    }

    /**
     * The int goes to TextView.setTextColor(int), which expects a packed color value, not a color
     * resource id.
     */
    public CcViewHolder setTextColor(int viewId, int id) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setTextColor(id);
        }
        return this;
    }

    /**
     * 为TextView设置字符串
     *
     * @param viewId
     * @param text
     * @return
     */
    public CcViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
        return this;
    }

    public CcViewHolder setBigText(int viewId, String text) {
        BigTextView view = getView(viewId);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setTexts(text);
        }
        return this;
    }

    /**
     * @param view_id
     * @param imgId
     *            设置控件的图片
     */

    public CcViewHolder setImageResource(int view_id, int imgId) {
        ImageView view = getView(view_id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(imgId);
        }
        return this;

    }

    /**
     * 设置view的背景
     *
     * @param view_id
     * @param imgId
     * @return
     */
    public CcViewHolder setViewBackgroundResoure(int view_id, int imgId) {
        View view = getView(view_id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setBackgroundResource(imgId);
        }
        return this;

    }

    /**
     * 为ImageView设置图片
     *
     * @param viewId
     * @param bm
     * @return
     */
    public CcViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = getView(viewId);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setImageBitmap(bm);
        }
        return this;
    }

    /**
     * 为ImageView设置图片,网络图片
     */
    public CcViewHolder setImageByUrl(int view_id, String url_path) {
        ImageView view = getView(view_id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            // The view is made visible before loading starts; the ImageUtil singleton does the
            // loading.
            ImageUtil.getIns()._load_http_image_none(url_path, view);
        }
        return this;
    }

    public CcViewHolder setImageByUrl(int view_id, String url_path,
                                      int defaultPic) {
        ImageView view = getView(view_id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            ImageUtil.getIns()._load_http_image_none(url_path, view, defaultPic);
        }
        return this;
    }

    /* 设置Button的字体 */
    public CcViewHolder setButton(int view_id, String str_text) {
        Button button = getView(view_id);
        if (button != null) {
            button.setVisibility(View.VISIBLE);
            button.setText(str_text);
        }
        return this;
    }

    /* Button的字体，底部背景，是否改变底部背景 */
    public CcViewHolder setButton(int view_id, String str_text, int bgId,
                                  boolean ifChange) {
        // With ifChange true bgId is always applied, and 0 then removes the background; with false
        // only a non-zero bgId is applied.
        Button button = getView(view_id);
        if (button != null) {
            button.setVisibility(View.VISIBLE);
            button.setText(str_text);
            if (ifChange) {
                button.setBackgroundResource(bgId);
            } else {
                if (bgId != 0) {
                    button.setBackgroundResource(bgId);
                }
            }
        }
        return this;
    }

    /* 设置Button的字体、字体颜色、底部背景、是否改变底部背景 */
    public CcViewHolder setButton(int view_id, String str_text,
                                  int nTextColorId, int bgId, boolean ifChange) {
        Button button = getView(view_id);
        if (button != null) {
            button.setVisibility(View.VISIBLE);
            button.setText(str_text);
            // Like setTextColor, this takes a color value rather than a resource id.
            button.setTextColor(nTextColorId);
            if (ifChange) {
                button.setBackgroundResource(bgId);
            } else {
                if (bgId != 0) {
                    button.setBackgroundResource(bgId);
                }
            }
        }
        return this;
    }

    /**
     * 为ImageView设置图片,本地图片
     */
    public CcViewHolder setImageByLocalUrl(int view_id, String url_path) {
        ImageView view = getView(view_id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            // Same as setImageByUrl, but loads from a local storage path through ImageUtil.
            ImageUtil.getIns()._load_sdcard_image_none(url_path, view);
        }
        return this;
    }

    /**
     * 为ImageView设置图片,本地图片
     */
    public CcViewHolder setImageByLocalUrl(int view_id, String url_path,
                                           int defaultPic) {
        ImageView view = getView(view_id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            ImageUtil.getIns()._load_sdcard_image_none(url_path, view,
                    defaultPic);
        }
        return this;
    }

    /**
     * The position most recently assigned by the constructor or by get.
     */
    public int getPosition() {
        return mPosition;
    }

}
