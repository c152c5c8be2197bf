package com.torsavia.org.host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import server.StubServer;

/**
 * The start (./start): boots the app on Robolectric as a phone's launcher does, with the server stand-in answering,
 * and prints each screen it reaches with its texts; screenshots go to target/screens/.
 * ./start SomeActivity opens that screen directly, as `am start -n` would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        AppHost host = new AppHost();
        host.clockRuns = true;
        // An empty start.activity means launch as the phone's launcher does. A name with a dot is
        // used as the full class name, and any other name is looked up in the manifest by its
        // simple name.
        String only = System.getProperty("start.activity", "");
        Intent intent = host.launcherIntent();
        if (!only.isEmpty()) {
            String cls = only.contains(".") ? only : findActivity(host, only);
            intent = new Intent().setComponent(new ComponentName(host.app().getPackageName(), cls));
        }
        host.start(intent);
        // Runs the host for start.millis milliseconds, 8000 by default, before the screens are
        // listed.
        host.run(Long.getLong("start.millis", 8000));
        File dir = new File(System.getProperty("start.screens", "target/screens"));
        for (Activity screen : host.screens) {
            // host.screens holds every screen reached, including ones already finished; those are
            // marked rather than skipped.
            System.out.println("== " + screen.getClass().getName() + (screen.isFinishing() ? " (finished)" : ""));
            for (String text : AppHost.texts(screen)) {
                System.out.println("   " + text);
            }
            System.out.println("   screenshot: " + AppHost.screenshot(screen, dir));
        }
    }

    private static String findActivity(AppHost host, String simpleName) throws Exception {
        for (android.content.pm.ActivityInfo info : host.app().getPackageManager()
                .getPackageInfo(host.app().getPackageName(), android.content.pm.PackageManager.GET_ACTIVITIES).activities) {
            // Matching on "." plus the name keeps "Main" from matching "x.HomeMain". If two
            // packages hold the same simple name, the first one in manifest order wins.
            if (info.name.endsWith("." + simpleName)) {
                return info.name;
            }
        }
        throw new IllegalArgumentException("no activity " + simpleName + " in the manifest");
    }
}
