// Stand-in for the min3d 3D engine (com.evvivo.samples.min3d, not served): holds the values set on it and draws nothing; only the members this app calls.
package com.evvivo.samples.min3d.interfaces;

/**
 * Builds the scene once (initScene) and updates it each frame (updateScene).
 */
public interface ISceneController {
    void initScene();

    void updateScene();
}
