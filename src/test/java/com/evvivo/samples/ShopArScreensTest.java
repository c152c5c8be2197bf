/*
 * Drives the two shop AR screens through AppHost the way a picked store starts them. setUp resets
 * and starts StubServer, starts WKZipService and waits for its database flag. Each start call then
 * builds one beacon and one store as intent extras, starts the screen and runs the host before the
 * test inspects it. Only the store's distance string changes between calls: at 35.7 the screen
 * shows its navigation text and world, and at 8.0 it opens straight into the arrival dialog.
 */
package com.evvivo.samples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.evvivo.samples.service.WKZipService;
import com.evvivo.samples.test.MainJwShopCaseActivity;
import com.evvivo.samples.test.NavigationShopActivity;
import com.evvivo.samples.test.model.BeaconModel;
import com.evvivo.samples.test.model.StoreModel;
import com.torsavia.org.R;
import com.torsavia.org.host.AppHost;
import com.torsavia.org.host.ShadowGLSurfaceViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** The old shop AR screens: started with a store as ArForShop starts them, they run and close. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLSurfaceViewHolder.class)
public class ShopArScreensTest {

    private final AppHost host = new AppHost();

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.get().reset();
        // the department db, synced from the stand-in as the start does
        WKZipService.Companion.setDbOk(false);
        host.app().startService(new Intent(host.app(), WKZipService.class));
        // The loop waits for at most 100 rounds of host.run(100) and does not fail on timeout, so
        // a sync that never finishes only shows up later as a failed assertion.
        for (int i = 0; i < 100 && !WKZipService.Companion.isDbOk(); i++) {
            host.run(100);
        }
    }

    @Test
    public void shopScreensStartWithTheStoreAndClose() {
        // With 35.7 as the store's distance, the test expects the full navigation screen with its
        // heading text and the navigation_pois world.
        AbstractArchitectCamActivity nav = start(NavigationShopActivity.class, "35.7");
        assertTrue(AppHost.texts(nav).contains("对 药房 进行导航"));
        assertEquals("samples/navigation_pois/index.html", nav.architectView.getWorldPath());
        nav.findViewById(R.id.ar_close).performClick();
        assertTrue(nav.isFinishing());

        AbstractArchitectCamActivity shop = start(MainJwShopCaseActivity.class, "35.7");
        assertEquals("samples/main_ar/index.html", shop.architectView.getWorldPath());
        shop.findViewById(R.id.back).performClick();
        assertTrue(shop.isFinishing());

        // already within reach of the store: the arrival dialog, whose button closes the screen
        AbstractArchitectCamActivity near = start(NavigationShopActivity.class, "8.0");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_single).performClick();
        assertTrue(near.isFinishing());
    }

    /**
     * Builds the extras each shop screen reads: startAddr holds the beacon, endAddr the store, and
     * minor repeats the beacon's minor as an int. Coordinates, floor and rato stay fixed, so the
     * screens differ only by dis.
     */
    private AbstractArchitectCamActivity start(Class<? extends Activity> screen, String dis) {
        BeaconModel beacon = new BeaconModel();
        beacon.minor = 1101;
        beacon.floorNum = 1;
        beacon.x = 10000;
        beacon.y = 15000;
        StoreModel store = new StoreModel();
        store.storeName = "药房";
        store.x = 45000;
        store.y = 8000;
        store.dis = dis;
        store.rato = 102;
        Activity activity = host.start(new Intent(host.app(), screen)
                .putExtra("startAddr", beacon).putExtra("endAddr", store).putExtra("minor", beacon.minor));
        // Running the host first lets the screen's start-up work happen, including any dialog, so
        // callers can check finishing state and dialogs at once.
        host.run(300);
        // The cast only holds for screens extending AbstractArchitectCamActivity; any other class
        // throws ClassCastException here.
        return (AbstractArchitectCamActivity) activity;
    }
}
