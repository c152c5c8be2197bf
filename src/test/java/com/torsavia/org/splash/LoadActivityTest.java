/*
 * Tests the launch screen against the stub server: the permission request, the deep-link gate, the
 * version check with its update dialog, and the department database sync run by WKZipService. The
 * helpers `until`, `texts`, `click` and `shown` drive the host loop and search dialog views by
 * visible text. The database-ready flag lives in WKZipService's companion and is reset before each
 * test, so it does not carry over.
 */
package com.torsavia.org.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvivo.samples.service.WKZipService;
import com.torsavia.org.base.circle.view.dialog.DownLoadProgressDialog;
import com.torsavia.org.base.commom.FilePathUtil;
import com.torsavia.org.host.AppHost;
import com.torsavia.org.main.MainNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The start: permissions, the deep-link gate, the version check and update dialog, the department DB sync. */
@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {

    private AppHost host;

    @Before
    public void setUp() {
        StubServer.start().reset();
        // The ready flag is static, so a value left over from an earlier test would satisfy the
        // waits below without any sync.
        WKZipService.Companion.setDbOk(false);
        host = new AppHost();
    }

    @Test
    public void launchReachesHomeAndSyncsTheDepartmentDb() {
        host.start(host.launcherIntent());
        File db = new File(FilePathUtil.getTorsaviaDbFilePath(host.app()));
        // Waits up to 20 s for both the home screen and the finished database sync.
        until(() -> host.current() instanceof MainNewActivity && WKZipService.Companion.isDbOk(), 20000);

        assertTrue(host.screens.get(0).isFinishing());
        assertTrue(host.services.get(0) instanceof WKZipService);
        assertTrue(StubServer.get().requests().containsAll(List.of("/ver/version", "/check/checkUpdate", "/files/db/tzdb.zip")));
        // Opens the synced file read-only and expects at least one row in TZ_poiData.
        try (SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = sql.rawQuery("select count(*) from TZ_poiData", null)) {
            c.moveToFirst();
            assertTrue(c.getInt(0) > 0);
        }
        // The database version from the update check is stored under `dbBeaconVersion` in the
        // `arVersion` preferences.
        assertEquals("3", host.app().getSharedPreferences("arVersion", Context.MODE_PRIVATE).getString("dbBeaconVersion", ""));

        // the next start finds the db up to date and downloads nothing
        WKZipService.Companion.setDbOk(false);
        host.app().startService(new Intent(host.app(), WKZipService.class));
        until(() -> Collections.frequency(StubServer.get().requests(), "/check/checkUpdate") == 2 && WKZipService.Companion.isDbOk(), 20000);
        assertEquals(1, Collections.frequency(StubServer.get().requests(), "/files/db/tzdb.zip"));
    }

    @Test
    public void aSecondStartDuringTheSyncChecksOnce() {
        // The service is driven directly, with two start commands (start ids 1 and 2) so the
        // second one arrives while the first check runs.
        ServiceController<WKZipService> sync = Robolectric.buildService(WKZipService.class).create();
        sync.startCommand(0, 1);
        sync.startCommand(0, 2); // started again, as a relaunch does, while the first check runs
        until(() -> WKZipService.Companion.isDbOk(), 20000);
        host.run(500);
        // Both starts together must produce one check and one download.
        assertEquals(1, Collections.frequency(StubServer.get().requests(), "/check/checkUpdate"));
        assertEquals(1, Collections.frequency(StubServer.get().requests(), "/files/db/tzdb.zip"));
    }

    @Test
    public void aFailingServerDoesNotHoldTheStart() throws Exception {
        // Keeps the current proxy port so the finally block can restore it for later tests.
        String port = System.getProperty("http.proxyPort");
        // A loopback socket on a free port that accepts each connection and closes it at once, so
        // every request sent through it fails.
        try (ServerSocket hangsUp = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            Thread server = new Thread(() -> {
                while (true) {
                    try {
                        hangsUp.accept().close();
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            server.setDaemon(true);
            server.start();
            System.setProperty("http.proxyPort", String.valueOf(hangsUp.getLocalPort()));
            host.start(host.launcherIntent());
            until(() -> host.current() instanceof MainNewActivity, 20000);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // The version request never reached the stub, yet the home screen was still reached.
        assertFalse(StubServer.get().requests().contains("/ver/version"));
    }

    @Test
    public void deepLinkGate() {
        // A deep link to any host other than `openapp` leaves the launch screen open and idle, and
        // no version check is made.
        Activity other = host.start(host.launcherIntent().setData(Uri.parse("apptzhospital://other")));
        host.run(1500);
        assertTrue(host.current() == other && !other.isFinishing());
        assertFalse(StubServer.get().requests().contains("/ver/version"));

        host.start(host.launcherIntent().setData(Uri.parse("apptzhospital://openapp")));
        until(() -> host.current() instanceof MainNewActivity, 20000);
        assertTrue(StubServer.get().requests().contains("/ver/version"));
    }

    @Test
    public void aDeniedPermissionIsAskedAgain() {
        Activity load = host.start(host.launcherIntent());
        ShadowActivity.PermissionsRequest asked = shadowOf(load).getLastRequestedPermission();
        // Every requested permission is answered as denied.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        load.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(texts(notice).get(0).startsWith("如果您不授予相机、电话、文件读写,蓝牙以及定位权限"));
        notice.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the notice makes a new permission request, seen as a different request
        // object.
        assertNotSame(asked, shadowOf(load).getLastRequestedPermission());
    }

    @Test
    public void newerVersionUpdateIsRefusedByTheSignatureCheck() {
        // A newer version on the stub makes the launch screen offer an update.
        StubServer.get().setLatestAppVersion("9.9.9");
        LoadActivity load = (LoadActivity) host.start(host.launcherIntent());
        until(() -> ShadowDialog.getLatestDialog() != null, 20000);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(texts(offer).containsAll(List.of("发现新版本,是否更新?", "立即更新", "以后再说")));

        click(offer, "立即更新");
        DownLoadProgressDialog progress = load.getPd();
        assertTrue(progress.isShowing());
        // The APK is requested, but the download must end with the failure message and leave no
        // file in the external `tangtown/apk` folder.
        until(() -> texts(ShadowDialog.getLatestDialog()).contains("下载失败,请稍后重试"), 20000);
        assertTrue(StubServer.get().requests().contains("/files/apk/app-update.apk"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "tangtown/apk/app-update.apk").exists());

        click(ShadowDialog.getLatestDialog(), "确定");
        assertFalse(progress.isShowing());
        assertTrue(load.isFinishing());
        // Confirming the failure closes the progress dialog and finishes the launch screen without
        // opening any other screen.
        assertEquals(1, host.screens.size());
    }

    @Test
    public void laterGoesOnToTheHome() {
        StubServer.get().setLatestAppVersion("9.9.9");
        Activity load = host.start(host.launcherIntent());
        until(() -> ShadowDialog.getLatestDialog() != null, 20000);
        // Declining the update continues to home and starts the sync, and the APK is never
        // requested.
        click(ShadowDialog.getLatestDialog(), "以后再说");
        until(() -> host.current() instanceof MainNewActivity, 20000);
        assertTrue(load.isFinishing());
        assertTrue(host.services.get(0) instanceof WKZipService);
        assertFalse(StubServer.get().requests().contains("/files/apk/app-update.apk"));
    }

    /**
     * Uses a wall-clock deadline rather than a step count, running the app 100 ms per pass.
     */
    private void until(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            host.run(100);
        }
        assertTrue("condition not reached in " + millis + " ms", done.getAsBoolean());
    }

    /**
     * Collects the texts of visible, non-empty TextViews in tree order, which includes buttons.
     */
    private static List<String> texts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        for (TextView view : shown(dialog.getWindow().getDecorView(), new ArrayList<>())) {
            out.add(view.getText().toString());
        }
        return out;
    }

    /**
     * Clicks the first visible view with exactly this text, then idles the main looper so the work
     * the click posts runs before returning; it throws if no such view exists.
     */
    private static void click(Dialog dialog, String text) {
        for (TextView view : shown(dialog.getWindow().getDecorView(), new ArrayList<>())) {
            if (view.getText().toString().equals(text)) {
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /**
     * A view that is not VISIBLE is skipped together with all its children, so texts hidden inside
     * dialogs are never matched.
     */
    private static List<TextView> shown(View view, List<TextView> out) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add((TextView) view);
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
