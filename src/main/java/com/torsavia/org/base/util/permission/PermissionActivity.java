package com.torsavia.org.base.util.permission;

import com.torsavia.org.base.activity.BaseActivity;

/**
 * 列表类界面的基类：运行时权限由 BaseActivity.checkPermission 处理，
 * 子类提供请求的参数和地址
 */
public abstract class PermissionActivity extends BaseActivity {

    /**
     * 请求参数：键,值,键,值...
     */
    public abstract Object[] getParam();

    /**
     * 请求地址
     */
    public abstract String getUrl();
}
