/*
 * Declares the two no-argument callbacks, onRefresh and onLoadMore, that a list listener
 * implements.
 */
package com.torsavia.org.base.circle.view.pla_listview;

public interface IXListViewListener {
	public void onRefresh();

	public void onLoadMore();
}
