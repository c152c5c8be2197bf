// Stand-in for the min3d 3D engine (com.evvivo.samples.min3d, not served): holds the values set on it and draws nothing; only the members this app calls.
package com.evvivo.samples.min3d.vos;

public class Number3d {
    public float x;
    public float y;
    public float z;

    public Number3d() {
    }

    public Number3d(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
