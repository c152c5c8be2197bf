/*
 * Hosts an AR view from the layout and stacks a translucent OpenGL surface over it in frame3d,
 * where a min3d Scene is drawn. onCreate sets the layout, starts the ArchitectView with a license
 * key, feature bits and camera position, registers the URL listener, and builds both the location
 * bridge and the GL surface. onPostCreate then loads the AR world. Resume and pause are forwarded
 * to the AR view, the location provider and the GL surface, and they attach and detach the
 * sensor-accuracy listener. The renderer runs scene setup and per-frame updates on the GL thread
 * and posts onInitScene and onUpdateScene to the main thread through two handlers.
 */
package com.evvivo.samples;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.location.Location;
import android.location.LocationListener;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.torsavia.org.R;
import com.evvivo.architect.ArchitectView;
import com.evvivo.architect.StartupConfiguration;
import com.evvivo.samples.min3d.core.Scene;
import com.evvivo.samples.min3d.interfaces.ISceneController;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * AR页面基类:
 * 布局中的 ArchitectView (AR世界) + 叠加在 frame3d 中的 GLSurfaceView (min3d 场景, 3D箭头)。
 * 页面生命周期传给 AR引擎; 子类提供布局、AR世界路径、监听器和定位。
 */
public abstract class AbstractArchitectCamActivity extends Activity implements ArchitectViewHolderInterface, ISceneController {

    /**
     * AR世界
     */
    public ArchitectView architectView;

    /**
     * 3D场景 (min3d) 的绘制层
     */
    public GLSurfaceView _glSurfaceView;

    /**
     * 3D场景, 由子类在 initScene 中添加灯光和模型
     */
    protected Scene scene;

    /**
     * Both listeners come from the subclass and may be null; every use checks for null first.
     */
    protected ArchitectView.SensorAccuracyChangeListener sensorAccuracyListener;
    protected ArchitectView.ArchitectUrlListener urlListener;

    /**
     * 定位 (子类返回 null 时不使用)
     */
    protected ILocationProvider locationProvider;
    /**
     * Built in onCreate and handed to getLocationProvider, so whatever provider the subclass
     * returns feeds its fixes straight into the AR view.
     */
    protected LocationListener locationListener;

    /**
     * Both handlers are bound to the main looper so renderer callbacks, which run on the GL
     * thread, can post the hooks to the UI thread.
     */
    protected Handler _initSceneHander;
    protected Handler _updateSceneHander;

    /**
     * Posted from onSurfaceCreated, so onInitScene runs on the main thread only after initScene
     * has returned on the GL thread.
     */
    final Runnable _initSceneRunnable = new Runnable() {
        public void run() {
            onInitScene();
        }
    };

