/*
 * Wraps the system WifiManager and reports the Wi-Fi adapter's state code.
 */
package com.torsavia.org.wifi.util;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * wifi管理
 */
public class WifiAdmin {

    public WifiManager mWifiManager;

    public WifiAdmin(Context context) {
        // Going through the application context keeps the manager from holding on to an activity.
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * wifi状态：0 正在关闭 1 已关闭 2 正在打开 3 已打开 4 未知（WifiManager.WIFI_STATE_*）
     */
    public int checkState() {
        return mWifiManager.getWifiState();
    }
}
