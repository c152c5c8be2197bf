/*
 * Runs an augmented-reality walk toward a store and rotates a 3D model with the phone's
 * orientation. onPostCreate reads the start beacon and the target store from the intent. If the
 * store is already closer than maxLoc, it shows an arrival dialog. Otherwise it registers a
 * "beacon" broadcast receiver and starts a pool task that pushes POI JSON into the architect view
 * through callJavaScript. The isCanRun flag lets only one background update run at a time, and
 * each path through that work decides when to reopen it. Orientation readings stored in x, y and z
 * drive the model's rotation on every scene update.
 */
package com.evvivo.samples.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsavia.org.R;
import com.torsavia.org.base.activity.CirCleApplication;
import com.torsavia.org.base.circle.util.StatusBarCompat;
import com.torsavia.org.base.circle.view.dialog.MessageDialog;
import com.torsavia.org.base.util.ThreadPoolUtils;
import com.evvivo.architect.ArchitectView;
import com.evvivo.architect.StartupConfiguration;
import com.evvivo.samples.AbstractArchitectCamActivity;
import com.evvivo.samples.ArchitectViewHolderInterface;
import com.evvivo.samples.db.iBeacon;
import com.evvivo.samples.min3d.core.Object3dContainer;
import com.evvivo.samples.min3d.interfaces.ISceneController;
import com.evvivo.samples.min3d.parser.IParser;
import com.evvivo.samples.min3d.parser.Parser;
import com.evvivo.samples.min3d.vos.Light;
import com.evvivo.samples.min3d.vos.LightType;
import com.evvivo.samples.min3d.vos.Number3d;
import com.evvivo.samples.test.model.BeaconModel;
import com.evvivo.samples.test.model.StoreModel;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves as the AR camera activity, the min3d scene controller and the orientation
 * listener, so sensor fields written here are read directly by onUpdateScene.
 */
public class MainJwShopCaseActivity extends AbstractArchitectCamActivity implements ISceneController, SensorEventListener {

	private ImageView ar_nav_close;
	private TextView dis_text;
	private RelativeLayout titleRel;
	/**
	 * Because this starts at construction time, the first low-accuracy toast can only appear once
	 * five seconds have passed since the activity object was created.
	 */
	private long lastCalibrationToastShownTimeMillis = System.currentTimeMillis();
	/**
	 * Heading offset in degrees taken from the store model; onUpdateScene subtracts it from 360.
	 */
	private int rato = 0;
	private DBCaseManager dbManager = CirCleApplication.getIns().getDbManager();

	private Resources res;
	private Object3dContainer faceObject3D;
	public DecimalFormat locDf = new DecimalFormat("#0.00");// 设置保留位数
	private SensorManager mSensorManager;
	private Number3d number3d;
	/**
	 * Last TYPE_ORIENTATION values, which are azimuth, pitch and roll, kept for the scene update.
	 */
	private float x;
	private float y;
	private float z;
	
	@Override
	protected void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		titleRel = findViewById(R.id.titleRel);
		StatusBarCompat.compatTitleNoFitsSystemWindows(this, titleRel);

		ar_nav_close = findViewById(R.id.back);

		frame3d = findViewById(R.id.frame3d);

