/*
 * Callback for an item long click that receives the view, its view type and its position.
 */
package com.torsavia.org.base.refresh.superadapter;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View v, int viewType, int position);
}
