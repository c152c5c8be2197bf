/*
 * Feeds DiffUtil an old and a new list and compares entries only with equals, so an item counts as
 * unchanged exactly when it counts as the same item. SuperAdapter.diff reads the new list back
 * through getNewData after the diff is computed.
 */
package com.torsavia.org.base.refresh.superadapter;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * 新旧数据的比较（用 equals 判断是否同一项、内容是否相同），供 CRUD.diff 使用
 */
public class DefaultDiffCallback<T> extends DiffUtil.Callback {

    private final List<T> oldData;
    private final List<T> newData;

    public DefaultDiffCallback(List<T> oldData, List<T> newData) {
        this.oldData = oldData;
        this.newData = newData;
    }

    public List<T> getNewData() {
        return newData;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so diffing null against three items reports three
        // insertions.
        return oldData == null ? 0 : oldData.size();
    }

    @Override
    public int getNewListSize() {
        return newData == null ? 0 : newData.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        T oldItem = oldData.get(oldItemPosition);
        T newItem = newData.get(newItemPosition);
        // Two nulls match each other; a null never matches a non-null item.
        return oldItem == null ? newItem == null : oldItem.equals(newItem);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return areItemsTheSame(oldItemPosition, newItemPosition);
    }
}
