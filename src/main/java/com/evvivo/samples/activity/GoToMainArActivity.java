/*
 * Gate screen that runs from getData. It rejects devices without Bluetooth LE or below KitKat,
 * switches Bluetooth on, and asks for camera, Bluetooth and fine-location permissions. Once these
 * are granted, it opens TestArActivity, but only if the local database file exists. Each failure
 * shows a dialog or toast and finishes this screen.
 */
package com.evvivo.samples.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.torsavia.org.base.activity.BaseActivity;
import com.torsavia.org.base.circle.util.tedpermission.PermissionListener;
import com.torsavia.org.base.circle.view.dialog.MessageDialog;
import com.torsavia.org.base.commom.FilePathUtil;
import com.evvivo.samples.test.TestArActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 进入AR页面前的检查: 蓝牙(BLE)、权限、本地数据库文件, 全部通过后打开 TestArActivity
 */
public class GoToMainArActivity extends BaseActivity {

    /**
     * adapter and permissionlistener are set in check; messageDialog is handed back to
     * MessageDialog.getIns on each show.
     */
    private BluetoothAdapter adapter;
    private PermissionListener permissionlistener;
    private MessageDialog messageDialog;

    @Override
    public void setRootView() {
    }

    @Override
    public void initDefaultData(Intent intent) {
    }

    @Override
    public void initView() {
    }

    /**
     * All checks start here; the setup hooks above are left empty.
     */
    @Override
    public void getData() {
        check();
    }

    /**
     * 检查蓝牙及BLE功能, 打开蓝牙后申请权限
     */
    private void check() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means no Bluetooth at all; the feature check catches Bluetooth
        // without LE.
        if (adapter == null || !getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            messageDialog = MessageDialog.getIns(baseContext, messageDialog).setDialogTitle("提示").setDialogMsg("设备不支持蓝牙或BLE").setSingleBtn("我知道了", null, new MessageDialog.OnSingleBtnClick() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Below API 19 the screen shows a toast and closes.
            commomUtil.showToast("抱歉，您的手机版本太低...");
            finish();
        } else {
            //打开蓝牙
            if (!adapter.isEnabled()) {
                // enable() only starts turning the radio on; the permission request goes ahead
                // without waiting for it.
                adapter.enable();
            }
            permissionlistener = new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    //检查数据库文件是否存在
                    File dbFile = new File(FilePathUtil.getTorsaviaDbFilePath(baseContext));
                    // A missing database file blocks entry, and the dialog's button closes this
                    // screen.
                    if (!dbFile.exists()) {
                        messageDialog = MessageDialog.getIns(baseContext, messageDialog).setDialogTitle("提示").setDialogMsg("程序缺少必要的资源文件,请检查您的网络并尝试重新打开APP!").setSingleBtn("我知道了", null, new MessageDialog.OnSingleBtnClick() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    } else {
                        // This screen finishes right after starting the AR page, so pressing back
                        // does not return here.
                        startActivity(new Intent(baseContext, TestArActivity.class));
                        finish();
                    }
                }

                @Override
                public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                    // A denial re-runs the same request with the same listener, so the user is
                    // asked again until everything is granted.
                    checkPermission();
                }
            };
            checkPermission();
        }
    }

    private void checkPermission() {
        // Requests four permissions: CAMERA, BLUETOOTH, BLUETOOTH_ADMIN and ACCESS_FINE_LOCATION,
        // with a message that points the user to the settings page.
        checkPermission(permissionlistener, "如果您不授予相机、蓝牙、定位权限程序将无法正常为您服务\n\n请前往 [设置] > [权限] 打开相关的权限",
                Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION);
    }
}
