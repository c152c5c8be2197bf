/*
 * Drives the department detail screen from a synced database and simulated BLE scans. open starts
 * the screen, which starts BeaconService; Beacons.hear feeds advertisements to its scan callbacks,
 * and Beacons.period lets a scan period pass so the service reports what it heard. The screen
 * shows the position of the strongest known beacon and then enables its button, which opens
 * NavigationAreaActivity. The last test skips the sync to check that no scan starts without the
 * database file.
 */
package com.torsavia.org.department;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.evvivo.samples.service.BeaconService;
import com.evvivo.samples.test.NavigationAreaActivity;
import com.evvivo.samples.test.model.LocationModel;
import com.evvivo.samples.test.model.PoiModel;
import com.torsavia.org.R;
import com.torsavia.org.base.activity.CirCleApplication;
import com.torsavia.org.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** The department detail locates the user by the strongest known beacon and starts the route. */
@RunWith(RobolectricTestRunner.class)
public class DepartmentDetailActivityTest {

    /** 全科医学科 (x 45000, y 8000) seen from beacon 1101's position (x 10000, y 15000). */
    private static final String DISTANCE_FROM_1101 = "35.7";
    private AppHost host;

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.get().reset();
        host = new AppHost();
    }

    /**
     * Runs 300 ms after the start so AppHost.run creates the service the screen starts; the screen
     * returned is the newest one not finishing.
     */
    private Activity open(PoiModel poi) {
        host.start(new Intent(host.app(), DepartmentDetailActivity.class).putExtra("poiModel", poi));
        host.run(300);
        return host.current();
    }

    @Test
    public void knownBeaconGivesPositionAndRouteButton() throws Exception {
        Beacons.syncDb(host);
        PoiModel poi = CirCleApplication.getIns().getDbManager().queryPoi("全科医学科").get(0);
        Activity detail = open(poi);
        assertTrue(AppHost.texts(detail).contains("全科医学科"));
        assertTrue(AppHost.texts(detail).contains("门诊楼1F"));
        // The last service AppHost created is BeaconService, which shows the detail screen began
        // scanning.
        assertEquals(BeaconService.class, host.services.get(host.services.size() - 1).getClass());
        Button btn = detail.findViewById(R.id.btn);
        TextView test = detail.findViewById(R.id.test);

        // a beacon with no BeaconPosition row: still locating
        Beacons.hear(101, 9999, -60);
        Beacons.period();
        // The debug text names minor 9999 once the report arrives, yet the button stays disabled
        // because that minor gives no position.
        Beacons.idleUntil(5000, () -> test.getText().toString().contains("minor=9999"));
        assertFalse(btn.isEnabled());
        assertEquals("正在定位当前位置...", btn.getText().toString());

        // beacon 1101 (门诊楼 1F, x 10000 y 15000) heard strongest: the position and the route button
        Beacons.hear(101, 1102, -80);
        Beacons.hear(101, 1101, -50);
        Beacons.period();
        Beacons.idleUntil(5000, btn::isEnabled);
        assertEquals("点击导航", btn.getText().toString());
        assertTrue(test.getText().toString().contains("minor=1101, x=10000.0, y=15000.0, 楼层=1, 建筑=1"));

        // same floor and building: the route opens NavigationAreaActivity from the position heard to the department
        btn.performClick();
        Beacons.until(host, 5000, () -> host.current() instanceof NavigationAreaActivity);
        Activity nav = host.current();
        LocationModel start = nav.getIntent().getParcelableExtra("startAddr");
        assertEquals(1101, start.minor);
        PoiModel end = nav.getIntent().getParcelableExtra("endAddr");
        assertEquals(poi.id, end.id);
        // Opening the route clears the screen's debug text.
        assertEquals("", test.getText().toString());
        TextView distance = nav.findViewById(R.id.title_text2);
        Beacons.until(host, 5000, () -> distance.getText().length() > 0);
        // The expected value follows from the two points: dx 35000 and dy 7000 give the root of
        // 35000² + 7000², about 35693, which is 35.7 once divided by 1000 and rounded to one
        // decimal.
        assertEquals("距离:" + DISTANCE_FROM_1101 + "m", distance.getText().toString());

        // the route closed, the detail screen locates again from a new beacon heard
        nav.findViewById(R.id.ar_close).performClick();
        Beacons.hear(101, 1101, -50);
        Beacons.period();
        Beacons.idleUntil(5000, () -> test.getText().toString().contains("minor=1101, x=10000.0"));
        assertTrue(btn.isEnabled());
        assertEquals("点击导航", btn.getText().toString());
    }

    @Test
    public void navigateTakesTheShownPositionWhileAReportIsHandled() throws Exception {
        Beacons.syncDb(host);
        DepartmentDetailActivity detail = (DepartmentDetailActivity) open(CirCleApplication.getIns().getDbManager().queryPoi("全科医学科").get(0));
        Button btn = detail.findViewById(R.id.btn);
        Beacons.hear(101, 1101, -50);
        Beacons.period();
        Beacons.idleUntil(5000, btn::isEnabled);

        // the beacons are reported lost; the user taps 点击导航 before the screen has shown that
        for (ShadowApplication.Wrapper receiver : shadowOf(host.app()).getRegisteredReceivers()) {
            // The report goes straight to each receiver registered for position_data, on this
            // thread rather than through the looper, so the screen has not redrawn before the
            // click.
            if (receiver.intentFilter.hasAction("position_data")) {
                receiver.broadcastReceiver.onReceive(detail, new Intent("position_data").putExtra("type", 0));
            }
        }
        // Waits up to 500 × 10 ms = 5 s for isCanRun without failing if it stays false; the click
        // happens either way.
        for (int i = 0; i < 500 && !detail.isCanRun(); i++) {
            Thread.sleep(10);
        }
        btn.performClick();
        Beacons.until(host, 5000, () -> host.current() instanceof NavigationAreaActivity);
        // The route still starts from minor 1101, the position the screen showed, not from the
        // lost report.
        assertEquals(1101, ((LocationModel) host.current().getIntent().getParcelableExtra("startAddr")).minor);
    }

    @Test
    public void withoutTheDbFileNoScanStarts() {
        // Without Beacons.syncDb there is no torsavia.db, so the screen starts no service and
        // shows the missing-resources dialog instead.
        PoiModel poi = new PoiModel();
        poi.name = "急诊科";
        open(poi);
        assertTrue(host.services.isEmpty());
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg);
        assertEquals("程序缺少必要的资源文件,请检查您的网络并尝试重新打开APP!", msg.getText().toString());
    }
}
