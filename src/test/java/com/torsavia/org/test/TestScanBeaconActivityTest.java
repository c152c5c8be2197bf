package com.torsavia.org.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.evvivo.samples.service.BeaconService;
import com.torsavia.org.R;
import com.torsavia.org.department.Beacons;
import com.torsavia.org.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** The beacon scan test screen lists the minors heard that have no BeaconPosition row. */
@RunWith(RobolectricTestRunner.class)
public class TestScanBeaconActivityTest {

    private AppHost host;

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.get().reset();
        host = new AppHost();
    }

    @Test
    public void listsMinorsWithoutPosition() throws Exception {
        Beacons.syncDb(host);
        Activity screen = host.start(new Intent(host.app(), TestScanBeaconActivity.class));
        host.run(300);
        String version = host.app().getSharedPreferences("arVersion", 0).getString("dbBeaconVersion", null);
        assertTrue(AppHost.texts(screen).contains("数据库版本:" + version));
        assertEquals(BeaconService.class, host.services.get(host.services.size() - 1).getClass());
        // BLE scanning needs the location permission, which the screen asks for
        assertEquals(PackageManager.PERMISSION_GRANTED, host.app().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION));
        TextView test = screen.findViewById(R.id.test);

        Beacons.hear(101, 1101, -50);
        Beacons.hear(900, 9001, -60);
        Beacons.hear(900, 9002, -70);
        Beacons.period();
        Beacons.idleUntil(5000, () -> test.getText().length() > 0);
        assertEquals("无效点: 3\n9001\t9002\t", test.getText().toString());
    }
}
