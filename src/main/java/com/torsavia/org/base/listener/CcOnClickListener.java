/*
 * Forwards a tap to onclick only when strictly more than getClickTimeOut() ms have passed since
 * the last forwarded tap. Dropped taps do not restart the wait; with the 1000 ms default, a tap at
 * +1000 ms is dropped and one at +1001 ms goes through.
 */
package com.torsavia.org.base.listener;

import android.view.View;

/**
 * 防止重复点击：距上次有效点击超过 getClickTimeOut() 毫秒才会回调 onclick
 */
public abstract class CcOnClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    /**
     * 两次点击的最小间隔(毫秒)，子类可重写
     */
    public int getClickTimeOut() {
        return 1000;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > getClickTimeOut()) {
            lastClickTime = now;
            onclick(v);
        }
    }

    public abstract void onclick(View v);
}
