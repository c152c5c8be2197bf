/*
 * Base class for every screen. onCreate fills shared helpers, the user ids and the screen size,
 * then calls the subclass hooks in a fixed order. The class keeps receivers registered through
 * addReceivers and unregisters them in onDestroy. It also runs runtime permission requests,
 * holding the listener across the system dialog until onRequestPermissionsResult reports granted
 * or denied.
 */
package com.torsavia.org.base.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.torsavia.org.BaseInterface;
import com.torsavia.org.BaseInterfaceImpl;
import com.torsavia.org.base.circle.util.CcImageLoaderUtil;
import com.torsavia.org.base.circle.util.CcStringUtil;
import com.torsavia.org.base.circle.util.tedpermission.PermissionListener;
import com.torsavia.org.base.circle.view.viewgroup.TitleLayout;
import com.torsavia.org.base.commom.CommomUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有界面的基类。onCreate 中依次执行：
 * initDefaultData(取intent数据) -> setRootView(设置布局) -> initView -> registerReceivers -> getData -> doAction
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * checkPermission and onRequestPermissionsResult share this code; results with any other code
     * are only passed to super.
     */
    private static final int REQUEST_CODE_PERMISSION = 100;

    protected CommomUtil commomUtil;
    // 当前界面
    protected Activity baseContext;
    // 布局中的标题栏，initTitleView 后可用
    protected TitleLayout titleLayout;
    protected CcImageLoaderUtil imageViewUtil;
    protected BaseInterface baseInterface;
    // 登录用户的ID和会员卡号
    protected String userId;
    protected String cardCode;
    // 屏幕宽高(px)
    protected int screenWidth;
    protected int screenHeight;

    // addReceivers 注册的广播，onDestroy 时注销
    private final List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
    private PermissionListener permissionListener;
    private String permissionDeniedMessage;
    private String[] requestedPermissions = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields are set before any hook runs, so subclasses can use commomUtil,
        // baseInterface, userId and the screen size from initDefaultData onward.
        baseContext = this;
        commomUtil = CommomUtil.getIns(this);
        imageViewUtil = commomUtil.imageLoaderUtil;
        baseInterface = new BaseInterfaceImpl();
        userId = commomUtil.getDefaultValue("userId");
        cardCode = commomUtil.getDefaultValue("cardCode");
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Intent values are read before the layout is set. initView must follow setRootView,
        // because findViewById searches the content that setRootView just installed.
        initDefaultData(getIntent());
        setRootView();
        initView();
        registerReceivers();
        getData();
        doAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 回到本界面时，通用方法里的当前界面也切回来
        CommomUtil.getIns(this);
    }

    @Override
    protected void onDestroy() {
        // Each unregister is wrapped on its own, so one failure does not leave the other receivers
        // registered; the list is cleared before super.onDestroy.
        for (BroadcastReceiver receiver : receivers) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
                // 已经注销过
            }
        }
        receivers.clear();
        super.onDestroy();
    }

    /**
     * 设置布局
     */
    public abstract void setRootView();

    /**
     * 取 intent 中的数据（在 setRootView 之前执行）
     */
    public abstract void initDefaultData(Intent intent);

    /**
     * 初始化控件
     */
    public abstract void initView();

    /**
     * 获取数据
     */
    public abstract void getData();

    /**
     * 注册广播
     */
    public void registerReceivers() {
    }

    public void doAction() {
    }

    /**
     * The return type is inferred from the assignment target, so a wrong type shows up as a
     * ClassCastException at the caller's assignment.
     */
    protected <T extends View> T initView(int id) {
        return findViewById(id);
    }

    /**
     * 找到布局中的标题栏
     */
    public void initTitleView() {
        titleLayout = commomUtil.findTitleLayout(findViewById(android.R.id.content));
    }

    /**
     * titleLayoutId 为 0 时在布局中查找标题栏；backListener 不为空时作为左侧返回按钮的点击事件
     */
    public void initTitleView(int titleLayoutId, View.OnClickListener backListener) {
        // If a nonzero id is not found in the layout, titleLayout becomes null and the back
        // listener below is skipped.
        if (titleLayoutId != 0) {
            titleLayout = findViewById(titleLayoutId);
        } else {
            initTitleView();
        }
        if (backListener != null && titleLayout != null) {
            titleLayout.initLeftImageView(0, backListener);
        }
    }

    /**
     * 初始化标题栏，子类按需重写
     */
    protected void initHead_button(Activity activity) {
        initTitleView();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 在本界面显示加载框
     */
    public Dialog showLoadDialog() {
        return CommomUtil.getIns(this).showLoadDialog();
    }

    /**
     * 注册 action 的广播，界面销毁时自动注销
     */
    public void addReceivers(String action, BroadcastReceiver receiver) {
        // The receiver is added to the list only after registerReceiver returns, so a registration
        // that threw is never unregistered later.
        registerReceiver(receiver, new IntentFilter(action));
        receivers.add(receiver);
    }

    /**
     * addReceivers 之后调用：开始刷新（红点提示等），见 getRefresh
     */
    public void registerRefreshReceivers() {
        getRefresh();
    }

    /**
     * 刷新数据，子类重写
     */
    protected void getRefresh() {
    }

    /**
     * 检查并申请运行时权限：已全部授予时直接回调 onPermissionGranted；否则向用户申请，
     * 有被拒绝的权限时先提示 deniedMessage，关闭提示后回调 onPermissionDenied
     */
    public void checkPermission(PermissionListener listener, String deniedMessage, String... permissions) {
        // The listener and message are kept in fields because the answer arrives later in
        // onRequestPermissionsResult; a second call before then replaces them.
        permissionListener = listener;
        permissionDeniedMessage = deniedMessage;
        List<String> needs = new ArrayList<String>();
        // Only permissions not yet granted are requested. For example, if CAMERA is granted and
        // ACCESS_FINE_LOCATION is not, requestedPermissions holds only the location permission. If
        // no permissions are passed, the listener is granted at once.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needs.add(permission);
            }
        }
        if (needs.isEmpty()) {
            if (listener != null) {
                listener.onPermissionGranted();
            }
            return;
        }
        requestedPermissions = needs.toArray(new String[needs.size()]);
        ActivityCompat.requestPermissions(this, requestedPermissions, REQUEST_CODE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSION) {
            return;
        }
        // The listener is copied into a final local so that the dismiss callback uses the one
        // current at this result.
        final PermissionListener listener = permissionListener;
        final ArrayList<String> denied = new ArrayList<String>();
        if (permissions.length == 0) {
            // 申请被中断，按全部拒绝处理
            for (String permission : requestedPermissions) {
                denied.add(permission);
            }
        }
        // A missing grant result counts as denied, and the loop never indexes past the end of
        // grantResults.
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // With no listener, the result is dropped after the denied list is built.
        if (listener == null) {
            return;
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else if (CcStringUtil.checkNotEmpty(permissionDeniedMessage)) {
            // onPermissionDenied runs on dismiss, so it fires whether the user taps the button or
            // the dialog is cancelled.
            new AlertDialog.Builder(this)
                    .setMessage(permissionDeniedMessage)
                    .setPositiveButton("确定", null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            listener.onPermissionDenied(denied);
                        }
                    })
                    .show();
        } else {
            listener.onPermissionDenied(denied);
        }
    }
}
