/*
 * Checks the debug variant of the department detail screen. After the database sync, a minor typed
 * into testEdit decides the position shown even while a different beacon is heard. The button then
 * turns that position and 内科's floor into route text in test2.
 */
package com.torsavia.org.department;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evvivo.samples.test.model.PoiModel;
import com.torsavia.org.R;
import com.torsavia.org.base.activity.CirCleApplication;
import com.torsavia.org.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** The department detail debug screen takes a typed minor as the position and shows the route as text. */
@RunWith(RobolectricTestRunner.class)
public class DepartmentDetailTestActivityTest {

    private AppHost host;

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.get().reset();
        host = new AppHost();
    }

    @Test
    public void typedMinorGivesTheRouteText() throws Exception {
        Beacons.syncDb(host);
        PoiModel poi = CirCleApplication.getIns().getDbManager().queryPoi("内科").get(0);
        Activity screen = host.start(new Intent(host.app(), DepartmentDetailTestActivity.class).putExtra("poiModel", poi));
        host.run(300);
        assertTrue(AppHost.texts(screen).contains("测试详情"));
        // The location permission is granted because AppHost.run answered the screen's permission
        // request during the 300 ms run.
        assertEquals(PackageManager.PERMISSION_GRANTED, host.app().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION));
        TextView test = screen.findViewById(R.id.test);
        TextView route = screen.findViewById(R.id.test2);

        // minor 1101 is on 门诊楼 1F, 内科 on 门诊楼 2F; the typed minor wins over the beacon heard
        ((EditText) screen.findViewById(R.id.testEdit)).setText("1101");
        // 1303 is heard at -50, the strongest level these tests use, yet the position shown must
        // still be 1101's.
        Beacons.hear(101, 1303, -50);
        Beacons.period();
        Beacons.idleUntil(5000, () -> test.getText().toString().contains("minor=1101, x=10000.0, y=15000.0, 楼层=1, 建筑=1"));

        screen.findViewById(R.id.btn).performClick();
        // Idles the looper until the route text appears; the two phrases check both the change
        // from 1F to 2F and the target name.
        Beacons.idleUntil(5000, () -> route.getText().length() > 0);
        String text = route.getText().toString();
        assertTrue(text, text.contains("请先到门诊楼上行扶梯后上到2楼"));
        assertTrue(text, text.contains("导航至内科"));
    }
}
