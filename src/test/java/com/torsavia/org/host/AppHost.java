/*
 * Plays the device's part around the app under test, on top of Robolectric. start builds an
 * activity, sets it up and records it. run then loops on the wall clock: it idles the main looper,
 * answers each permission request once and creates the next service the app started. It also
 * starts the next activity of the app's own package that a recorded screen or the application
 * asked for. current picks the newest recorded screen not finishing, and texts and screenshot read
 * what a screen shows.
 */
package com.torsavia.org.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, as a phone does it: starts the launcher activity, grants what the app asks for as a user would,
 * runs the main looper while the app's background work ends, and starts the activities and services the app starts.
 */
public class AppHost {

    /**
     * Every activity created through start, in start order; current and nextStarted walk this
     * list.
     */
    public final List<Activity> screens = new ArrayList<>();
    /**
     * Services created by run, in the order the app started them.
     */
    public final List<Service> services = new ArrayList<>();
    /** Let the phone's clock run with real time (the start); tests move it themselves. */
    public boolean clockRuns;
    /**
     * Compared by identity, so each permission request object is answered once, even though
     * getLastRequestedPermission keeps returning it on later passes.
     */
    private final java.util.Set<Object> answered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /** The phone: Bluetooth LE and a camera, external storage mounted. */
    public AppHost() {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // graphics come up on the main thread, as on a phone, before the app's threads decode images
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The manifest's MAIN/LAUNCHER activity, resolved as a launcher does. */
    public Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        // Takes the first match; with no launcher activity in the manifest, get(0) throws.
        ResolveInfo info = app().getPackageManager().queryIntentActivities(main, 0).get(0);
        return main.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * The intent must name a component. Its class is loaded by name and taken through
     * Robolectric's setup, which creates, starts and resumes it; a class that cannot be found
     * becomes an IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            screens.add(controller.get());
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the app for up to the given time: idles, answers permission requests, starts what the app starts. */
    public Activity run(long millis) {
        // The budget is wall-clock time; the paused main looper's clock moves only when clockRuns
        // is set.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (clockRuns) {
                // idleFor moves the looper clock 50 ms per pass so delayed posts come due, whereas
                // idle only runs what is already due.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            for (Activity activity : new ArrayList<>(screens)) {
                grantAsked(activity);
            }
            // At most one started service is created per pass; any others wait for later passes.
            Intent service = shadowOf(app()).getNextStartedService();
            if (service != null) {
                startService(service);
            }
            // Intents for other packages, without a component, or that resolve to a service are
            // taken off the queue and dropped. An activity of this app is started and the loop
            // skips the sleep, so a chain of starts runs without delay.
            Intent next = nextStarted();
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app().getPackageName())
                    && !isService(next)) {
                start(next);
                continue;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller and stops running.
                Thread.currentThread().interrupt();
                break;
            }
        }
        // One last idle, so work posted during the final pass runs before the current screen is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return current();
    }

    public Activity current() {
        // Newest first; if every screen is finishing, the last one is still returned, and null
        // comes back only when none was started.
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing()) {
                return screens.get(i);
            }
        }
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }

    private Intent nextStarted() {
        // Each call consumes at most one intent, asking the screens in start order and the
        // application last.
        for (Activity activity : screens) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
        }
        return shadowOf(app()).getNextStartedActivity();
    }

    private boolean isService(Intent intent) {
        // An intent counts as a service start when the package manager resolves it to a service.
        return !app().getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }

    private void grantAsked(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Null means nothing was asked; a false add means this request was already answered.
        if (asked == null || !answered.add(asked)) {
            return;
        }
        // Grants at the application level first so that checkSelfPermission agrees, then reports
        // every permission as granted to the activity.
        shadowOf(app()).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // Created and sent one start command with flags 0 and start id 1; the service is not
            // bound.
            services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1).get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts a person sees on the screen. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped together with its whole subtree, and empty texts
        // are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the screen into a PNG (needs @GraphicsMode(NATIVE)). */
    public static File screenshot(Activity activity, File dir) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The size is at least 1×1 because createBitmap rejects a zero width or height, as a view
        // not yet laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        dir.mkdirs();
        // Named after the activity class, so a second shot of the same screen in dir replaces the
        // first.
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
