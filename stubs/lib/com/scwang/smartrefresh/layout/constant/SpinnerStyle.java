// Stand-in for SmartRefreshLayout 1.0.x (not served): only the members this app calls.
package com.scwang.smartrefresh.layout.constant;

/**
 * How a header or footer moves with the content. The stand-in keeps the value; every style
 * moves with the content.
 */
public enum SpinnerStyle {
    /**
     * The library also has FixedBehind, FixedFront and MatchLayout.
     */
    Translate, Scale
}