		dis_text = findViewById(R.id.test_ar);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		ar_nav_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showToast("结束导航");
				finish();
			}
		});
		// The intent must carry "startAddr" and "endAddr" parcelables and a "minor" int; a missing
		// extras bundle or endAddr throws a NullPointerException here or below.
		Bundle bundle = getIntent().getExtras();
		startModel = bundle.getParcelable("startAddr");
		endModel = bundle.getParcelable("endAddr");
		lastMinor = bundle.getInt("minor");
		model_x = endModel.getX();
		model_y = endModel.getY();

		final double startX = startModel.getP_x();
		final double startY = startModel.getP_y();

		// getDis is a string parsed as a number, and a non-numeric value throws
		// NumberFormatException. For example, "12.5" opens the dialog, while "15" is not below 15
		// and starts navigation.
		if (Double.parseDouble(endModel.getDis()) < maxLoc) {
			showEndDialog();
		} else {
			// The receiver is registered only on this branch, which is why finish tolerates
			// unregistering a receiver that was never registered.
			IntentFilter intentFilter = new IntentFilter("beacon");
			registerReceiver(broadcastReceiver, intentFilter);
			
			architectView.setLocation(0, 0, 5);	//设置中心点
			rato = endModel.getRato();
			showNav(startX, startY);
		}
	}

	/**
	 * Moves the work off the main thread; clearing isCanRun before the call makes a receiver task
	 * arriving meanwhile skip its own update.
	 */
	private void showNav(double startX, double startY) {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				if (isCanRun) {
					isCanRun = false;
					setBlueToJavaScript(startX, startY);
				}
			}
		});
	}

	BeaconModel startModel;
	StoreModel endModel;

	@Override
	public int getContentViewId() {
		return R.layout.activity_ar_main_test;
	}

	@Override
	public int getArchitectViewId() {
		return R.id.architectView;
	}

	@Override
	public String getARchitectWorldPath() {
		return "samples/main_ar/index.html";
	}

	@Override
	public String getActivityTitle() {
		return null;
	}

	@Override
	protected boolean hasGeo() {
		return true;
	}

	@Override
	protected boolean hasIR() {
		return false;
	}

	@Override
	protected StartupConfiguration.CameraPosition getCameraPosition() {
		return StartupConfiguration.CameraPosition.DEFAULT;
	}

	@Override
	public String getEvvivoSDKLicenseKey() {
		return "YOUR_EVVIVO_SDK_LICENSE_KEY";
	}

	@Override
	public ArchitectViewHolderInterface.ILocationProvider getLocationProvider(final LocationListener locationListener) {
		return null;
	}

	@Override
	public float getInitialCullingDistanceMeters() {
		// you need to adjust this in case your POIs are more than 50km away
		// from user here while loading or in JavaScript while adding
		// (compare distanceToUser value and this value)
		return 50000;
	}

	@Override
	public ArchitectView.SensorAccuracyChangeListener getSensorAccuracyListener() {
		return new ArchitectView.SensorAccuracyChangeListener() {
			@Override
			public void onCompassAccuracyChanged(int accuracy) {
				/*
				 * UNRELIABLE = 0, LOW = 1, MEDIUM = 2, HIGH = 3
				 */
				if (accuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM && MainJwShopCaseActivity.this != null
						&& !MainJwShopCaseActivity.this.isFinishing()
						&& System.currentTimeMillis() - MainJwShopCaseActivity.this.lastCalibrationToastShownTimeMillis > 5
								* 1000) {
					Toast.makeText(MainJwShopCaseActivity.this, R.string.compass_accuracy_low, Toast.LENGTH_LONG).show();
					MainJwShopCaseActivity.this.lastCalibrationToastShownTimeMillis = System.currentTimeMillis();
				}
			}
		};
	}

	boolean isFirst = true;
	String show_text = "";
	boolean isCanRun = true;

	/**
	 * Arrival threshold, compared with the store's dis value, which the UI labels as metres.
	 */
	int maxLoc = 15;
	/**
	 * Minor of the first beacon last handled; 0 means none yet, so the first non-empty list is
	 * always processed.
	 */
	int lastMinor = 0;

	/**
	 * When a store model is present and within maxLoc, the arrival dialog is posted and isCanRun
	 * stays false, so later updates stop. Otherwise a one-element POI array is built and sent to
	 * JavaScript, the distance text is posted, and isCanRun is reopened.
	 */
	protected void setBlueToJavaScript(final double start_x, final double start_y) {
		final JSONArray pois = new JSONArray();

		final Map<String, String> poiInformation;

		final StoreModel storeModel = null;
		if (storeModel != null) {
			if (Double.parseDouble(storeModel.dis) <= maxLoc) {
				// This runs on a pool thread, so the dialog and view changes are posted to the
				// main looper.
				final Handler mainHandler = new Handler(this.getMainLooper());
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						showEndDialog();
					}
				});

			} else {
				rato = storeModel.getRato();
				poiInformation = new HashMap<String, String>();
				poiInformation.put("id", String.valueOf(0));
				// Latitude is filled from the y result and longitude from the x result.
				poiInformation.put("latitude", "" + storeModel.result_y);
				poiInformation.put("longitude", "" + storeModel.result_x);
				poiInformation.put("altitude", "" + storeModel.random_height);
				poiInformation.put("location", "导航");
				poiInformation.put("count", "说明");
				poiInformation.put("name", storeModel.storeName);
				poiInformation.put("floor", " ");
				poiInformation.put("type", storeModel.storeName);
				poiInformation.put("description", "距离:" + storeModel.dis + "m");
				pois.put(new JSONObject(poiInformation));
				// The first POI set is loaded into the world with loadPoisFromJsonData; later ones
				// go to beaconLocationChanged.
				if (isFirst) {
					isFirst = false;
					callJavaScript("WorldBook.loadPoisFromJsonData", new String[]{pois.toString()});
				} else {
					callJavaScript("WorldBook.beaconLocationChanged", new String[]{pois.toString()});
				}

				final Handler mainHandler = new Handler(this.getMainLooper());
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// show_text carries the beacon summary that the receiver built before this
						// call.
						dis_text.setText(show_text + "距离" + storeModel.dis + "米");
						if (frame3d.getVisibility() == View.GONE)
							frame3d.setVisibility(View.VISIBLE);
					}
				});

				isCanRun = true;
			}

		} else {
			isCanRun = true;
		}
	}

	/**
	 * Returns a listener that reports every invoked URI as handled, whatever its host.
	 */
	@Override
	public ArchitectView.ArchitectUrlListener getUrlListener() {
		return new ArchitectView.ArchitectUrlListener() {

			@Override
			public boolean urlWasInvoked(String uriString) {
				Uri invokedUri = Uri.parse(uriString);

				if ("markerDeselected".equals(invokedUri.getHost())) {
				} else if ("markerselected".equals(invokedUri.getHost())) {
				}

				return true;
			}
		};
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			this.x = event.values[0];
			this.y = event.values[1];
			this.z = event.values[2];
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	private FrameLayout frame3d;

	/**
	 * Adds a directional light at (0, 500, -50) plus a default light. It then parses the OBJ raw
	 * resource, scales the model to 0.32 on every axis at the origin, and aims the camera at (0,
	 * 1, 0).
	 */
	@Override
	public void initScene() {
		this.res = getResources();

		final Light lightRed = new Light();
		lightRed.ambient.setAll(0x00ffd800);
		lightRed.diffuse.setAll(0x00ffd800);
		lightRed.position.setX(0.0f);
		lightRed.position.setY(500.0f);
		lightRed.position.setZ(-50.0f);
		lightRed.type(LightType.DIRECTIONAL);
		scene.lights().add(lightRed);

		scene.backgroundColor().setAll(0x00000000);

		// lights
		scene.lights().add(new Light());

		IParser myParser = Parser.createParser(Parser.Type.OBJ, this.res, R.raw.c001_obj, false);

		myParser.parse();
		this.faceObject3D = myParser.getParsedObject();

		this.faceObject3D.texturesEnabled(true);
		this.faceObject3D.scale().x = 0.32f;
		this.faceObject3D.scale().y = 0.32f;
		this.faceObject3D.scale().z = 0.32f;
		this.faceObject3D.position().x = 0.0f;
		this.faceObject3D.position().y = 0.0f;
		this.faceObject3D.position().z = 0.0f;

		number3d = new Number3d(0, 1, 0);
		scene.camera().target = number3d;

		scene.addChild(this.faceObject3D);

	}

	@Override
	public void updateScene() {

	}

	@Override
	public void onInitScene() {

	}

	/**
	 * Yaw follows the compass. For example, with rato 90 and azimuth 30, ratoResult is 360 - 90 +
	 * 30 = 300. The model's x rotation follows roll, and its z rotation is fixed at 3.
	 */
	@Override
	public void onUpdateScene() {
		float ratoResult = 360 - this.rato + this.x;
		if (this.y > -11) {
		}

		this.faceObject3D.rotation().x = this.z;
		this.faceObject3D.rotation().y = ratoResult;
		this.faceObject3D.rotation().z = 3;
		
	}

	/**
	 * Beacon scans are handled on the pool, and only when no other update holds isCanRun. An empty
	 * list or a repeat of the same first minor reopens the flag and does nothing else. A new minor
	 * is recorded before any further work.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			ThreadPoolUtils.execute(new Runnable() {
				@Override
				public void run() {
					if (isCanRun) {
						isCanRun = false;
						show_text = "";
						final List<iBeacon> list = intent.getParcelableArrayListExtra("book_list");
						if (list.size() > 0) {
							show_text += "Beacon  = " + list.size() + "\n";
							// The first entry is the only one compared, so the list's order
							// decides which beacon counts as current.
							if (lastMinor != 0 && lastMinor == list.get(0).minor) {
								isCanRun = true;
							} else {
								lastMinor = list.get(0).minor;
								BeaconModel beaconModel = null;
								if (beaconModel != null) {
									final double start_x = beaconModel.getP_x();
									final double start_y = beaconModel.getP_y();
									show_text += "x  = " + start_x + ", y = " + start_y + "\n";
									// Appends one "minor,rssi" line per scanned beacon to the
									// on-screen debug text.
									for (int i = 0; i < list.size(); i++) {
										show_text += list.get(i).minor + "," + list.get(i).rssi + "\n";
									}
									setBlueToJavaScript(start_x, start_y);
								} else {
									isCanRun = true;
								}
							}
						} else {
							isCanRun = true;
						}
					}
				}
			});

		}
	};

	private double model_x, model_y;

	/**
	 * Listens at UI rate while visible; onPause removes the listener so orientation updates stop
	 * in the background.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Sensor sensor_orientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		mSensorManager.registerListener(this, sensor_orientation, SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		mSensorManager.unregisterListener(this);
		super.onPause();
	}

	private double[] angle(double x, double y, int rotate) {
		double x1 = x - 0;
		double y1 = y - 0;
		double temp_angle = rotate * Math.PI / 180;

		double mx = x1 * Math.cos(temp_angle) + y1 * Math.sin(temp_angle);
		double my = -1 * x1 * Math.sin(temp_angle) + y1 * Math.cos(temp_angle);
		double resultMX = mx + 0;
		double resultMY = my + 0;
		double[] result = { resultMX, resultMY };

		return result;
	}

	/**
	 * The dialog's single button closes the activity, which also ends navigation.
	 */
	private void showEndDialog() {
		MessageDialog messageDialog = MessageDialog.getIns(this, null);
		messageDialog.setDialogTitle("提示").setDialogMsg("您已经到达目标附近").setSingleBtn(null, null, new MessageDialog.OnSingleBtnClick() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Releases the GL surface before the receiver is removed and the activity finishes.
	 */
	@Override
	public void finish() {
		_glSurfaceView.getHolder().getSurface().release();
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that was never
			// registered, which happens when the store was already in range at start.
			unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
			
		}
		super.finish();
	}

	Long showTime = 0l;

	// 定制Toast提示
	private void showToast(String message) {

		// Shows at most one toast per 2000 ms; a second call 1500 ms after the last one is dropped
		// without changing showTime.
		if (System.currentTimeMillis() - showTime > 2000) {
			showTime = System.currentTimeMillis();
			Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
			// 可以控制toast显示的位置
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}
}
