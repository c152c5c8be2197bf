package com.torsavia.org.department;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.evvivo.samples.service.BeaconService;
import com.evvivo.samples.service.WKZipService;
import com.torsavia.org.base.commom.FilePathUtil;
import com.torsavia.org.host.AppHost;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the department tests share: the db sync as the app does it, and beacons heard by the phone's BLE radio. */
public final class Beacons {

    /** Runs the app's own db sync (WKZipService) against the server stand-in until torsavia.db is in place. */
    public static void syncDb(AppHost host) {
        // Cleared first so the wait below cannot pass on a flag left set by an earlier sync in the
        // same JVM.
        WKZipService.Companion.setDbOk(false);
        host.app().startService(new Intent(host.app(), WKZipService.class));
        File db = new File(FilePathUtil.getTorsaviaDbFilePath(host.app()));
        // Needs both the flag and a non-empty db file, and fails with an AssertionError after 20
        // s.
        until(host, 20000, () -> WKZipService.Companion.isDbOk() && db.length() > 0);
    }

    /** One iBeacon advertisement (Apple prefix, uuid, major, minor, tx power) heard with the given rssi, then one scan period. */
    public static void hear(int major, int minor, int rssi) {
        // Layout: a 9-byte header, then the 16-byte uuid at 9..24, major at 25..26 and minor at
        // 27..28 (both big-endian), and tx power at 29.
        byte[] ad = new byte[30];
        byte[] head = {0x02, 0x01, 0x1a, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, ad, 0, head.length);
        for (int i = 0; i < 16; i++) {
            ad[9 + i] = (byte) (0x6c + i);
        }
        // Only the low 16 bits are kept. For example, minor 1101 becomes 0x04, 0x4D.
        ad[25] = (byte) (major >> 8);
        ad[26] = (byte) major;
        ad[27] = (byte) (minor >> 8);
        ad[28] = (byte) minor;
        ad[29] = (byte) 0xc5;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Every registered LE scan callback gets the same advertisement. If none is registered,
        // nothing is heard.
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            // All advertisements come from one fixed device address, so beacons differ only by
            // major and minor.
            callback.onLeScan(adapter.getRemoteDevice("C4:BE:84:00:00:01"), rssi, ad);
        }
    }

    /** Lets one scan period pass, so BeaconService broadcasts what it heard. */
    public static void period() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BeaconService.PERIOD));
    }

    /** Idles the main looper while the app's worker threads run, until the condition holds (bounded). */
    public static void until(AppHost host, long millis, BooleanSupplier condition) {
        // Bounded by wall-clock time while host.run moves the app along.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            host.run(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached in " + millis + " ms");
        }
    }

    /** Idles the main looper only (starts nothing the app starts) until the condition holds (bounded). */
    public static void idleUntil(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // The sleep gives the app's threads time to post results, since idle() alone does not
            // wait for them.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached in " + millis + " ms");
        }
    }

    private Beacons() {
    }
}
