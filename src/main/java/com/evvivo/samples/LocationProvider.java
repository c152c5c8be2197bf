/*
 * Adapts LocationManager to the page's ILocationProvider. onResume checks permission, delivers any
 * recent last-known fix, and then subscribes the page's listener to GPS and network. onPause
 * unsubscribes that listener.
 */
package com.evvivo.samples;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * 通过系统 LocationManager (GPS 和网络) 获取定位，交给页面的 LocationListener
 */
public class LocationProvider implements ArchitectViewHolderInterface.ILocationProvider {

    /**
     * 最小更新间隔 (毫秒)
     */
    private static final long LOCATION_UPDATE_MIN_TIME = 1000;

    /**
     * 最小更新距离 (米)
     */
    private static final float LOCATION_UPDATE_DISTANCE = 0;

    /**
     * 超过这个时间的最后已知位置不再使用 (毫秒)
     */
    private static final long LOCATION_OUTDATED_WHEN_OLDER_MS = 10 * 60 * 1000;

    private final Context context;
    /**
     * getSystemService may return null, in which case onResume and onPause do nothing.
     */
    private final LocationManager locationManager;
    private final LocationListener locationListener;

    public LocationProvider(final Context context, LocationListener locationListener) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.locationListener = locationListener;
    }

    @Override
    public void onResume() {
        if (locationManager == null || locationListener == null) {
            return;
        }
        // Either fine or coarse permission is enough; without both, no updates are requested.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Both providers are requested and feed the same listener, so the AR view receives
        // whichever fix arrives.
        requestUpdates(LocationManager.GPS_PROVIDER);
        requestUpdates(LocationManager.NETWORK_PROVIDER);
    }

    @SuppressWarnings("MissingPermission")
    private void requestUpdates(String provider) {
        // Providers that are absent on the device or switched off are skipped without error.
        if (locationManager.getProvider(provider) == null || !locationManager.isProviderEnabled(provider)) {
            return;
        }
        // 先把较新的最后已知位置交给监听
        Location lastKnown = locationManager.getLastKnownLocation(provider);
        // Example: a fix taken 5 minutes ago is delivered at once, while one from 11 minutes ago
        // is ignored against the 10-minute limit.
        if (lastKnown != null && lastKnown.getTime() > System.currentTimeMillis() - LOCATION_OUTDATED_WHEN_OLDER_MS) {
            locationListener.onLocationChanged(lastKnown);
        }
        // Updates arrive at most about once per second, with no minimum movement required.
        locationManager.requestLocationUpdates(provider, LOCATION_UPDATE_MIN_TIME, LOCATION_UPDATE_DISTANCE, locationListener);
    }

    @Override
    public void onPause() {
        // A single call removes this listener from every provider it was registered with.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }
}
