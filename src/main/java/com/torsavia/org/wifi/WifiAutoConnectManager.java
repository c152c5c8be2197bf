/*
 * Checks whether the device is joined to a given Wi-Fi network by comparing network names through
 * WifiManager.
 */
package com.torsavia.org.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.torsavia.org.base.commom.CommomUtil;

/**
 * wifi连接管理：判断当前是否已连接指定的wifi
 */
public class WifiAutoConnectManager {

    WifiManager wifiManager;

    public WifiAutoConnectManager(CommomUtil commomUtil, WifiManager wifiManager, Context context) {
        this.wifiManager = wifiManager;
    }

    /**
     * 当前连接的wifi是否为ssid（系统返回的SSID带双引号）
     */
    public boolean isWifiConnect(String ssid) {
        WifiInfo info = wifiManager.getConnectionInfo();
        // getSSID wraps a readable network name in double quotes, so for ssid abc the expected
        // value is "abc" with the quotes included.
        return ("\"" + ssid + "\"").equals(info.getSSID());
    }
}
