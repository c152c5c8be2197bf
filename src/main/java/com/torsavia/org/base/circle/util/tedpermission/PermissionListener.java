package com.torsavia.org.base.circle.util.tedpermission;

/**
 * 权限申请结果回调。与 tedpermission.util.PermissionListener 是同一个接口（onPermissionGranted /
 * onPermissionDenied），调用方都引用本包的名字，所以这里直接继承它。
 */
public interface PermissionListener extends com.torsavia.org.base.circle.util.tedpermission.util.PermissionListener {
}
