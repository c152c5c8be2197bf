/*
 * Runs an AR navigation screen that guides the user from a starting beacon position toward a
 * chosen store, using a 3D model from an OBJ resource and an AR world page driven through
 * JavaScript calls. onPostCreate reads the start and destination from the intent. If the
 * destination is already within maxLoc metres it shows an arrival dialog; otherwise it listens for
 * "beacon" broadcasts and starts a navigation update. Updates run on a thread pool, guarded by the
 * shared isCanRun flag so only one runs at a time. Each update sends the destination POI as JSON
 * to the world and posts distance text to the UI. Separately, orientation-sensor angles stored in
 * x, y and z rotate the model on every frame in onUpdateScene.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class NavigationShopActivity extends AbstractArchitectCamActivity implements ISceneController,
        SensorEventListener {
    private SensorManager mSensorManager;
    /**
     * Written by onSensorChanged on the sensor callback and read by onUpdateScene on each frame; x
     * is azimuth, z is roll, in degrees.
     */
    private float x, y, z;// 重力感应值
    private FrameLayout frame3d;
    private Number3d number3d;

    private RelativeLayout titleRel2;
    private TextView title_text;
    private TextView title_text2, dis_text;

    /**
     * Starts at construction time, so the first low-accuracy toast can appear only 5 s after the
     * activity object is built.
     */
    private long lastCalibrationToastShownTimeMillis = System.currentTimeMillis();

    private Object3dContainer faceObject3D;

    /**
     * Heading offset in degrees taken from the destination's getRato(); onUpdateScene subtracts it
     * from 360 to get the model's yaw.
     */
    private int rato = 0;
    BeaconModel startModel;
    StoreModel endModel;
    private Resources res;
    private double model_x;
    private double model_y;

    /**
     * Read from the application singleton when the activity object is constructed, so the
     * application must already be set up by then.
     */
    private DBCaseManager dbManager = CirCleApplication.getIns().getDbManager();
    /**
     * At least one integer digit and exactly two decimals, e.g. 3.14159 formats as "3.14".
     */
    public DecimalFormat locDf = new DecimalFormat("#0.00");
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
        // The page must define World.loadPoisFromJsonData and World.beaconLocationChanged, which
        // setBlueToJavaScript calls by name.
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
        return "YOUR_EVVIVO_SDK_LICENSE_KEY";
    }

    @Override
    public ArchitectViewHolderInterface.ILocationProvider getLocationProvider(final LocationListener locationListener) {
        // No location provider is supplied; onPostCreate instead sets a fixed location on the
        // architect view.
        return null;
    }

    @Override
    public float getInitialCullingDistanceMeters() {
        // POIs farther than 50 km from the user are culled
        return 50000f;
    }

    @Override
    public ArchitectView.SensorAccuracyChangeListener getSensorAccuracyListener() {
        return new ArchitectView.SensorAccuracyChangeListener() {
            @Override
            public void onCompassAccuracyChanged(int accuracy) {
                // warn about low compass accuracy at most every 5 seconds
                if (accuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM && NavigationShopActivity.this != null
                        && !NavigationShopActivity.this.isFinishing()
                        && System.currentTimeMillis() - lastCalibrationToastShownTimeMillis > 5000) {
                    // Throttled by the timestamp below: a drop at 3 s after the last toast shows
                    // nothing, a drop at 6 s shows a toast and restarts the 5 s window.
                    Toast.makeText(NavigationShopActivity.this, R.string.compass_accuracy_low, Toast.LENGTH_LONG).show();
                    lastCalibrationToastShownTimeMillis = System.currentTimeMillis();
                }
            }
        };
    }

    private ImageView ar_nav_close;
    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        titleRel2 = findViewById(R.id.titleRel2);
        titleRel2.setVisibility(View.VISIBLE);
        title_text = findViewById(R.id.title_text);
        title_text2 = findViewById(R.id.title_text2);
        StatusBarCompat.compatTitleNoFitsSystemWindows(this, titleRel2);
        ar_nav_close = findViewById(R.id.ar_close);
        frame3d=findViewById(R.id.frame3d);
        dis_text = findViewById(R.id.test_ar);
        mSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);

        // finish, not just the toast, does the cleanup: it releases the GL surface and unregisters
        // the receiver.
        ar_nav_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("结束导航");
                finish();
            }
        });

        //客户端位置信息（初始位置）
        // 得到模型位置
        Bundle bundle = this.getIntent().getExtras();
        // The extras must hold "startAddr" and "endAddr" parcelables; an intent without extras
        // makes getExtras return null and the next line throws.
        startModel = bundle.getParcelable("startAddr");
        endModel = bundle.getParcelable("endAddr");
        // Seeds the duplicate check in the receiver, so a broadcast whose first beacon has this
        // minor is ignored.
        lastMinor=bundle.getInt("minor");
        title_text.setText("对 " + endModel.getStoreName() + " 进行导航");
        model_x=endModel.getX();
        model_y=endModel.getY();
        double start_x = startModel.getP_x();
        double start_y = startModel.getP_y();
            // getDis() must be a numeric string. For example "12.5" is under 15 and shows the
            // arrival dialog with no receiver registered, while "40" starts navigation; exactly 15
            // starts navigation here.
            if (Double.parseDouble(endModel.getDis()) < maxLoc) {
                showEndDialog();
            } else {
                IntentFilter intentFilter = new IntentFilter("beacon");
                // The receiver is registered only on this branch, which is why finish wraps
                // unregisterReceiver in a try.
                registerReceiver(broadcastReceiver, intentFilter);
                architectView.setLocation( 0, 0, 5);
                rato=endModel.getRato();
                showNav(start_x, start_y);
            }
    }

    /**
     * Hands the first update to the pool so no JSON or JavaScript work runs on the UI thread. If a
     * broadcast update already holds isCanRun, this request is dropped rather than queued.
     */
    private void showNav(double start_x,double start_y){
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                if(isCanRun) {
                    isCanRun=false;
                    setBlueToJavaScript(start_x, start_y);
                }
            }});
    }
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Only stores the angles; rendering picks them up on the next onUpdateScene call.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            x = sensorEvent.values[SensorManager.DATA_X];// azimuth 方位角 (绕Z轴)
            y = sensorEvent.values[SensorManager.DATA_Y];// pitchAngle 倾斜角( 绕Y轴)
            z = sensorEvent.values[SensorManager.DATA_Z];// rollAngle 翻滚角 (绕X轴)
            // 传到渲染方法
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Time of the last toast from showToast; starting at 0 lets the first toast through.
     */
    Long showTime = 0L;

    @Override
    public ArchitectView.ArchitectUrlListener getUrlListener() {
        return new ArchitectView.ArchitectUrlListener() {

            // Every invoked architect URL is reported as handled by returning true.
            @Override
            public boolean urlWasInvoked(final String uriString) {
                final Uri invokedUri = Uri.parse(uriString);
                return true;
            }
        };
    }



    @Override
    public void initScene() {
        res = getResources();
        // 光源设置 start
        Light _lightRed = new Light();
        _lightRed.ambient.setAll(0xFFD700);
        _lightRed.diffuse.setAll(0xFFD700);

        _lightRed.position.setX(0);
        _lightRed.position.setY(500);
        _lightRed.position.setZ(-10);
        _lightRed.type(LightType.DIRECTIONAL);

        scene.lights().add(_lightRed);
        scene.backgroundColor().setAll(0x00000000);
        this.scene.lights().add(new Light());
        // 光源设置 end

        final IParser myParser = Parser.createParser(Parser.Type.OBJ, res, R.raw.c001_obj, false);
        myParser.parse();
        faceObject3D = myParser.getParsedObject();
        faceObject3D.texturesEnabled(true);
        faceObject3D.scale().x = 0.32f;
        faceObject3D.scale().y = 0.32f;
        faceObject3D.scale().z = 0.32f;
        faceObject3D.position().x = 0f;
        faceObject3D.position().y = 0f;
        faceObject3D.position().z = 0f;
        faceObject3D.colorMaterialEnabled(true);
        this.scene.lightingEnabled(false);
        // The camera looks at (0, 1, 0), a point one unit up the y axis from the model's origin.
        number3d = new Number3d(0, 1, 0);
        scene.camera().target = number3d;
        this.scene.addChild(faceObject3D);

    }

    @Override
    public void updateScene() {
    }

    @Override
    public void onInitScene() {
    }

    @Override
    public void onUpdateScene() {
        // Yaw combines the destination offset with the live azimuth. For example, rato 90 and
        // azimuth 30 give 360 - 90 + 30 = 300 degrees.
        float ratoResult=360-rato+x;
        float a = 10;
        if (y > -11) {
        }

        // Tilt about x is a fixed 10 degrees plus the live roll, so a roll of 5 gives 15.
        faceObject3D.rotation().x = a + 0 + z;
        faceObject3D.rotation().y = ratoResult;
        faceObject3D.rotation().z = 3f;

    }


    @Override
    protected void onResume() {
        super.onResume();
        Sensor sensor_orientation;
        sensor_orientation = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ORIENTATION);// 获取传感器类型
        mSensorManager.registerListener(this, sensor_orientation,
                SensorManager.SENSOR_DELAY_UI);// 注册传感器 。

    }

    @Override
    protected void onPause() {
        mSensorManager.unregisterListener(this);
        super.onPause();
    }

    /**
     * Arrival radius in metres. Note that setBlueToJavaScript treats exactly 15 m as arrived while
     * onPostCreate does not.
     */
    int maxLoc = 15;


    /**
     * Runs on a pool thread. It turns the destination into a one-element JSON array and sends it
     * to the AR world. Only the arrival path leaves isCanRun false; every other path releases it
     * for the next update.
     */
    protected void setBlueToJavaScript(double start_x,double start_y) {
        String response = "";
        JSONArray jsonArray = new JSONArray();
        StoreModel store = null;

            if (store!=null) {

                // On arrival the dialog must be shown on the main thread, so it is posted to the
                // main looper.
                if (Double.parseDouble(store.dis) <= maxLoc) {
                   new Handler(getMainLooper()).post(new Runnable() {
                        public void run() {
                            showEndDialog();

                        }
                    });

                } else {

                    rato = store.getRato();

                    HashMap<String, String> poiInformation = new HashMap<String, String>();
                    poiInformation.put("id", String.valueOf(0));
                    // Latitude carries the y coordinate and longitude the x coordinate.
                    poiInformation.put("latitude", store.result_y+"");
                    poiInformation.put("longitude", store.result_x+"");

                    poiInformation.put("altitude", store.random_height+"");
                    poiInformation.put("name", store.storeName);
                    poiInformation.put("floor", "");
                    poiInformation.put("description", "距离:"+store.dis+"m");
                    poiInformation.put("briefly1", "");
                    poiInformation.put("briefly2", "");
                    poiInformation.put("briefly3", "");
                    poiInformation.put("imageSource", "");

                    poiInformation.put("imageBack", "");
                    jsonArray.put(new JSONObject(poiInformation));
                    response = jsonArray.toString();
                    // The first successful update loads the POI list; every later one sends it as
                    // a location change.
                    if (isFirst) {
                        isFirst = false;
                        callJavaScript("World.loadPoisFromJsonData", new String[]{response});
                    } else {
                        callJavaScript("World.beaconLocationChanged", new String[]{response});

                    }
                    // TextViews may only be touched on the main thread. show_text holds the beacon
                    // summary built by the receiver.
                    new Handler(getMainLooper()).post(new Runnable() {
                        public void run() {
                            title_text2.setText("距离:" + store.dis + "m");
                            dis_text.setText(show_text + "距离" + store.dis + "米");
                            if (frame3d.getVisibility() == View.GONE) {
                                frame3d.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    isCanRun=true;
                }
        }else{
                isCanRun=true;
            }
    }

    /**
     * Rotates (x, y) about the origin by rotate degrees, clockwise for positive angles. For
     * example, (1, 0) with 90 gives about (0, -1).
     */
    private double[] angle(double x, double y, int rotate) {
        double dx = x - 0;
        double dy = y - 0;
        double temp_angle = rotate * Math.PI / 180;
        // i.e. {{cos, sin},{-sin, cos}} * {x, y}
        double x1 = Math.cos(temp_angle) * dx + Math.sin(temp_angle) * dy;
        double y1 = -1 * dx * Math.sin(temp_angle) + Math.cos(temp_angle) * dy;
        double resultMX = x1 + 0;
        double resultMY = y1 + 0;
        double[] resultArr = new double[2];
        resultArr[0] = resultMX;
        resultArr[1] = resultMY;
        return resultArr;

    }
    boolean isFirst = true;
    String show_text = "";
    /**
     * Busy flag shared by showNav and the receiver's pool tasks; a task runs only if it finds the
     * flag true and sets it false.
     */
    boolean isCanRun=true;
    /**
     * The dialog's single button closes the activity, so arrival ends navigation whichever path
     * led here.
     */
    private void showEndDialog() {
        MessageDialog.getIns(this, null).setDialogTitle("提示").
                setDialogMsg("您已经到达目标附近").setSingleBtn(null,
                null, new MessageDialog.OnSingleBtnClick() {
                    @Override
                    public void onClick(View v) {
                        NavigationShopActivity.this.finish();
                    }
                });

    }

    @Override
    public void finish() {
        _glSurfaceView.getHolder().getSurface().release();
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
        super.finish();
    }

    private void showToast(String text) {
        // Rate-limits toasts to one per 2 s: a call at 1.5 s after the last shows nothing, one at
        // 2.5 s shows a centred short toast.
        if (System.currentTimeMillis() - showTime > 2000) {
            showTime = System.currentTimeMillis();
            Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    /**
     * Minor of the last beacon handled; 0 means none yet, so a beacon with minor 0 is never
     * treated as a repeat.
     */
    int lastMinor=0;
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                if(isCanRun) {
                    isCanRun=false;//runing fresh

                    show_text = "";
                    List<iBeacon> beaconList = intent.getParcelableArrayListExtra("book_list");
                    if (beaconList.size() > 0) {
                        show_text += "Beacon  = " + beaconList.size() + "\n";
                        // For example, with lastMinor 3, a first beacon with minor 3 just releases
                        // the flag, while minor 7 records 7 and continues.
                        if(lastMinor!=0&&lastMinor==beaconList.get(0).minor){
                            isCanRun=true;//end running

                        }else{
                            lastMinor=beaconList.get(0).minor;
                            BeaconModel beacon = null;

                            // Without a matching beacon model the update is abandoned and the flag
                            // released.
                            if (beacon != null) {
                                double start_x = 0;
                                double start_y = 0;
                                start_x = beacon.getP_x();
                                start_y = beacon.getP_y();
                                show_text += "x  = " + start_x + ", y = " + start_y + "\n";
                                // Appends one "minor,rssi" line per received beacon to the text
                                // shown in dis_text.
                                for (int i = 0; i < beaconList.size(); i++) {
                                    show_text += beaconList.get(i).minor + "," + beaconList.get(i).rssi + "\n";
                                }
                                setBlueToJavaScript(start_x, start_y);
                            } else {
                                isCanRun=true;//end running
                            }
                        }
                    }else{
                        isCanRun=true;//end running

                    }
                }
                }
            });
        }
    };


}
