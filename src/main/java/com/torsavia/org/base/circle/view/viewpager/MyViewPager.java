/*
 * ViewPager whose swipe paging can be switched off by setNoScroll(true). Both touch hooks then
 * return false, so the pager neither intercepts nor handles drags, and child views still receive
 * their touches.
 */
package com.torsavia.org.base.circle.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可禁止左右滑动的ViewPager
 */
public class MyViewPager extends ViewPager {

    private boolean noScroll = false;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param noScroll true 时不能滑动切换页面（仍可用setCurrentItem切换）
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the touch to parent views and skips the pager's own drag
        // handling.
        if (noScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without interception, taps and drags reach the page contents.
        if (noScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
