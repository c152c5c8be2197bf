// Stand-in for the min3d 3D engine (com.evvivo.samples.min3d, not served): holds the values set on it and draws nothing; only the members this app calls.
package com.evvivo.samples.min3d.core;

/**
 * An object that may hold other objects, such as a parsed model.
 */
public class Object3dContainer extends Object3d {

    public Object3dContainer(int numVertices, int numFaces) {
        super(numVertices, numFaces);
    }
}
