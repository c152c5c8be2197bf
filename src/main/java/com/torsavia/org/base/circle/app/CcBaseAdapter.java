/*
 * Backs a ListView with a generic in-memory list that update, refresh and loadMore replace or
 * extend, each notifying the view when they change it. getView gets a CcViewHolder for the row,
 * reusing the holder stored on a recycled row, using the layout from getItemLayoutId or the view
 * from getView(position, item). It then hands that holder and the item to the subclass's convert
 * to bind the data. Subclasses may override those two methods to vary rows per item; the edit and
 * id methods are empty defaults.
 */
package com.torsavia.org.base.circle.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torsavia.org.BaseInterface;
import com.torsavia.org.BaseInterfaceImpl;
import com.torsavia.org.base.commom.CommomUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView的基础适配器，自定义的BaseAdapter适配器
 */
public abstract class CcBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;

    /**
     * Zero means "no layout": CcViewHolder then uses the view returned by getView(position, item)
     * instead of inflating.
     */
    protected int mItemLayoutId = 0;//布局文件 --控件ID
    protected CommomUtil commomUtil;

    protected BaseInterface baseInterface;


    /**
     * Uses this one row layout for every position unless getItemLayoutId is overridden.
     */
    public CcBaseAdapter(Context context, int mItemLayoutId, CommomUtil commomUtil) {
        baseInterface = new BaseInterfaceImpl();
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.commomUtil = commomUtil;
        mDatas = new ArrayList<>();
        this.mItemLayoutId = mItemLayoutId;

    }

    /**
     * 获取数据集合的函数
     *
     * @return
     */
    public List<T> getmDatas() {
        return mDatas;
    }

    public List<T> getList() {
        return mDatas;
    }

    /**
     * Leaves mItemLayoutId at 0, so rows must come from an overridden getItemLayoutId or
     * getView(position, item).
     */
    public CcBaseAdapter(Context context, CommomUtil commomUtil) {
        baseInterface = new BaseInterfaceImpl();
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.commomUtil = commomUtil;
        mDatas = new ArrayList<>();
    }

    public void clear() {
        mDatas.clear();
        this.notifyDataSetChanged();
        this.notifyDataSetInvalidated();
    }

    /**
     * Returns the constant "0" here; the list contents are not consulted.
     */
    public String getLastId() {
        return "0";
    }

    public String getFirstId() {
        return "0";
    }

    /**
     * Replaces the whole list; a null argument leaves the adapter empty and still notifies.
     */
    public void update(List<T> datas) {
        mDatas.clear();
        if (datas != null)
            mDatas.addAll(datas);
        this.notifyDataSetChanged();
        this.notifyDataSetInvalidated();
    }

    /**
     * Unlike update, a null list keeps the current data and sends no notification.
     */
    public void refresh(List<T> datas) {
        if (datas != null) {
            this.update(datas);
        }
    }

    /**
     * Appends to the end; a null or empty list changes nothing and sends no notification.
     */
    public void loadMore(List<T> datas) {
        if (datas != null && datas.size() > 0) {
            this.mDatas.addAll(datas);
            this.notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions give null, e.g. 3 items and position 5 returns null.
        return mDatas.size() > 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The layout id and custom view are computed on every call, but only a new row
        // (convertView null) uses them; a recycled row keeps whatever layout it was first built
        // with.
        final CcViewHolder viewHolder = CcViewHolder.get(mContext, convertView, parent, this.getItemLayoutId(position, this.getItem(position)), position, this.getView(position, this.getItem(position)));
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();

    }

    protected View getView(int position, T item) {
        return null;
    }

    protected int getItemLayoutId(int position, T item) {
        return mItemLayoutId;
    }

    public abstract void convert(CcViewHolder helper, T item);

    /**
     * Passing false clears edit state through the clearEdit hook; true leaves it unchanged.
     */
    public void openEdit(Boolean isAdmin) {
        if (!isAdmin) {
            clearEdit();
        }
    }

    public void clearEdit() {

    }

    public List<T> getEditList() {
        return null;
    }

}
