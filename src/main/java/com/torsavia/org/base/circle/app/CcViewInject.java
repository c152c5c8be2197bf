/*
 * Shows short toasts through the application context from CirCleApplication.getIns, so callers
 * need no activity, only an application that has already been created.
 */
package com.torsavia.org.base.circle.app;

import android.widget.Toast;

import com.torsavia.org.base.activity.CirCleApplication;

/**
 * 全局提示，使用应用上下文，任何界面都可以调用
 */
public class CcViewInject {

    public static void toast(String msg) {
        Toast.makeText(CirCleApplication.getIns(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void toast(int resId) {
        Toast.makeText(CirCleApplication.getIns(), resId, Toast.LENGTH_SHORT).show();
    }
}
