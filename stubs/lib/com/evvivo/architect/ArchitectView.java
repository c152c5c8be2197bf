// Stand-in for the AR engine's ArchitectView (not served): a plain view that renders nothing; only the members this app calls.
package com.evvivo.architect;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The AR view. It draws no camera and runs no world: it keeps the world path it is asked to load,
 * the JavaScript calls it receives (in order), the last location, and the URL and compass-accuracy
 * listeners. invokeUrl hands a URL to the URL listener as the world's script would.
 */
public class ArchitectView extends FrameLayout {

    public interface ArchitectUrlListener {
        boolean urlWasInvoked(String url);
    }

    public interface SensorAccuracyChangeListener {
        void onCompassAccuracyChanged(int accuracy);
    }

    private StartupConfiguration startupConfiguration;
    private String worldPath;
    private final List<String> javaScriptCalls = new CopyOnWriteArrayList<>();
    private ArchitectUrlListener urlListener;
    private SensorAccuracyChangeListener sensorAccuracyChangeListener;
    private Location location;
    private float cullingDistance;

    public ArchitectView(Context context) {
        super(context);
    }

    public ArchitectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ---------------------------------------------------------------- lifecycle (nothing runs)

    public void onCreate(StartupConfiguration config) {
        startupConfiguration = config;
    }

    public void onPostCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    // ---------------------------------------------------------------- world

    public void load(String worldPath) {
        this.worldPath = worldPath;
    }

    public void callJavascript(String js) {
        javaScriptCalls.add(js);
    }

    public void registerUrlListener(ArchitectUrlListener listener) {
        urlListener = listener;
    }

    public void registerSensorAccuracyChangeListener(SensorAccuracyChangeListener listener) {
        sensorAccuracyChangeListener = listener;
    }

    public void setCullingDistance(float meters) {
        cullingDistance = meters;
    }

    public void setLocation(double latitude, double longitude, float accuracy) {
        location = new Location("architect");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
    }

    public void setLocation(double latitude, double longitude, double altitude, float accuracy) {
        setLocation(latitude, longitude, accuracy);
        location.setAltitude(altitude);
    }

    /** The engine caches nothing here. */
    public void clearAppCache() {
    }

    /** Hands a URL to the URL listener, as the world's script does; false when there is none. */
    public boolean invokeUrl(String url) {
        return urlListener != null && urlListener.urlWasInvoked(url);
    }

    // ---------------------------------------------------------------- what it was given

    public StartupConfiguration getStartupConfiguration() {
        return startupConfiguration;
    }

    public String getWorldPath() {
        return worldPath;
    }

    public List<String> getJavaScriptCalls() {
        return javaScriptCalls;
    }

    public ArchitectUrlListener getUrlListener() {
        return urlListener;
    }

    public SensorAccuracyChangeListener getSensorAccuracyChangeListener() {
        return sensorAccuracyChangeListener;
    }

    public Location getLocation() {
        return location;
    }

    public float getCullingDistance() {
        return cullingDistance;
    }
}
