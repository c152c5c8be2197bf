// Stand-in for the AR engine's StartupConfiguration (not served): only the members this app calls.
package com.evvivo.architect;

/**
 * What ArchitectView.onCreate is started with: the licence key, the features wanted and the camera.
 */
public class StartupConfiguration {

    public enum CameraPosition {
        DEFAULT, BACK, FRONT
    }

    /** Feature flags, or-ed together. */
    public static final class Features {
        public static final int Geo = 1;
        public static final int Tracking2D = 2;

        private Features() {
        }
    }

    private final String key;
    private final int features;
    private final CameraPosition cameraPosition;

    public StartupConfiguration(String key, int features, CameraPosition cameraPosition) {
        this.key = key;
        this.features = features;
        this.cameraPosition = cameraPosition;
    }

    public String getKey() {
        return key;
    }

    public int getFeatures() {
        return features;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
