/*
 * Hosts an android.hardware.Camera preview inside a FrameLayout and feeds every preview frame to a
 * PlatformCamera and to each plugin registered on the ArchitectView. Surface callbacks set
 * surfaceReady. i() then opens a camera, preferring one handed in through a(Camera), and calls the
 * subclass's startPreview. f() tears the camera down and reopens it, which setCameraPosition
 * triggers on a change. previewSize exists only after setCameraParams, and until then neither
 * a(Object) nor f() reports sizes to the platform camera. Subclasses decide the ideal preview
 * size, how the preview starts and whether core rendering replaces the SurfaceView.
 */
package com.evvivo.architect;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.evvivo.architect.StartupConfiguration.CameraPosition;
import com.evvivo.architect.plugin.Frame;
import com.evvivo.architect.plugin.FrameSize;
import com.evvivo.architect.plugin.Plugin;
import com.evvivo.tools.services.PlatformService;
import com.evvivo.tools.services.PlatformService.State;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class CameraPreviewBase
		extends FrameLayout
		implements PreviewCallback,
					SurfaceHolder.Callback,
					com.evvivo.tools.services.a
{

	protected static final String TAG = CameraPreviewBase.class.getSimpleName();

	/**
	 * Supplies the current camera position, the mirroring setter and the plugin list used for each
	 * frame.
	 */
	protected final ArchitectView architectView;
	protected SurfaceView surfaceView;
	protected SurfaceHolder surfaceHolder;

	/**
	 * Null until i() or f() opens a camera, and reset to null when opening or startPreview throws.
	 */
	protected Camera camera = null;
	/**
	 * Set by a(Camera) and taken by getCamera in place of openCamera; i() clears it once used, and
	 * f() clears it before reopening, so f() always opens a fresh camera.
	 */
	protected Camera pendingCamera;
	protected PlatformCamera platformCamera;

	/**
	 * Both are filled by setCameraParams; previewSize stays null until then and gates the platform
	 * camera updates in f() and a(Object).
	 */
	protected List<Size> supportedPreviewSizes;
	protected Size previewSize;

	/**
	 * Only read by h(), which g() checks before calling d().
	 */
	protected PlatformService.State state = State.STOPPED;
	/**
	 * surfaceReady gates i(); it is set by surfaceCreated and g() and cleared by surfaceDestroyed,
	 * while sizeChanged is set by surfaceChanged and cleared by g(), and previewing is cleared by
	 * f() and g().
	 */
	protected boolean surfaceReady;
	protected boolean sizeChanged;
	protected boolean previewing;
	/**
	 * Raised by f() after it reports a new preview size, and consumed by the next preview frame,
	 * which then applies front-camera mirroring.
	 */
	private boolean mirroringPending;
	/**
	 * Starts as BACK and changes only through setCameraPosition; openCamera reads the position
	 * from architectView instead of this field.
	 */
	private CameraPosition cameraPosition = CameraPosition.BACK;


	public CameraPreviewBase(ArchitectView architectView, Context context) {
		super(context);
		this.architectView = architectView;
	}

	/**
	 * Creates the SurfaceView and registers this object for its holder callbacks; with core
	 * rendering the view is never added to the layout, but its holder is still kept.
	 */
	protected void setupSurfaceView(Context context) {

		this.surfaceView = new SurfaceView(context);

		if(!isCoreRendering()) {
			addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}

		this.surfaceHolder = this.surfaceView.getHolder();
		this.surfaceHolder.addCallback(this);
		this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Scans every camera: a back-facing sensor mounted at 270 degrees sets the east flag and a
	 * front-facing one at 90 sets the west flag, so a back camera at 90 plus a front camera at 90
	 * report (false, true). platformCamera must be set, which the only caller, a(Object), checks
	 * first.
	 */
	private void updateSensorPositioning() {

        boolean sensorFacingEastSide = false;
        boolean sensorFacingWestSide = false;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();

        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);

            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK &&
                    cameraInfo.orientation==270) {
                sensorFacingEastSide = true;
            }

            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT &&
                    cameraInfo.orientation==90) {
                sensorFacingWestSide = true;
            }

        }

        platformCamera.setSensorPositioning(sensorFacingEastSide, sensorFacingWestSide);

	}

	/**
	 * A null params keeps the earlier sizes; otherwise the supported size nearest the subclass's
	 * ideal width and height becomes previewSize.
	 */
	@Override
	public void setCameraParams(Camera.Parameters params) {
		if(params != null) {

			int idealWidth = getIdealWidth();
			int idealHeight = getIdealHeight();

			this.supportedPreviewSizes = params.getSupportedPreviewSizes();
			this.previewSize = findBestPreviewSize(supportedPreviewSizes, idealWidth, idealHeight);
		}
	}

	/**
	 * Only a different position triggers f(); setting the current one again does nothing.
	 */
	public void setCameraPosition(CameraPosition position) {
		if(cameraPosition != position) {
			this.cameraPosition = position;
			//restart Camera whenever set again
			f();
		}
	}

	public CameraPosition getCameraPosition() {
		return this.cameraPosition;
	}

	@Override
	public void setPlatformCamera(PlatformCamera platformCamera) {

		this.platformCamera = platformCamera;
	}

	/**
	 * Acts only when the camera reports a flash mode and supports torch, mapping true to torch and
	 * false to off; otherwise the call is ignored.
	 */
	@Override
	public void setFlashEnabled(boolean flashEnabled) {

		if(camera != null) {
			final Camera.Parameters cameraParameters = camera.getParameters();

			if(cameraParameters.getFlashMode()!=null && cameraParameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
				cameraParameters.setFlashMode(flashEnabled?Camera.Parameters.FLASH_MODE_TORCH: Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(cameraParameters);
			}
		}
	}

	/**
	 * Picks the zoom index whose ratio, in hundredths, is closest to the request by factor, since
	 * each score max(ratio/level, level/ratio) is at least 1 and exactly 1 on a match. Request 2.0
	 * with ratios 100, 150, 200, 300 scores 2, 1.33, 1, 1.5 and selects index 2. The best score
	 * starts at the requested level itself, so a request of 1 or less never beats it and leaves
	 * index 0.
	 */
	@Override
	public void setZoomLevel(float requestZoomLevel) {

		if (camera!=null) {
			final Camera.Parameters cameraParameters = camera.getParameters();
			if (cameraParameters.isZoomSupported()) {

				float minDiff = requestZoomLevel;
				int zoomLevelIndex = 0;

				List<Integer> zoomRatios = cameraParameters.getZoomRatios();
				for (int i = 0;i<zoomRatios.size(); i++) {

					float currentDiff = Math.max(
							zoomRatios.get(i)/requestZoomLevel/100f,
							requestZoomLevel*100f/zoomRatios.get(i)
					);

					if (currentDiff < minDiff) {
						minDiff = currentDiff;
						zoomLevelIndex = i;
					}
				}
				cameraParameters.setZoom(zoomLevelIndex);
				camera.setParameters(cameraParameters);
			}
		}
	}

	// reopens the camera and passes the preview settings to the platform camera
	@Override
	public void f() {

		if (this.camera!=null) {

			// The preview callback is removed before stopping so no frame reaches onPreviewFrame
			// for a camera about to be released.
			this.camera.setPreviewCallbackWithBuffer(null);
			this.camera.stopPreview();
			this.previewing = false;
			// Dropping pendingCamera makes getCamera open a new camera through openCamera.
			this.pendingCamera = null;
			this.camera.release();

			try {
				this.camera = getCamera();
				if (!this.isCoreRendering()) {
					this.camera.setPreviewDisplay(this.surfaceHolder);
				}
				startPreview();

			} catch (Exception e) {
				// On failure the half-opened camera is released and the field left null, so a
				// later i() with a ready surface can try again.
				if (this.camera!=null) {
					this.camera.release();
				}
				this.camera = null;

				Log.e(TAG, "Exception on setting up Camera", e);
			}
		}

		// Runs even when no camera was open above; mirroring is not set here but deferred to the
		// next preview frame through mirroringPending.
		if(previewSize != null && platformCamera != null) {

			platformCamera.UpdatePreviewSize(previewSize.width, previewSize.height);

			platformCamera.SetCoreRendering( this.isCoreRendering() );
			platformCamera.SetCameraLandscape( a.e(getContext()) );
			this.mirroringPending = true;
		}
	}

	/**
	 * Requires an open camera; with camera null this throws NullPointerException, unlike the
	 * getters below that fall back to defaults.
	 */
	@Override
	public Camera.Parameters getCameraParameter() {
		return this.camera.getParameters();
	}

	@Override
	public void onResume() {
	}

	// stops a running preview and resets the preview flags
	@Override
	public void g() {
		// d() is called only while state is STARTED.
		if (h()) {
			d();
		}
		previewing = false;

		sizeChanged = false;
		// Marking the surface ready lets a following i() open the camera without waiting for
		// surfaceCreated.
		surfaceReady = true;
	}

	@Override
	public boolean h() {
		return this.state == State.STARTED;
	}

	@Override
	public String getName() {
		return "camera";
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void addViewToLayout(View view) {
		addView(view);
	}

	@Override
	public void a(Camera camera) {
		this.pendingCamera = camera;
	}

	// passes the preview settings to the platform camera; false when it is not ready yet
	@Override
	public boolean a(Object cameraParametersObject) {

		boolean cameraReady = false;

		if (previewSize != null && platformCamera != null) {

			cameraReady = true;
			platformCamera.UpdatePreviewSize(previewSize.width, previewSize.height);

			// The argument must be Camera.Parameters, otherwise the cast throws
			// ClassCastException.
			final Camera.Parameters cameraParameters = (Camera.Parameters) cameraParametersObject;
			platformCamera.UpdateHorizontalFieldOfView(cameraParameters.getHorizontalViewAngle());

			platformCamera.SetCoreRendering( this.isCoreRendering() );
			platformCamera.SetCameraLandscape( a.e(getContext()) );
			// Mirroring is applied immediately here, whereas f() defers it to the next frame.
			platformCamera.SetCameraMirrored(architectView.getCurrentCamera() == CameraPosition.FRONT);

			updateSensorPositioning();
		}

		return cameraReady;
	}

	@Override
	public void setFocusMode(final ArchitectView.CameraFocusMode focusMode) {

		if (camera!=null) {

			final Camera.Parameters cameraParameters = camera.getParameters();

			// ONCE and any other value, including null, map to auto focus; only CONTINUOUS maps to
			// continuous-video.
			String newFocusMode = Camera.Parameters.FOCUS_MODE_AUTO;

			if (focusMode == ArchitectView.CameraFocusMode.ONCE) {
				newFocusMode = Camera.Parameters.FOCUS_MODE_AUTO;
			} else if (focusMode == ArchitectView.CameraFocusMode.CONTINUOUS) {
				newFocusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
			}

			// A mode the camera does not support leaves it untouched.
			if (cameraParameters.getSupportedFocusModes().contains(newFocusMode)) {
				try {
					cameraParameters.setFocusMode(newFocusMode);

					// One-shot mode clears any focus areas when the device supports them, applies
					// the parameters and starts a single autoFocus whose callback only logs;
					// continuous mode instead cancels any running autofocus.
					if (focusMode == ArchitectView.CameraFocusMode.ONCE) {
						if (cameraParameters.getMaxNumFocusAreas() > 0) {
							cameraParameters.setFocusAreas(null);
						}

						camera.setParameters(cameraParameters);
						camera.autoFocus(new Camera.AutoFocusCallback() {
							@Override
							public void onAutoFocus(boolean success, Camera camera) {
								Log.i(TAG, "Autofocus Ok");
							}
						});
					} else {
						camera.setParameters(cameraParameters);
						camera.cancelAutoFocus();
					}

				} catch (final Exception e) {
					Log.w(TAG, "Could not set focus mode", e);
				}
			}

		}

	}


	/**
	 * When true, the SurfaceView is left out of the layout and i() and f() do not attach a preview
	 * display.
	 */
	protected abstract boolean isCoreRendering();


	/**
	 * Returns the exact match or else the size closest to the requested one.
	 */
	protected static Size findBestPreviewSize(List<Size> supportedPreviewSizes, int width, int height) {
		Camera.Size bestSize = null;

		if (supportedPreviewSizes != null) {
			for (final Size size: supportedPreviewSizes) {
				if (size.width == width && size.height == height) {
					bestSize = size;
					break;
				}

				// Scores by summed width and height distance and keeps the earlier size on ties.
				// For 1280x720, sizes 1920x1080, 1280x960 and 640x480 score 1000, 240 and 880, so
				// 1280x960 wins; a null or empty list returns null.
				if (bestSize == null || Math.abs(size.width-width)+Math.abs(size.height-height) < Math.abs(bestSize.width-width)+Math.abs(bestSize.height-height) ) {
					bestSize = size;
				}
			}
		}
		return bestSize;
	}

	/**
	 * The ideal dimensions feed setCameraParams; startPreview is called by i() and f() after the
	 * camera is opened, and an exception from it makes them release the camera.
	 */
	protected abstract int getIdealHeight();
	protected abstract int getIdealWidth();
	protected abstract void startPreview() throws IOException;



	@Override
	public ArchitectView.CameraFocusMode getFocusMode() {

		if (this.camera!=null) {
			final Camera.Parameters cameraParameters = this.camera.getParameters();
			// Only the "auto" mode reports ONCE; any other active mode reports CONTINUOUS, and
			// with no camera the result is ONCE.
			return ("auto".equals(cameraParameters.getFocusMode())?ArchitectView.CameraFocusMode.ONCE:ArchitectView.CameraFocusMode.CONTINUOUS);
		}
		return ArchitectView.CameraFocusMode.ONCE;
	}

	@Override
	public float getZoomLevel() {
		if (this.camera!=null) {
			final Camera.Parameters cameraParameters = this.camera.getParameters();
			List<Integer> zoomRatios = cameraParameters.getZoomRatios();
			// Zoom ratios are in hundredths, so a ratio of 150 at the current index gives 1.5;
			// with no camera the level is 1.
			return (float) zoomRatios.get(cameraParameters.getZoom()) / 100f;
		}
		return 1;
	}

	@Override
	public float getMaxZoomLevel() {
		if (this.camera!=null) {
			float currentLevel = 1;
			final Camera.Parameters cameraParameters = this.camera.getParameters();
			List<Integer> zoomRatios = cameraParameters.getZoomRatios();
			for (Integer ratio : zoomRatios){
				// Keeps the largest ratio divided by 100, never below 1; ratios 100, 200 and 400
				// give 4.0.
				currentLevel = (float)ratio/100f>currentLevel ?  (float)ratio/100f : currentLevel;
			}
			return currentLevel;
		}
		return 1;
	}

	@Override
	public String[] getAvailableCameraFocusModes() {
		// ONCE is listed when auto focus is supported and CONTINUOUS when continuous-video is;
		// with no camera the array is empty.
		final ArrayList<String> result = new ArrayList<String>(2);

		if (this.camera!=null) {
			final Camera.Parameters cameraParameters = this.camera.getParameters();
			if (cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				result.add(ArchitectView.CameraFocusMode.ONCE.name());
			}
			if (cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				result.add(ArchitectView.CameraFocusMode.CONTINUOUS.name());
			}
		}

		return result.toArray( new String[result.size()] );
	}

	@Override
	public String[] getAvailableCameraPositions() {
		final ArrayList<String> result = new ArrayList<String>(2);

		int numberOfCameras = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

		// Adds one entry per camera, so a device with two back cameras returns BACK twice.
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);

			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				result.add(CameraPosition.BACK.name());
			}
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				result.add(CameraPosition.FRONT.name());
			}
		}

		return result.toArray( new String[result.size()] );
	}

	// Surface callbacks
	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {

		// The preview display is attached here whenever a camera is already open, regardless of
		// core rendering; an IOException is only logged, and the surface is still marked ready
		// before i() runs.
		this.surfaceHolder = surfaceHolder;

		try {
			if (camera!=null) {
				camera.setPreviewDisplay(this.surfaceHolder);
			}
		} catch (IOException e) {
			Log.e(TAG, "can't start preview display", e);
			e.printStackTrace();
		}

		this.surfaceReady = true;
		this.i();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// Only clears the flag; the camera is neither stopped nor released here.
		surfaceReady = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		// Only records the change; g() resets it.
		this.sizeChanged = true;
	}

	protected Camera getCamera() {
		// pendingCamera wins over opening a new camera.
		return this.pendingCamera != null ? this.pendingCamera : openCamera();
	}


	// opens the camera and starts the preview once the surface is ready
	@Override
	public void i() {

		if (surfaceReady) {

			if (this.camera==null) {
				try {
					camera = getCamera();
					// Clearing pendingCamera ensures the handed-in camera is taken only once.
					this.pendingCamera = null;

					if (!this.isCoreRendering()) {
						camera.setPreviewDisplay(this.surfaceHolder);
					}
					startPreview();

				} catch (Exception e) {
					// On failure the camera is released and nulled, so a later i() retries while
					// the surface is ready.
					if (this.camera!=null) {
						camera.release();
					}

					camera = null;
					Log.e(TAG, "Exception on setting up Camera", e);
				}
			}
		}
	}


	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {

		if(this.platformCamera != null) {

			// The first frame after f() reports a new size applies front-camera mirroring to both
			// the platform camera and the view, then clears the flag.
			if(this.mirroringPending) {
				this.platformCamera.SetCameraMirrored(this.architectView.getCurrentCamera() == CameraPosition.FRONT);
				this.architectView.setCameraMirroring( (this.architectView.getCurrentCamera() == CameraPosition.FRONT) );
				this.mirroringPending = false;
			}

			this.platformCamera.Update(data, data.length);

			for(final Plugin plugin : this.architectView.getRegisteredPlugins()) {
				// Each plugin gets its own Frame wrapper, but all of them wrap the same byte array
				// and the current previewSize.
				plugin.cameraFrameAvailable(new Frame(data, new FrameSize(this.previewSize.width, this.previewSize.height)));
			}
		}

		// The buffer goes back to the camera for reuse after all consumers ran, even when no
		// platform camera is set; the camera may then overwrite it, so a consumer needing the
		// bytes later must copy them.
		this.camera.addCallbackBuffer(data);
	}

	Camera openCamera() {

		CameraPosition startCamera = this.architectView.getCurrentCamera();
		// DEFAULT, or a device with a single camera, opens index 0; otherwise the first camera
		// facing the requested way is chosen, and index 0 remains when none matches.
		int cameraToOpen = 0;

		final int numberOfCameras = Camera.getNumberOfCameras();
		if(startCamera != CameraPosition.DEFAULT && numberOfCameras > 1) {

			final int cameraId = startCamera == CameraPosition.BACK ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
			final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

			for(int i = 0 ; i < numberOfCameras; ++i) {
				Camera.getCameraInfo(i, cameraInfo);
				if(cameraInfo.facing == cameraId) {
					cameraToOpen = i;
					break;
				}
			}
		}

		// The facing of the camera actually opened is written back to architectView, so DEFAULT
		// resolves to BACK or FRONT; requesting FRONT on a device with only back cameras opens
		// index 0 and reports BACK.
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraToOpen, cameraInfo);
		if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			this.architectView.setCameraPositionSimple(CameraPosition.FRONT);
		}else {
			this.architectView.setCameraPositionSimple(CameraPosition.BACK);
		}

		return Camera.open(cameraToOpen);
	}

}
