/*
 * The LE scan callback collects results in a map keyed by major and minor. A main-looper tick
 * every PERIOD ms drains that map, smooths signal strength against the previous tick, sorts the
 * beacons and broadcasts them. The map is the only state that both the callback and the tick
 * touch, and it is guarded by its own lock. Each tick also retries the scan, so a radio that was
 * off, or a start that failed, is picked up later.
 */
package com.evvivo.samples.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.torsavia.org.base.util.XLogUtil;
import com.evvivo.samples.db.iBeacon;
import com.evvivo.samples.db.iBeaconClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 蓝牙信标扫描服务 (startService 启动, stopService 停止)
 * 每隔 PERIOD 毫秒把这段时间扫描到的信标按信号由强到弱排序, 以 "position_data" 广播:
 * type = 1 时 "position_list" 为 ArrayList<iBeacon>;
 * 超过 MAX_INTER 毫秒未扫描到任何信标时发送 type = 0。
 */
public class BeaconService extends Service {
    private static final String TAG = "AR_BeaconService";

    /**
     * 广播间隔 (毫秒)
     */
    public static final long PERIOD = 2000;

    /**
     * 超过这个时间没有扫描到信标, 发送 type = 0 (毫秒)
     */
    public static final long MAX_INTER = 30 * 1000;

    private BluetoothAdapter adapter;
    /**
     * True only after startLeScan reports success; it keeps startScan from starting a second scan.
     */
    private boolean isScanning = false;
    /**
     * Set on the first start command and cleared in onDestroy; it stops the tick from rescheduling
     * itself.
     */
    private boolean isRunning = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    // 本周期扫描到的信标 (major:minor -> iBeacon)
    private final Map<String, iBeacon> scanMap = new LinkedHashMap<>();
    // 上一周期的信号值, 用于平滑
    private final Map<String, Integer> lastRssi = new HashMap<>();
    // 最后一次扫描到信标的时间
    private long lastSeenTime;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Later start commands while the service runs change nothing; the existing tick keeps
        // going.
        if (!isRunning) {
            isRunning = true;
            // Starting the clock here means the no-beacon broadcast can first fire about MAX_INTER
            // after startup.
            lastSeenTime = SystemClock.uptimeMillis();
            adapter = BluetoothAdapter.getDefaultAdapter();
            startScan();
            handler.postDelayed(tick, PERIOD);
        }
        // Asks the system to recreate the service if it is killed.
        return Service.START_STICKY;
    }

    private void startScan() {
        if (adapter == null || isScanning) {
            return;
        }
        // enable() works asynchronously, so the scan starts on a later tick once the radio is on.
        if (!adapter.isEnabled()) {
            // 打开蓝牙, 下一个周期再开始扫描
            adapter.enable();
            return;
        }
        // A false result leaves isScanning false, so the next tick tries again.
        isScanning = adapter.startLeScan(leScanCallback);
        XLogUtil.E(TAG, "开始扫描信标: " + isScanning);
    }

    private void stopScan() {
        if (adapter != null && isScanning) {
            adapter.stopLeScan(leScanCallback);
        }
        isScanning = false;
    }

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (scanRecord == null) {
                return;
            }
            // Packets that fromScanData cannot turn into a beacon yield null and are dropped.
            iBeacon beacon = iBeaconClass.fromScanData(device, rssi, scanRecord);
            if (beacon == null) {
                return;
            }
            beacon.rssi = rssi;
            synchronized (scanMap) {
                // A later packet from the same beacon replaces the earlier one within a period,
                // and the key keeps its first insertion position.
                scanMap.put(beacon.major + ":" + beacon.minor, beacon);
            }
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!isRunning) {
                return;
            }
            startScan();
            sendPosition();
            handler.postDelayed(this, PERIOD);
        }
    };

    private void sendPosition() {
        ArrayList<iBeacon> list;
        synchronized (scanMap) {
            // Copying and clearing happen under one lock so no scan result is lost or counted in
            // two ticks.
            list = new ArrayList<>(scanMap.values());
            scanMap.clear();
        }
        long now = SystemClock.uptimeMillis();
        if (list.isEmpty()) {
            // History is cleared so a beacon that reappears starts again from its raw value.
            lastRssi.clear();
            // 长时间未扫描到信标
            if (now - lastSeenTime > MAX_INTER) {
                sendBroadcast(new Intent("position_data").putExtra("type", 0));
            }
            return;
        }
        lastSeenTime = now;
        // 与上一周期的信号平滑: 新值40% + 旧值60%
        Map<String, Integer> rssiNow = new HashMap<>();
        for (iBeacon beacon : list) {
            String key = beacon.major + ":" + beacon.minor;
            Integer old = lastRssi.get(key);
            if (old != null) {
                // Example: a new reading of -61 and a previous value of -70 give -24.4 + -42 =
                // -66.4, which the cast truncates to -66.
                beacon.rssi = (int) (beacon.rssi * 0.4 + old * 0.6);
            }
            rssiNow.put(key, beacon.rssi);
        }
        // Beacons not heard this period lose their history.
        lastRssi.clear();
        lastRssi.putAll(rssiNow);
        // 信号最强的排在最前
        Collections.sort(list, new Comparator<iBeacon>() {
            @Override
            public int compare(iBeacon b1, iBeacon b2) {
                // Sorts by descending rssi: comparing -50 with -70 returns -20, so -50 comes
                // first.
                return b2.rssi - b1.rssi;
            }
        });
        Intent intent = new Intent("position_data");
        intent.putExtra("type", 1);
        intent.putParcelableArrayListExtra("position_list", list);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        // Removes the pending tick so no broadcast follows destruction; clearing isRunning also
        // stops a tick that is already running.
        handler.removeCallbacks(tick);
        stopScan();
        super.onDestroy();
    }
}
