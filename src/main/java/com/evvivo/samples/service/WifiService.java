/*
 * An Android service that polls Wi-Fi every five seconds for a day and broadcasts the strongest
 * known access points as position_data intents. Each tick keeps scan results whose SSID contains
 * one of two markers and whose BSSID has a row in DBCaseManager. It smooths their RSSI against the
 * previous tick and sends up to five of them, strongest first, as type 1. When Wi-Fi is off or
 * nothing qualifies, it sends a type 0 broadcast once more than 30 seconds have passed since the
 * timer started.
 */
package com.evvivo.samples.service;

import android.app.Service;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.format.DateUtils;

import com.evvivo.samples.service.model.PositionModel;
import com.evvivo.samples.service.model.WifiModel;
import com.evvivo.samples.test.DBCaseManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WifiService extends Service
{
    private static final String TAG = "AR_WifiService";
    private DBCaseManager dbCaseManager;

    /**
     * Returns no binder, so results leave the service only through broadcasts.
     */
    @Override
    public IBinder onBind (Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate ()
    {
        super.onCreate ();
        dbCaseManager = new DBCaseManager (this);
    }

    @Override
    public int onStartCommand (Intent intent, int flags, int startId)
    {
        // Calling start again only restarts the timer.
        initWifi ();
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again and restarts polling.
        return Service.START_STICKY;
    }

    private WifiManager _wifi_manager = null;

    private void initWifi ()
    {
        if (_open_wifi ())
        {
            _count_down.start ();
        }
    }

    private boolean _open_wifi ()
    {
        boolean flag = true;
        _wifi_manager = (WifiManager) getApplicationContext ().getSystemService (
                WIFI_SERVICE);
        if (_wifi_manager == null)
        { // 设备不支持wifi
            flag = false;
        }
        else
        {
            if (!_wifi_manager.isWifiEnabled ())
            { // 设置wifi可用
                // The result of enabling is ignored and true is still returned; each tick checks
                // the actual state before scanning.
                _wifi_manager.setWifiEnabled (true);
            }
            flag = true;
        }
        return flag;
    }

    /**
     * Ticks every 5000 ms for one day; onFinish is empty, so polling stops after that unless the
     * service is started again.
     */
    private CountDownTimer _count_down = new CountDownTimer (DateUtils.DAY_IN_MILLIS,
            5000)
    {

        @Override
        public void onTick (long millisUntilFinished)
        {
            // Passes the elapsed time, not the time remaining.
            _start_wifi (DateUtils.DAY_IN_MILLIS - millisUntilFinished);
        }

        @Override
        public void onFinish ()
        {
        }
    };

    /**
     * Smoothed readings from the previous tick, used as the history for the next one.
     */
    private List<WifiModel> _last_list = new ArrayList<WifiModel> ();
    /**
     * One intent is reused across ticks; putExtra replaces any earlier value stored under the same
     * key.
     */
    private Intent _intent = new Intent ("position_data");

    /**
     * Synchronized on the service, so two ticks never process a scan at the same time.
     */
    private synchronized void _start_wifi (long elapsedMillis)
    {
        List<WifiModel> _list = new ArrayList<WifiModel> ();
        if (_wifi_manager.getWifiState () == WifiManager.WIFI_STATE_ENABLED)
        {// 当前wifi是可用的
            // startScan only requests a scan; getScanResults returns the latest completed results,
            // which may come from an earlier request.
            _wifi_manager.startScan ();
            List<ScanResult> _scan_result = _wifi_manager.getScanResults ();
            ScanResult _result;
            for (int i = 0; i < _scan_result.size (); i++)
            {
                _result = _scan_result.get (i);
                if ((_result.SSID.contains ("hw_manage") || _result.SSID.contains (
                        "TZYY")))
                {
                    List<PositionModel> _temp = dbCaseManager.queryByHaveMac (
                            _result.BSSID);
                    if (_temp.size () > 0)
                    {
                        boolean _add = true;
                        // Drops repeats of a BSSID already accepted in this tick, keeping the
                        // first reading.
                        for (int k = 0; k < _list.size (); k++)
                        {
                            WifiModel temp = _list.get (k);
                            if (temp.Mac.equals (_result.BSSID))
                            {
                                _add = false;
                                break;
                            }
                        }
                        if (_add)
                        {
                            WifiModel _wifi = new WifiModel ();
                            _wifi.Mac = _result.BSSID;
                            _wifi.SSID = _result.SSID;
                            _wifi.RSSI = "" + _result.level;
                            _list.add (_wifi);
                        }
                    }
                }
            }
            Collections.sort (_list, new Comparator<WifiModel> ()
            {

                @Override
                public int compare (WifiModel h1, WifiModel h2)
                {
                    // Descending by RSSI, strongest first, with each value truncated to int before
                    // subtracting; the order uses this tick's raw readings, before smoothing.
                    return (int) Double.parseDouble (h2.RSSI) - (int) Double.parseDouble (h1.RSSI);
                }
            });
            // When the history is empty, including after a tick that found nothing, the raw
            // readings are kept unchanged.
            if (_last_list.size () == 0)
            {
                _last_list.addAll (_list);
            }
            else
            {
                for (WifiModel _wifi_1 : _list)
                {
                    for (WifiModel _wifi_2 : _last_list)
                    {
                        if (_wifi_1.Mac.equals (_wifi_2.Mac))
                        {
                            // Weights the new reading 0.4 and the previous one 0.6, truncated
                            // toward zero: -60 now and -70 before gives -24 - 42 = -66.
                            _wifi_1.RSSI = "" + (int) (Double.parseDouble (_wifi_1.RSSI) * 0.4 + Double.parseDouble (_wifi_2.RSSI) * 0.6);
                        }
                    }
                }
                _last_list.clear ();
                _last_list.addAll (_list);
            }
            if (_list.size () == 0)
            {
                // Elapsed time is measured from the timer start, so no type 0 is sent during the
                // first 30 seconds.
                if (elapsedMillis > maxInter)
                {
                    _intent.putExtra ("type", 0);
                    sendBroadcast (_intent);
                }
            }
            else
            {
                // Only the five strongest are sent, copied into an ArrayList so the extra is
                // Serializable.
                if (_list.size () > 5)
                {
                    _intent.putExtra ("type", 1).putExtra ("position_data",
                            new ArrayList<WifiModel> (_list.subList (0, 5)));
                }
                else
                {
                    _intent.putExtra ("type", 1).putExtra ("position_data",
                            (Serializable) _list);
                }
                sendBroadcast (_intent);
            }
        }
        else
        {
            if (elapsedMillis > maxInter)
            {
                _intent.putExtra ("type", 0);
                sendBroadcast (_intent);
            }
        }
    }

    /**
     * Grace period in milliseconds before a failed tick is broadcast.
     */
    int maxInter = 30 * 1000;

    @Override
    public void onDestroy ()
    {
        // Cancels pending ticks; onFinish is then called directly and does nothing.
        _count_down.cancel ();
        _count_down.onFinish ();
        if (dbCaseManager != null)
        {
            dbCaseManager.close ();
        }
        super.onDestroy ();
    }
}
