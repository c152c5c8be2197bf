// Stand-in for the min3d 3D engine (com.evvivo.samples.min3d, not served): holds the values set on it and draws nothing; only the members this app calls.
package com.evvivo.samples.min3d.core;

import com.evvivo.samples.min3d.interfaces.ISceneController;
import com.evvivo.samples.min3d.vos.CameraVo;
import com.evvivo.samples.min3d.vos.Color4Managed;

import java.util.ArrayList;
import java.util.List;

/**
 * The scene: its objects, lights, camera and background colour, built by its ISceneController.
 */
public class Scene {
    private final ISceneController sceneController;
    private final List<Object3d> children = new ArrayList<>();
    private final ManagedLightList lights = new ManagedLightList();
    private final CameraVo camera = new CameraVo();
    private final Color4Managed backgroundColor = new Color4Managed(0, 0, 0, 255);
    private boolean lightingEnabled = true;

    public Scene(ISceneController sceneController) {
        this.sceneController = sceneController;
    }

    public ISceneController sceneController() {
        return sceneController;
    }

    public void addChild(Object3d child) {
        children.add(child);
    }

    public int numChildren() {
        return children.size();
    }

    public Object3d getChildAt(int index) {
        return children.get(index);
    }

    public ManagedLightList lights() {
        return lights;
    }

    public CameraVo camera() {
        return camera;
    }

    public Color4Managed backgroundColor() {
        return backgroundColor;
    }

    public boolean lightingEnabled() {
        return lightingEnabled;
    }

    public void lightingEnabled(boolean enabled) {
        lightingEnabled = enabled;
    }
}
