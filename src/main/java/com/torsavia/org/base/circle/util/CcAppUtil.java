/*
 * Static helpers for network state, opening Wi-Fi settings, storage state, finding the Activity
 * behind a Context, checking installed packages and returning to the home screen.
 * isNetworkAvailable reads the application instance, so it needs CirCleApplication to have been
 * created.
 */
package com.torsavia.org.base.circle.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;

import com.torsavia.org.base.activity.CirCleApplication;

/**
 * 应用、系统相关的工具类
 */
public class CcAppUtil {

    /**
     * 网络是否可用（使用Application的Context）
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) CirCleApplication.getIns()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the connectivity service is unavailable, the device is reported as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 打开系统WLAN设置页面，由用户打开开关并连接；传入Activity时以请求码100打开，返回后由其onActivityResult重新检查
     */
    public static void openWifi(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // An Activity gets a result callback. Any other context needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity, which is why the branch below adds it.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 100);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 是否挂载了SD卡
     */
    public static boolean checkSD() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 从Context（可能被ContextWrapper包装）中找出Activity，找不到返回null
     */
    public static Activity scanForActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            // Unwraps one layer per call. A ContextThemeWrapper around an Activity yields that
            // Activity on the second call, while the application context ends in null.
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * 是否安装了某个应用
     */
    public static boolean isApkInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for basic info only; NameNotFoundException means the package is not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 回到桌面（应用退到后台）
     */
    public static void goHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Needed because the context passed in may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
