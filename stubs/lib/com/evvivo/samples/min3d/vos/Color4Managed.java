// Stand-in for the min3d 3D engine (com.evvivo.samples.min3d, not served): holds the values set on it and draws nothing; only the members this app calls.
package com.evvivo.samples.min3d.vos;

/**
 * A colour as red, green, blue and alpha (0-255 each).
 */
public class Color4Managed {
    private short r;
    private short g;
    private short b;
    private short a;

    public Color4Managed(int r, int g, int b, int a) {
        this.r = (short) r;
        this.g = (short) g;
        this.b = (short) b;
        this.a = (short) a;
    }

    /** Sets all four from a colour packed as 0xAARRGGBB. */
    public void setAll(long argb) {
        a = (short) ((argb >> 24) & 0xFF);
        r = (short) ((argb >> 16) & 0xFF);
        g = (short) ((argb >> 8) & 0xFF);
        b = (short) (argb & 0xFF);
    }

    public short r() {
        return r;
    }

    public short g() {
        return g;
    }

    public short b() {
        return b;
    }

    public short a() {
        return a;
    }
}
