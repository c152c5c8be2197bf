package com.torsavia.org.host;

import android.opengl.GLSurfaceView;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * The host's part for GL views: on a phone a GLSurfaceView's holder has a Surface, Robolectric's fake holder returns
 * null. This holder hands out an (empty) Surface, so screens that release it in finish() run as on a phone.
 * Register it with {@code @Config(shadows = ShadowGLSurfaceViewHolder.class)}.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceViewHolder extends ShadowGLSurfaceView {

    /**
     * One holder and one Surface per view, so repeated getHolder() calls hand out the same
     * Surface, as a phone's holder does.
     */
    private final SurfaceHolder holder = new FakeSurfaceHolder() {
        private final Surface surface = new Surface();

        @Override
        public Surface getSurface() {
            return surface;
        }
    };

    /**
     * Replaces the holder Robolectric would return, whose getSurface() gives null.
     */
    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }
}
