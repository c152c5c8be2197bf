/*
 * Popup that closes when the user touches outside it and builds its contents through subclass
 * hooks. The constructor stores the content view, its context and the data list, sets up
 * outside-touch dismissal, then runs beforeInitWeNeedSomeParams, initViews, initEvents and init in
 * that order. Subclasses can rely on mContentView, context and mDatas in every hook. They cannot
 * rely on their own field initializers there, because Java runs those only after this super
 * constructor returns.
 */
package com.torsavia.org.base.circle.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 显示列表的PopupWindow基类：点击外部消失。
 * 构造时依次调用 beforeInitWeNeedSomeParams、initViews、initEvents、init。
 */
public abstract class BasePopupWindowForListView<T> extends PopupWindow {
    /**
     * 布局文件的最外层View
     */
    protected View mContentView;
    /**
     * Taken from the content view, so it is whatever context inflated that view.
     */
    protected Context context;
    /**
     * ListView的数据集
     */
    protected List<T> mDatas;

    public BasePopupWindowForListView(View contentView, int width, int height, boolean focusable, List<T> mDatas) {
        super(contentView, width, height, focusable);
        this.mContentView = contentView;
        this.context = contentView.getContext();
        this.mDatas = mDatas;

        // A transparent background is set together with outside touchability, so outside taps
        // reach the interceptor below without a visible frame being drawn.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTouchable(true);
        setOutsideTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE arrives because outside touches are enabled above; returning true
                // consumes it after dismissing, while every other action returns false so the
                // content views handle it as usual.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        // Called with no arguments, so the params array is empty here.
        beforeInitWeNeedSomeParams();
        initViews();
        initEvents();
        init();
    }

    protected abstract void beforeInitWeNeedSomeParams(Object... params);

    public abstract void initViews();

    public abstract void initEvents();

    public abstract void init();

    /**
     * Searches only inside the popup's content view, so subclasses can find their views from
     * initViews.
     */
    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }
}
