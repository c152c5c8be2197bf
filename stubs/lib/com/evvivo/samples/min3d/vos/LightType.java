// Stand-in for the min3d 3D engine (com.evvivo.samples.min3d, not served): holds the values set on it and draws nothing; only the members this app calls.
package com.evvivo.samples.min3d.vos;

public enum LightType {
    DIRECTIONAL, POSITIONAL
}
