// Stand-in for the min3d 3D engine (com.evvivo.samples.min3d, not served): holds the values set on it and draws nothing; only the members this app calls.
package com.evvivo.samples.min3d.core;

import com.evvivo.samples.min3d.vos.Light;

import java.util.ArrayList;
import java.util.List;

/**
 * The scene's lights.
 */
public class ManagedLightList {
    private final List<Light> lights = new ArrayList<>();

    public boolean add(Light light) {
        return lights.add(light);
    }

    public int size() {
        return lights.size();
    }

    public Light get(int index) {
        return lights.get(index);
    }
}
