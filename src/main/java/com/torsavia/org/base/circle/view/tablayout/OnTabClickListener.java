/*
 * Declares one callback method that receives the int position of a clicked tab.
 */
package com.torsavia.org.base.circle.view.tablayout;

public interface OnTabClickListener {
    void onTabClick(int position);
}
