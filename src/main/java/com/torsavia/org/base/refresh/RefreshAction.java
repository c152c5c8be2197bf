package com.torsavia.org.base.refresh;

/**
 * 刷新行为
 */
public class RefreshAction<T> {
}
