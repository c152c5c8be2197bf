/*
 * Lets a paged loader report each load's outcome back to its owner.
 */
package com.torsavia.org.base.listener;

/**
 * 分页加载结果回调：成功时传回本页条数，失败时回滚页码
 */
public interface OnPageChangedListener {

    void setOnPageChangeSuccess(int size);

    void setOnPageChangeFail();
}
