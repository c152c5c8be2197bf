/*
 * Runs an AR indoor navigation screen toward one target place, showing a distance label, a point
 * of interest in the AR world and a 3D arrow whose rotation follows the phone's orientation
 * sensor. Start and target arrive as Parcelable extras, and beacon scan results then arrive as
 * "position_data" broadcasts while BeaconService runs between onResume and onPause. Each broadcast
 * is resolved on a pool thread to a database location, and when that location changes
 * setBlueToJavaScript asks the database for the target relative to it and pushes it to the AR
 * world through JavaScript. The volatile isCanRun flag is cleared when a lookup starts and set
 * again when it finishes, so broadcasts arriving in between are dropped. Once the target is within
 * maxLoc metres, an arrival dialog ends the screen.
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
import com.evvivo.samples.service.BeaconService;
import com.evvivo.samples.test.model.BeaconModel;
import com.evvivo.samples.test.model.LocationModel;
import com.evvivo.samples.test.model.PoiModel;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ISceneController for the 3D arrow scene and SensorEventListener for the orientation
 * sensor; the AR world settings come from the AbstractArchitectCamActivity overrides below.
 */
public class NavigationAreaActivity extends AbstractArchitectCamActivity implements ISceneController, SensorEventListener {

    /**
     * Target place read from the "endAddr" extra; its id, floor, distance and heading offset drive
     * the lookups and the floor check.
     */
    PoiModel endModel;
    /**
     * Last resolved user location; replaced by each broadcast whose location differs, then passed
     * to setBlueToJavaScript.
     */
    LocationModel startModel;
    protected TextView title_text, title_text2;
    private ImageView ar_nav_close;
    protected TextView dis_text;
    private SensorManager mSensorManager;
    private Resources res;
    private Object3dContainer faceObject3D;
    /**
     * Latest orientation readings in degrees: x is azimuth, y is pitch and z is roll, written by
     * onSensorChanged; onUpdateScene reads x and y.
     */
    private float x, y, z;
    /**
     * Starting at construction time means no low-accuracy compass toast can appear during the
     * first 5 seconds.
     */
    private long lastCalibrationToastShownTimeMillis = System.currentTimeMillis();
    /**
     * rato is a heading offset in degrees taken from the target; maxLoc is the arrival distance in
     * metres.
     */
    protected int rato = 0,  maxLoc = 10;
    public DecimalFormat locDf = new DecimalFormat("#0.00");
    /**
     * True until the first push, which must load the POI list; later pushes report a location
     * change instead.
     */
    boolean isFirst = true;
    private double model_x, model_y;
    private Number3d number3d;
    private RelativeLayout titleRel2;
    /**
     * Text for dis_text: set from the start location, replaced by each resolved location, and
     * appended to when no usable beacon is found.
     */
    String show_text = "";

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        titleRel2 = findViewById(R.id.titleRel2);
        titleRel2.setVisibility(View.VISIBLE);
        title_text = findViewById(R.id.title_text);
        title_text2 = findViewById(R.id.title_text2);
        StatusBarCompat.compatTitleNoFitsSystemWindows(this, titleRel2);
        ar_nav_close = findViewById(R.id.ar_close);
        dis_text = findViewById(R.id.test_ar);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        ar_nav_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("结束导航");
                NavigationAreaActivity.this.finish();
            }
        });

        // The extras must hold both "startAddr" and "endAddr" Parcelables, since both are
        // dereferenced right away.
        Bundle bundle = getIntent().getExtras();
        startModel = bundle.getParcelable("startAddr");
        show_text  = startModel.toString();
        endModel = bundle.getParcelable("endAddr");
        title_text.setText("对 " + endModel.getName() + " 进行导航");
        this.model_x = endModel.getX();
        this.model_y = endModel.getY();
        // Starting already inside maxLoc shows the arrival dialog without registering the
        // receiver, e.g. dis "7.5" parses to 7.5 < 10. A dis of exactly 10 still starts
        // navigation, and the <= check in setBlueToJavaScript ends it on the first lookup.
        if (Double.parseDouble(endModel.getDis()) < maxLoc) {
            showEndDialog();
        } else {
            // Beacon updates come in through broadcastReceiverLocal under this action name.
            IntentFilter intentFilter = new IntentFilter("position_data");
            registerReceiver(broadcastReceiverLocal, intentFilter);
            // Sets a fixed user location at latitude 0, longitude 0; getLocationProvider returns
            // null, so nothing else here supplies one.
            architectView.setLocation(0.0, 0.0, 5.0F);
            this.rato = endModel.getRato();
            // The first lookup runs off the main thread because it queries the database, and it
            // takes the isCanRun gate so a broadcast arriving meanwhile is dropped.
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    if (isCanRun) {
                        isCanRun = false;
                        setBlueToJavaScript(startModel);
                    }
                }
            });
        }
    }


    @Override
    public int getContentViewId() {
        return R.layout.activity_ar_nav;
    }

    @Override
    public int getArchitectViewId() {
        return R.id.architectView;
    }

    @Override
    public String getARchitectWorldPath() {
        return "samples/navigation_pois/index.html";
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
        return "YOUR_EVVIVO_LICENSE_KEY";
    }

    @Override
    public ArchitectViewHolderInterface.ILocationProvider getLocationProvider(LocationListener locationListener) {
        return null;
    }

    @Override
    public float getInitialCullingDistanceMeters() {
        return 50000.0f;
    }

    @Override
    public ArchitectView.SensorAccuracyChangeListener getSensorAccuracyListener() {
        return new ArchitectView.SensorAccuracyChangeListener() {
            @Override
            public void onCompassAccuracyChanged(int accuracy) {
                // Toasts only when accuracy is below medium, the activity is not finishing, and
                // more than 5 seconds have passed since the last toast; e.g. two low readings 3
                // seconds apart show a single toast.
                if (accuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM && NavigationAreaActivity.this != null && !NavigationAreaActivity.this.isFinishing() && System.currentTimeMillis() - NavigationAreaActivity.this.lastCalibrationToastShownTimeMillis > 5 * 1000) {
                    Toast.makeText(NavigationAreaActivity.this, R.string.compass_accuracy_low, Toast.LENGTH_LONG).show();
                    NavigationAreaActivity.this.lastCalibrationToastShownTimeMillis = System.currentTimeMillis();
                }
            }
        };
    }

    /**
     * Runs on a pool thread: asks the database for endModel relative to the given start x and y,
     * then either posts the arrival dialog or pushes a one-POI JSON array to the AR world and
     * updates the labels. It releases the isCanRun gate on every path except arrival, so after
     * arrival no further broadcast starts a lookup.
     */
    protected void setBlueToJavaScript(final LocationModel startModel) {
        double start_x = startModel.x;
        double start_y = startModel.y;
        final JSONArray pois = new JSONArray();
        // The returned PoiModel supplies dis, rato, result_x, result_y, random_height, floor name
        // and descriptions; a null result leaves the AR world unchanged and only releases the
        // gate.
        final PoiModel areaModel = CirCleApplication.getIns().getDbManager().querySignlePoiByLocation(endModel.getId(), start_x, start_y);
        if (areaModel != null) {
            // Arrival check, e.g. dis "9.8" is at most 10; the dialog is posted to the main looper
            // because showEndDialog changes views.
            if (Double.parseDouble(areaModel.dis) <= maxLoc) {
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showEndDialog();
                    }
                });
            } else {
                // Refreshes the heading offset so onUpdateScene turns the arrow for the new
                // position.
                rato = areaModel.getRato();
                final HashMap<String, String> poiInformation = new HashMap<>();
                poiInformation.put("id", "0");
                // latitude takes result_y and longitude takes result_x, so y maps to the
                // north-south axis and x to the east-west axis of the AR world.
                poiInformation.put("latitude", areaModel.result_y + "");
                poiInformation.put("longitude", areaModel.result_x + "");
                poiInformation.put("altitude", areaModel.random_height + "");
                poiInformation.put("name", areaModel.name);
                poiInformation.put("floor", "楼层:" + areaModel.floor_name);
                poiInformation.put("description", "距离:" + areaModel.dis + "m");
                // Null descriptions become empty strings, so every key holds text in the JSON.
                poiInformation.put("briefly1", areaModel.desc1 == null ? "" : areaModel.desc1);
                poiInformation.put("briefly2", areaModel.desc2 == null ? "" : areaModel.desc2);
                poiInformation.put("briefly3", areaModel.desc3 == null ? "" : areaModel.desc3);
                poiInformation.put("imageSource", "");
                poiInformation.put("imageBack", "");
                pois.put(new JSONObject(poiInformation));

                if (isFirst) {
                    isFirst = false;
                    callJavaScript("World.loadPoisFromJsonData", new String[]{pois.toString()});
                } else {
                    callJavaScript("World.beaconLocationChanged", new String[]{pois.toString()});
                }
                // Label and view changes must run on the main looper; _glSurfaceView may have been
                // set GONE, and it is shown again once a target is pushed.
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        title_text2.setText("距离:" + areaModel.dis + "m");
                        dis_text.setText(show_text + "距离:" + areaModel.dis + "m");
                        if (_glSurfaceView.getVisibility() == View.GONE)
                            _glSurfaceView.setVisibility(View.VISIBLE);
                    }
                });
                // Released only after the push, so the next broadcast starts a fresh lookup.
                isCanRun = true;
            }
        }else {
            isCanRun = true;
        }
    }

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

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Builds the arrow scene: a directional light and a default light, a black background, and the
     * OBJ model from R.raw.c001_obj with textures and colour material on, scaled to 0.19 at the
     * origin, with the camera aimed at (0, 1, 0). faceObject3D is created here, so onUpdateScene
     * depends on this running first.
     */
    @Override
    public void initScene() {
        res = this.getResources();
        Light _lightRed = new Light();
        _lightRed.ambient.setAll(0xFFD800L);
        _lightRed.diffuse.setAll(0xFFD800L);
        _lightRed.position.setX(0);
        _lightRed.position.setY(0);
        _lightRed.position.setZ(0);
        _lightRed.type(LightType.DIRECTIONAL);
        this.scene.lights().add(_lightRed);
        this.scene.backgroundColor().setAll(0x000000);
        scene.lights().add(new Light());
        IParser myParser = Parser.createParser(Parser.Type.OBJ, res, R.raw.c001_obj, false);
        myParser.parse();
        faceObject3D = myParser.getParsedObject();
        faceObject3D.texturesEnabled(true);
        faceObject3D.scale().x = faceObject3D.scale().y = faceObject3D.scale().z = 0.19f;
        faceObject3D.position().x = faceObject3D.position().y = faceObject3D.position().z = 0;
        faceObject3D.colorMaterialEnabled(true);
        scene.lightingEnabled(false);
        number3d = new Number3d(0, 1, 0);
        scene.camera().target = number3d;
        scene.addChild(faceObject3D);
    }

    @Override
    public void updateScene() {
    }

    @Override
    public void onInitScene() {

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // TYPE_ORIENTATION values are azimuth, pitch and roll in degrees; other sensor types are
        // ignored.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            x = sensorEvent.values[0];
            y = sensorEvent.values[1];
            z = sensorEvent.values[2];
        }
    }

    /**
     * Turns the arrow each frame. Yaw is (360 - rato) + azimuth, e.g. rato 90 and x 30 give 300.
     * Pitch above -20 keeps the arrow upright at 90. Below -75, with yaw between 115 and 245, it
     * flattens as yaw nears 180, e.g. 150 gives 60. Otherwise the tilt is 90 minus |pitch| with
     * the pitch capped at -70, e.g. -50 gives 40 and -80 gives 20.
     */
    @Override
    public void onUpdateScene() {
        float ratoResult = (360 - rato) + x;
        if (y > -20) //前倾角小于20°。不保持下垂
            faceObject3D.rotation().x = 90;
        else if (y < -75 && ratoResult > 115 && ratoResult < 245) //小于-75（后倾75°，手机尽量和地面平行）并且 箭头指向和人方向基本相反时，图形逐渐变平
            faceObject3D.rotation().x = 90 - 1 * Math.abs(ratoResult - 180);
        else
            faceObject3D.rotation().x = 90 - Math.abs(Math.max(y, -70.0f));
        faceObject3D.rotation().y = ratoResult;
        faceObject3D.rotation().z = 0;
    }

    /**
     * BeaconService and the orientation sensor are active only while the activity is in the
     * foreground; onPause stops and unregisters both.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(this.getApplicationContext(), BeaconService.class);
        this.startService(intent);
        Sensor sensor_orientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        mSensorManager.registerListener(this, sensor_orientation, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        stopService(new Intent(this.getApplicationContext(), BeaconService.class));
        mSensorManager.unregisterListener(this);
        super.onPause();
    }

    /**
     * Releases the GL surface, unregisters the receiver and closes the shared database manager
     * before finishing. finish runs from both the close button and the arrival dialog.
     */
    @Override
    public void finish() {
        this._glSurfaceView.getHolder().getSurface().release();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, as when onPostCreate goes straight to the arrival dialog; the catch
            // absorbs it.
            if (broadcastReceiverLocal != null)
                unregisterReceiver(broadcastReceiverLocal);
            broadcastReceiverLocal = null;
        } catch (Exception e) {
        }
        CirCleApplication.getIns().getDbManager().close();
        super.finish();
    }

    /**
     * Shows at most one centred toast per 2 seconds; showTime starts at 0, so the first call
     * always shows, while calls 0.5 s and 1.5 s after a toast show nothing.
     */
    protected void showToast(String text) {
        if (System.currentTimeMillis() - showTime > 2000) {
            showTime = System.currentTimeMillis();
            Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    // 按顺时针旋转坐标系：X=Xcos(a)+Ysin(a)，Y=-Xsin(a)+Ycos(a)，返回新坐标系中的位置
    private double[] angle(double x, double y, int rotate) {
        double dx = x - 0;
        double dy = y - 0;
        double temp_angle = rotate * Math.PI / 180;
        double x1 = dx * Math.cos(temp_angle) + dy * Math.sin(temp_angle);
        double y1 = -dx * Math.sin(temp_angle) + dy * Math.cos(temp_angle);
        double resultMX = x1 + 0;
        double resultMY = y1 + 0;
        double[] result = new double[]{resultMX, resultMY};
        return result;
    }


    /**
     * Arrival handling: clears the distance label, stops taking position broadcasts, hides the
     * arrow view and opens a single-button dialog whose button finishes the activity. It must run
     * on the main thread, which is why the worker path posts it.
     */
    protected void showEndDialog() {
        title_text2.setText("");
        try {
            if (broadcastReceiverLocal != null)
                unregisterReceiver(broadcastReceiverLocal);
            broadcastReceiverLocal = null;
        } catch (Exception e) {
        }
        _glSurfaceView.setVisibility(View.GONE);
        MessageDialog.getIns(NavigationAreaActivity.this, null)
                .setDialogTitle("提示")
                .setDialogMsg("您已经到达目标附近")
                .setSingleBtn(null, null, new MessageDialog.OnSingleBtnClick() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
    }

    /**
     * Created during construction on the main thread, so its posts run on the main looper, like
     * the explicit getMainLooper handlers.
     */
    Handler handler = new Handler();

    /**
     * Gate for the background lookup: cleared when a lookup starts and set again on each finishing
     * path. volatile lets the main thread see a reset made on a pool thread.
     */
    public volatile boolean isCanRun = true;
    Long showTime = 0L;

    /**
     * Receives "position_data" broadcasts on the main thread. If no lookup is running, it takes
     * the gate and resolves the position on a pool thread. Broadcasts arriving while the gate is
     * taken are dropped, not queued.
     */
    protected BroadcastReceiver broadcastReceiverLocal = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {

            if (isCanRun) {
                isCanRun = false;
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = intent.getExtras();
                        // Type 1 carries a beacon list under "position_list"; any other type means
                        // no position was found and only shows a notice.
                        int type = bundle.getInt("type", 0);
                        if (type == 1) {
                            List<iBeacon> list = bundle.getParcelableArrayList("position_list");
                            LocationModel locationModel = new LocationModel();
                            // The first beacon's minor is the fallback identity until a usable
                            // database entry is found.
                            iBeacon nearest = list.get(0);
                            locationModel.minor = nearest.minor;
                            BeaconModel beaconModel = null;
                            // Checks at most the first five beacons, e.g. a list of eight stops
                            // after index 4, and breaks at the first whose database entry passes
                            // checkUse.
                            for (int i = 0; i < Math.min(list.size(), 5); i++) {
                                iBeacon beacon = list.get(i);
                                beaconModel = CirCleApplication.getIns().getDbManager().queryLocation(beacon.minor);
                                if (beaconModel != null) {
                                    if (beaconModel.checkUse()) {
                                        locationModel.x = beaconModel.x;
                                        locationModel.y = beaconModel.y;
                                        locationModel.floorNum = beaconModel.floorNum;
                                        locationModel.minor = beacon.minor;
                                        break;
                                    }
                                }
                            }
                            // beaconModel holds the last entry queried, which after a break is the
                            // usable one; a null or unusable one leads to the no-device branch.
                            if (beaconModel != null && beaconModel.checkUse()) {
                                locationModel.x = beaconModel.x;
                                locationModel.y = beaconModel.y;
                                locationModel.floorNum = beaconModel.floorNum;
                                locationModel.minor = beaconModel.minor;
                                show_text = locationModel.toString();
                                new Handler(getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dis_text.setText(show_text);
                                    }
                                });

                                if (locationModel.checkUse()) {
                                    // A reading on a different floor from the target releases the
                                    // gate and shows a warning without moving the marker.
                                    if(locationModel.floorNum != endModel.floor){
                                        isCanRun = true;
                                        new Handler(getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                dis_text.setText("用户偏离导航楼层:" + show_text);
                                            }
                                        });
                                        return;
                                    }
                                    // Only a location that differs from the current start by
                                    // LocationModel.equals triggers a new lookup;
                                    // setBlueToJavaScript then releases the gate itself.
                                    if (startModel == null) {
                                        startModel = locationModel;
                                        setBlueToJavaScript(startModel);
                                    } else if (!startModel.equals(locationModel)) {
                                        startModel = locationModel;
                                        setBlueToJavaScript(startModel);
                                    } else {
                                        isCanRun = true;
                                    }
                                } else {
                                    isCanRun = true;
                                }
                            } else {
                                // Appends rather than replaces, so repeated misses build up in the
                                // label until a usable beacon resets show_text.
                                show_text += "周围未获取到有效设备:\n" + locationModel.toString();
                                new Handler(getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dis_text.setText(show_text);
                                    }
                                });
                                isCanRun = true;
                            }
                        } else {
                            // Posted through handler so the toast and label change run on the main
                            // thread; the 2-second throttle in showToast limits repeats.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("长时间未获取到您的位置信息...");
                                    dis_text.setText(show_text);
                                }
                            });
                            isCanRun = true;
                        }
                    }

                });
            }
        }
    };
}
