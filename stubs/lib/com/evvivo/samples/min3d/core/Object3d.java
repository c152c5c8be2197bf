// Stand-in for the min3d 3D engine (com.evvivo.samples.min3d, not served): holds the values set on it and draws nothing; only the members this app calls.
package com.evvivo.samples.min3d.core;

import com.evvivo.samples.min3d.vos.Number3d;

/**
 * A 3D object: its position, rotation (degrees) and scale, and its drawing switches.
 */
public class Object3d {
    private final int numVertices;
    private final int numFaces;
    private final Number3d position = new Number3d(0, 0, 0);
    private final Number3d rotation = new Number3d(0, 0, 0);
    private final Number3d scale = new Number3d(1, 1, 1);
    private boolean texturesEnabled = true;
    private boolean colorMaterialEnabled = false;

    public Object3d(int numVertices, int numFaces) {
        this.numVertices = numVertices;
        this.numFaces = numFaces;
    }

    public int numVertices() {
        return numVertices;
    }

    public int numFaces() {
        return numFaces;
    }

    public Number3d position() {
        return position;
    }

    public Number3d rotation() {
        return rotation;
    }

    public Number3d scale() {
        return scale;
    }

    public boolean texturesEnabled() {
        return texturesEnabled;
    }

    public void texturesEnabled(boolean enabled) {
        texturesEnabled = enabled;
    }

    public boolean colorMaterialEnabled() {
        return colorMaterialEnabled;
    }

    public void colorMaterialEnabled(boolean enabled) {
        colorMaterialEnabled = enabled;
    }
}