    /**
     * Posted once per drawn frame, so onUpdateScene runs on the main thread at about the frame
     * rate.
     */
    final Runnable _updateSceneRunnable = new Runnable() {
        public void run() {
            onUpdateScene();
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 布局 (子类在 getArchitectViewId 中查找布局里的控件, 所以先设置布局)
        this.setContentView(this.getContentViewId());
        if (this.getActivityTitle() != null) {
            this.setTitle(this.getActivityTitle());
        }

        // AR世界
        this.architectView = this.findViewById(this.getArchitectViewId());
        // The license key, feature bits and camera position are fixed here, before load is called
        // in onPostCreate.
        final StartupConfiguration config = new StartupConfiguration(this.getEvvivoSDKLicenseKey(), getFeatures(), this.getCameraPosition());
        this.architectView.onCreate(config);

        this.sensorAccuracyListener = this.getSensorAccuracyListener();
        this.urlListener = this.getUrlListener();
        if (this.urlListener != null) {
            this.architectView.registerUrlListener(this.urlListener);
        }

        // 定位交给AR世界
        this.locationListener = new LocationListener() {
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onLocationChanged(final Location location) {
                // Null fixes are ignored, and fixes that arrive while architectView is unset are
                // dropped.
                if (location != null) {
                    if (AbstractArchitectCamActivity.this.architectView != null) {
                        // Fixes with altitude use the four-argument setLocation; fixes without it
                        // omit altitude instead of sending zero.
                        if (location.hasAltitude()) {
                            AbstractArchitectCamActivity.this.architectView.setLocation(location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getAccuracy());
                        } else {
                            AbstractArchitectCamActivity.this.architectView.setLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy());
                        }
                    }
                }
            }
        };
        // May be null, in which case onResume and onPause skip location handling.
        this.locationProvider = this.getLocationProvider(this.locationListener);

        // 3D场景
        _initSceneHander = new Handler(Looper.getMainLooper());
        _updateSceneHander = new Handler(Looper.getMainLooper());
        // The scene exists before the renderer is attached, since the renderer calls initScene and
        // updateScene once the surface appears.
        scene = new Scene(this);

        _glSurfaceView = new GLSurfaceView(this);
        // Called before setRenderer because GLSurfaceView accepts an EGL config chooser only
        // before a renderer is set; overrides must keep that order.
        glSurfaceViewConfig();
        _glSurfaceView.setRenderer(new SceneRenderer());
        // Continuous mode redraws without requestRender, which drives updateScene on every frame.
        _glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        ((ViewGroup) this.findViewById(R.id.frame3d)).addView(_glSurfaceView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 透明背景, 叠加在AR世界之上
     */
    protected void glSurfaceViewConfig() {
        // RGBA 8888 with a 16-bit depth buffer and no stencil; the alpha channel lets cleared
        // pixels stay see-through.
        _glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        _glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // Places this surface's layer above regular media surfaces, so the translucent 3D layer is
        // composed over other surface content.
        _glSurfaceView.setZOrderMediaOverlay(true);
    }

    /**
     * Builds the startup bit mask. hasGeo adds Geo and hasIR adds Tracking2D, so both false gives
     * 0 and both true gives Geo | Tracking2D.
     */
    private int getFeatures() {
        int features = 0;
        if (hasGeo()) {
            features |= StartupConfiguration.Features.Geo;
        }
        if (hasIR()) {
            features |= StartupConfiguration.Features.Tracking2D;
        }
        return features;
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // load runs after architectView.onPostCreate, and the culling distance is applied right
        // after the world path is given.
        if (this.architectView != null) {
            this.architectView.onPostCreate();
            // 加载AR世界
            this.architectView.load(this.getARchitectWorldPath());
            this.architectView.setCullingDistance(this.getInitialCullingDistanceMeters());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.architectView != null) {
            this.architectView.onResume();
            // The accuracy listener is attached only while the page is resumed; onPause detaches
            // it by registering null.
            if (this.sensorAccuracyListener != null) {
                this.architectView.registerSensorAccuracyChangeListener(this.sensorAccuracyListener);
            }
        }
        if (this.locationProvider != null) {
            this.locationProvider.onResume();
        }
        // The GL surface is resumed and paused with the activity so its render thread stops while
        // the page is hidden.
        _glSurfaceView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.architectView != null) {
            this.architectView.onPause();
            if (this.sensorAccuracyListener != null) {
                this.architectView.registerSensorAccuracyChangeListener(null);
            }
        }
        if (this.locationProvider != null) {
            this.locationProvider.onPause();
        }
        _glSurfaceView.onPause();
    }

    /**
     * Only the AR view is torn down here; the GL surface and location provider were already paused
     * in onPause.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.architectView != null) {
            this.architectView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (this.architectView != null) {
            this.architectView.onLowMemory();
        }
    }

    /**
     * 调用AR世界中的JS方法, 如 callJavaScript("World.loadPoisFromJsonData", new String[]{json})
     * 得到 "World.loadPoisFromJsonData(json)"; 参数为空数组时得到 "method()"
     *
     * @param methodName JS方法名
     * @param arguments  参数 (原样拼接, 如JSON文本)
     */
    public void callJavaScript(final String methodName, final String[] arguments) {
        // Arguments are joined with commas as raw text, so string arguments must already carry JS
        // quotes: {"1", "'a'"} gives "1,'a'".
        final StringBuilder argumentsString = new StringBuilder("");
        for (int i = 0; i < arguments.length; i++) {
            argumentsString.append(arguments[i]);
            if (i < arguments.length - 1) {
                argumentsString.append(",");
            }
        }
        // When architectView is null the call is skipped without any error.
        if (this.architectView != null) {
            final String js = (methodName + "(" + argumentsString.toString() + ")");
            this.architectView.callJavascript(js);
        }
    }

    /**
     * 3D场景初始化完成后 (主线程)
     */
    public void onInitScene() {
    }

    /**
     * 每帧更新场景后 (主线程)
     */
    public void onUpdateScene() {
    }

    /**
     * The two feature switches are read once by getFeatures in onCreate.
     */
    protected abstract boolean hasGeo();

    protected abstract boolean hasIR();

    protected abstract StartupConfiguration.CameraPosition getCameraPosition();

    /**
     * GL线程: 绘制层创建时初始化场景, 每帧更新场景; 场景的钩子回到主线程执行
     */
    private class SceneRenderer implements GLSurfaceView.Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // A clear color with zero alpha keeps the cleared layer transparent over the AR view.
            gl.glClearColor(0f, 0f, 0f, 0f);
            initScene();
            _initSceneHander.post(_initSceneRunnable);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Maps GL coordinates to the full surface after each resize or rotation.
            gl.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // The update runs on the GL thread first; onUpdateScene is then queued for the main
            // thread without waiting for it to run.
            updateScene();
            _updateSceneHander.post(_updateSceneRunnable);
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        }
    }
}
