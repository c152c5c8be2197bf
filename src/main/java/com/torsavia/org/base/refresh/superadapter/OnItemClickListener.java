/*
 * Callback for an item click that receives the view, its view type and its position.
 */
package com.torsavia.org.base.refresh.superadapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View v, int viewType, int position);
}
