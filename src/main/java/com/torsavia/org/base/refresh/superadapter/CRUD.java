/*
 * Declares list changes on typed items: adding at an index or at the end, removing by index, by
 * item or in bulk, replacing and setting, retaining, clearing, membership checks, and a diff
 * driven by a DefaultDiffCallback. Being package-private, it can only be implemented or used
 * inside this package.
 */
package com.torsavia.org.base.refresh.superadapter;

import java.util.List;

interface CRUD<T> {
    // 增加
    @Deprecated
    void insert(int position, T item);

    void add(int position, T data);

    void add(T data);

    void addAll(int position, List<T> datas);

    void addAll(List<T> datas);

    // 移除
    void remove(int position);

    void remove(T data);

    void removeAll(List<T> items);

    // 改变
    void replaceFromStart(List<T> data, int replaceFrom);

    void set(int position, T data);

    void set(T oldData, T newData);

    void replaceAll(List<T> data);

    // 修改
    void retainAll(List<T> items);

    void clear();

    // 查找
    boolean contains(T item);

    boolean containsAll(List<T> items);

    //diff
    void diff(DefaultDiffCallback<T> callback);
}
