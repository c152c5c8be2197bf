/*
 * Robolectric tests that drive indoor AR browsing and the two navigation screens against the
 * department database synced by WKZipService. Each test starts with StubServer reset and waits in
 * setUp for the sync to finish. Tests then send position broadcasts in the form the beacon service
 * sends them and wait on screens, texts, dialogs or JavaScript calls made to the AR view. Other
 * tests call the database manager directly for route, bearing and Wi-Fi fingerprint results. The
 * helpers at the end build positions and Wi-Fi scans and poll the host with a bounded wait.
 */
package com.evvivo.samples;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;

import com.evvivo.samples.activity.GoToMainArActivity;
import com.evvivo.samples.db.iBeacon;
import com.evvivo.samples.service.WKZipService;
import com.evvivo.samples.service.WifiDBManager;
import com.evvivo.samples.service.WifiService;
import com.evvivo.samples.service.model.WifiModel;
import com.evvivo.samples.test.BeaconCaseManager;
import com.evvivo.samples.test.NavigationAreaActivity;
import com.evvivo.samples.test.NavigationNearAreaActivity;
import com.evvivo.samples.test.TestArActivity;
import com.evvivo.samples.test.model.BeaconModel;
import com.evvivo.samples.test.model.LocationModel;
import com.evvivo.samples.test.model.NavModel;
import com.evvivo.samples.test.model.PoiModel;
import com.torsavia.org.R;
import com.torsavia.org.base.activity.CirCleApplication;
import com.torsavia.org.base.commom.FilePathUtil;
import com.torsavia.org.host.AppHost;
import com.torsavia.org.host.ShadowGLSurfaceViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import server.StubServer;

