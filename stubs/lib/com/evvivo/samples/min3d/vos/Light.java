// Stand-in for the min3d 3D engine (com.evvivo.samples.min3d, not served): holds the values set on it and draws nothing; only the members this app calls.
package com.evvivo.samples.min3d.vos;

public class Light {
    public final Color4Managed ambient = new Color4Managed(0, 0, 0, 255);
    public final Color4Managed diffuse = new Color4Managed(255, 255, 255, 255);
    public final Number3dManaged position = new Number3dManaged(0, 0, 1);
    private LightType type = LightType.DIRECTIONAL;

    public LightType type() {
        return type;
    }

    public void type(LightType type) {
        this.type = type;
    }
}