/** Indoor AR browsing (GoToMainArActivity -> TestArActivity) and the two navigation screens, on the synced db. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLSurfaceViewHolder.class)
public class IndoorArTest {

    private AppHost host;

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.get().reset();
        host = new AppHost();
        // the department db, synced from the stand-in as the start does
        WKZipService.Companion.setDbOk(false);
        // The sync starts only after the ready flag has been cleared; the flag sits on a companion
        // object, so a value left true by an earlier test would otherwise end the wait at once.
        host.app().startService(new Intent(host.app(), WKZipService.class));
        waitUntil(WKZipService.Companion::isDbOk);
    }

    @Test
    public void browseSendsNearestPoisToTheWorldAndOpensNavigation() throws Exception {
        host.start(new Intent(host.app(), GoToMainArActivity.class));
        TestArActivity ar = (TestArActivity) waitForScreen(TestArActivity.class);
        assertEquals("samples/browsing_pois/index.html", ar.architectView.getWorldPath());

        host.app().sendBroadcast(position(1101)); // 门诊楼 1F (10000, 15000)
        // args cuts the call down to its argument, the JSON array produced for this position.
        JSONArray pois = new JSONArray(args(waitForCall(ar, "World.loadPoisFromJsonData([")));
        // every POI of floor 1 (both buildings), in bearing order: straight ahead (0°) first
        assertEquals(11, pois.length());
        assertEquals("儿科", pois.getJSONObject(0).getString("name"));
        JSONObject target = null;
        // Every entry is checked and the last one named 全科医学科 is kept; if none matches, target
        // stays null and the next assertion fails with a NullPointerException.
        for (int i = 0; i < pois.length(); i++) {
            if (pois.getJSONObject(i).getString("name").equals("全科医学科")) {
                target = pois.getJSONObject(i);
            }
        }
        assertEquals("门诊部", target.getString("description"));
        assertEquals("门诊楼1楼西区", target.getString("briefly1"));

        // Feeds the view a markernavigation URL carrying the POI's id; the test checks that
        // invokeUrl returns true and that the navigation screen appears.
        assertTrue(ar.architectView.invokeUrl("architectsdk://markernavigation?id=" + target.getString("id")));
        Activity nav = waitForScreen(NavigationAreaActivity.class);
        assertTrue(AppHost.texts(nav).contains("对 全科医学科 进行导航"));
    }

    @Test
    public void withoutTheDbTheGateStopsWithItsDialog() {
        // Deleting the database file makes the gate screen find it missing.
        new File(FilePathUtil.getTorsaviaDbFilePath(host.app())).delete();
        Activity gate = host.start(new Intent(host.app(), GoToMainArActivity.class));
        waitUntil(() -> dialogTexts().contains("程序缺少必要的资源文件,请检查您的网络并尝试重新打开APP!"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_single).performClick();
        assertTrue(gate.isFinishing());
        // A single screen means the gate started no other activity before it finished.
        assertEquals(1, host.screens.size());
    }

    @Test
    public void navigationShowsTheDistanceAndFollowsThePosition() {
        LocationModel start = location(1101);
        PoiModel target = db().querySignlePoiByLocation(113, start.x, start.y); // as the department detail does
        // Both ends go in as extras, so the first distance is measured from 1101's coordinates to
        // the target found above.
        Activity nav = host.start(new Intent(host.app(), NavigationAreaActivity.class)
                .putExtra("startAddr", start).putExtra("endAddr", target));
        waitForText(nav, "距离:35.7m");
        assertTrue(AppHost.texts(nav).contains("对 全科医学科 进行导航"));

        host.app().sendBroadcast(position(1102)); // (30000, 15000)
        waitForText(nav, "距离:16.6m");
        // The same distance text must also reach the AR view in the beaconLocationChanged call.
        assertTrue(waitForCall((AbstractArchitectCamActivity) nav, "World.beaconLocationChanged([").contains("距离:16.6m"));

        host.app().sendBroadcast(position(1103)); // (50000, 15000): 8.6 m, within the 10 m of arrival
        waitUntil(() -> dialogTexts().contains("您已经到达目标附近"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_single).performClick();
        assertTrue(nav.isFinishing());
    }

    @Test
    public void nearAreaNavigationWalksEachLegToTheEnd() {
        LocationModel start = location(1101);
        NavModel route = db().queryNavModelByLocation(start, db().querySignlePoi("121")); // 内科, 门诊楼 2F
        assertTrue(route.isCanNav());
        AbstractArchitectCamActivity nav = (AbstractArchitectCamActivity) host.start(
                new Intent(host.app(), NavigationNearAreaActivity.class).putExtra("navModel", route));
        waitForText(nav, "请先到门诊楼上行扶梯后上到2楼");
        // From 1101 at (10000, 15000) to the escalator at (25000, 15000) is 15000 units along x,
        // which shows as 15.0m.
        waitForText(nav, "距离:15.0m");

        host.app().sendBroadcast(position(1102)); // 5 m from the escalator: next leg, go up
        waitForText(nav, "请先上到2楼再进行导航");

        host.app().sendBroadcast(position(1202)); // 2F: last leg
        waitForText(nav, "导航至内科");
        waitForText(nav, "距离:21.2m");

        host.app().sendBroadcast(position(1201)); // 7 m from 内科: the end
        waitUntil(() -> dialogTexts().contains("您已经到达目标附近"));
        // Reaching the end must also tell the AR view to stop navigating.
        assertTrue(nav.architectView.getJavaScriptCalls().contains("World.overNav()"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_single).performClick();
        assertTrue(nav.isFinishing());
    }

    @Test
    public void nearbyPoisGetBearingAndDistanceInAnyLocale() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a comma as the decimal separator
        try {
            PoiModel escalator = null;
            for (PoiModel poi : db().queryPoiByLocation(1, 10000, 15000)) { // from 1101, as the AR browse asks
                escalator = poi.name.equals("门诊楼上行扶梯") ? poi : escalator; // (25000, 15000): due east
            }
            // Due east gives bearing 90, and the distance text must keep its decimal point under
            // the German locale, where default formatting would write 15,0.
            assertEquals(90, escalator.rato);
            assertEquals("15.0", escalator.dis);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void upperFloorRoutesTakeTheirConnectors() {
        // Adds a floor-4 bridge in building 2, a floor-6 elevator in building 1 and a floor-5
        // department in building 2, which the two route queries below use as connectors and as a
        // target.
        db().getSqliteDatabase().execSQL("INSERT INTO TZ_poiData (ID, Name, Type, Floor, BuildId, X, Y) VALUES"
                + " (241, '住院楼连桥', 7, 4, 2, 100000, 15000), (161, '门诊楼电梯', 3, 6, 1, 30000, 28000),"
                + " (251, '肿瘤科', 2, 5, 2, 90000, 8000)");
        LocationModel start = new LocationModel();
        start.build = 2;
        start.floorNum = 4;
        start.x = 95000;
        start.y = 15000;
        // The start is on floor 4 of building 2 and the target is on floor 2, so the first pass
        // must be the bridge with an instruction to go down.
        NavModel down = db().queryNavModelByLocation(start, db().querySignlePoi("221")); // 住院楼 2F
        assertEquals("请先到住院楼连桥后下到2楼", down.passPoiModelList.get(0).content);

        start.build = 1;
        start.floorNum = 6;
        start.x = 30000;
        NavModel across = db().queryNavModelByLocation(start, db().querySignlePoi("251")); // down to 3, over, up to 5
        // The second-to-last pass is the climb to floor 5 that comes before the last leg.
        NavModel.PassPoiModel up = across.passPoiModelList.get(across.passPoiModelList.size() - 2);
        assertEquals("请先上到5楼再进行导航", up.content);
        assertEquals(NavModel.PassType.UP, up.passType);
    }

    @Test
    public void wifiScanReportsTheKnownAccessPoints() throws Exception {
        WifiManager wifi = (WifiManager) host.app().getSystemService(Context.WIFI_SERVICE);
        // The scan holds one access point, whose MAC is then expected back in the broadcast.
        shadowOf(wifi).setScanResults(new ArrayList<>(List.of(
                ShadowScanResult.newInstance("TZYY", "02:5A:01:01:00:01", "", -50, 2412))));
        List<Intent> sent = new ArrayList<>();
        host.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("position_data"));
        WifiService service = Robolectric.buildService(WifiService.class).create().startCommand(0, 1).get();
        // The countdown timer is a private field, so it is read by reflection and its tick can be
        // run directly instead of waiting for it.
        Field timer = WifiService.class.getDeclaredField("_count_down");
        timer.setAccessible(true);
        shadowOf((CountDownTimer) timer.get(service)).invokeTick(86395000); // the first tick, 5 s in
        waitUntil(() -> !sent.isEmpty());
        // The first broadcast's extra is the scanned list, with the sole access point first.
        List<?> aps = (List<?>) sent.get(0).getSerializableExtra("position_data");
        assertEquals("02:5A:01:01:00:01", ((WifiModel) aps.get(0)).Mac);
    }

    @Test
    public void wifiFingerprintsGiveThePosition() {
        // one AP: the nearest fingerprint, 门诊楼1F-A
        assertArrayEquals(new double[]{15000, 15000, 1}, db().reckon(scan("01:01:00:01", -50)), 0.1);
        // 门诊楼1F-B's own readings (住院楼's AP at its weakest): that position itself
        assertArrayEquals(new double[]{45000, 15000, 1},
                db().reckon(scan("01:01:00:01", -78, "01:01:00:02", -55, "01:01:00:03", -45, "02:01:00:01", -100)), 0.1);
        // close to 门诊楼1F-B: each fingerprint weighted by its own distance
        assertEquals(46917, db().reckon(scan("01:01:00:01", -75, "01:01:00:02", -55, "01:01:00:03", -48, "02:01:00:01", -95))[0], 1);
        // The six-AP scan is reused below, where its first three readings go to the older
        // WifiDBManager.
        List<WifiModel> six = scan("01:01:00:01", -50, "01:01:00:02", -55, "01:01:00:03", -75,
                "02:01:00:01", -90, "02:01:00:02", -92, "02:01:00:03", -95);
        assertEquals(34924, db().reckon(six)[0], 1);
        // the older manager, three APs heard where two positions match
        assertEquals(15000, new WifiDBManager(host.app()).reckon(six.subList(0, 3))[0], 0.1);
    }

    // ---------------------------------------------------------------- helpers

    private static BeaconCaseManager db() {
        // All database queries in these tests go through the manager held by the application
        // instance.
        return CirCleApplication.getIns().getDbManager();
    }

    /** The user's position as the beacon positioning gives it. */
    private static LocationModel location(int minor) {
        // The beacon record for the minor supplies coordinates, floor and building, and the minor
        // itself is kept as well.
        BeaconModel beacon = db().queryLocation(minor);
        LocationModel location = new LocationModel();
        location.x = beacon.x;
        location.y = beacon.y;
        location.floorNum = beacon.floorNum;
        location.build = beacon.buildId;
        location.minor = minor;
        return location;
    }

    /** A Wi-Fi scan: MAC suffix and RSSI pairs. */
    private static List<WifiModel> scan(Object... macRssi) {
        List<WifiModel> list = new ArrayList<>();
        // Arguments come in pairs of MAC suffix and RSSI; for example, scan("01:01:00:01", -50)
        // gives one WifiModel with MAC 02:5A:01:01:00:01, SSID TZYY and RSSI "-50". An odd count
        // makes macRssi[i + 1] read past the end.
        for (int i = 0; i < macRssi.length; i += 2) {
            list.add(new WifiModel("02:5A:" + macRssi[i], "TZYY", String.valueOf(macRssi[i + 1])));
        }
        return list;
    }

    /** BeaconService's broadcast with the nearest beacon. */
    private static Intent position(int minor) {
        ArrayList<iBeacon> list = new ArrayList<>();
        list.add(new iBeacon(minor));
        // A one-element list makes this minor the nearest beacon.
        return new Intent("position_data").putExtra("type", 1).putParcelableArrayListExtra("position_list", list);
    }

    private static String args(String call) {
        // Keeps the text between the first '(' and the last character, which is assumed to be ')';
        // for f([1]) it returns [1].
        return call.substring(call.indexOf('(') + 1, call.length() - 1);
    }

    private void waitUntil(Supplier<Boolean> condition) {
        // Polls at most 100 times, calling host.run(100) between checks; the final assertTrue
        // checks once more, so a timeout fails the test.
        for (int i = 0; i < 100 && !condition.get(); i++) {
            host.run(100);
        }
        assertTrue(condition.get());
    }

    private Activity waitForScreen(Class<? extends Activity> cls) {
        // host.current is read again after the wait, which returns the screen that satisfied the
        // condition.
        waitUntil(() -> cls.isInstance(host.current()));
        return host.current();
    }

    private void waitForText(Activity activity, String text) {
        waitUntil(() -> AppHost.texts(activity).contains(text));
    }

    private String waitForCall(AbstractArchitectCamActivity activity, String prefix) {
        List<String> found = new ArrayList<>();
        // found is filled inside the condition, and waitUntil's final check runs the condition
        // again, so a second entry can be added; get(0) still returns the first match.
        waitUntil(() -> {
            for (String js : activity.architectView.getJavaScriptCalls()) {
                if (js.startsWith(prefix)) {
                    found.add(js);
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> out = new ArrayList<>();
        // Only the latest dialog counts, and only while it is showing, so a dismissed dialog
        // yields an empty list.
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(android.view.View view, List<String> out) {
        // Walks the view tree depth-first; buttons are TextView subclasses, so their labels are
        // collected too.
        if (view instanceof android.widget.TextView) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
