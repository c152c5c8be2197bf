/*
 * Runs an AR camera screen that combines an ArchitectView world, a 3D model overlay and
 * beacon-based indoor positioning. startAr registers a receiver for "position_data" broadcasts and
 * starts BeaconService. Each broadcast is handled on a thread pool: the beacon is looked up in the
 * local database and the resulting LocationModel goes to the ArForPoi helper. The activity drives
 * ArForPoi through show, hide, pause, restart and destroy as the lifecycle and tab buttons change.
 * Taps inside the AR world return as URLs through getUrlListener and are throttled before
 * navigation or dialing. Orientation sensor readings feed the model's rotation in onUpdateScene.
 */
package com.evvivo.samples.test;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsavia.org.R;
import com.torsavia.org.base.activity.CirCleApplication;
import com.torsavia.org.base.circle.util.CcStringUtil;
import com.torsavia.org.base.circle.util.StatusBarCompat;
import com.torsavia.org.base.commom.CommomUtil;
import com.torsavia.org.base.listener.CcOnClickListener;
import com.torsavia.org.base.util.ThreadPoolUtils;
import com.torsavia.org.base.util.XLogUtil;
import com.evvivo.architect.ArchitectView;
import com.evvivo.architect.StartupConfiguration;
import com.evvivo.samples.AbstractArchitectCamActivity;
import com.evvivo.samples.ArchitectViewHolderInterface;
import com.evvivo.samples.LocationProvider;
import com.evvivo.samples.db.iBeacon;
import com.evvivo.samples.dialog.WKMessageDialog;
import com.evvivo.samples.min3d.core.Object3dContainer;
import com.evvivo.samples.min3d.interfaces.ISceneController;
import com.evvivo.samples.min3d.parser.IParser;
import com.evvivo.samples.min3d.parser.Parser;
import com.evvivo.samples.min3d.vos.Light;
import com.evvivo.samples.min3d.vos.LightType;
import com.evvivo.samples.min3d.vos.Number3d;
import com.evvivo.samples.service.BeaconService;
import com.evvivo.samples.test.fragment.ArForPoi;
import com.evvivo.samples.test.fragment.ArMethod;
import com.evvivo.samples.test.model.BeaconModel;
import com.evvivo.samples.test.model.LocationModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The anonymous Handler fields hold an implicit reference to the activity, which is why the leak
 * lint is suppressed; the class also serves as the 3D scene controller and as the orientation
 * sensor listener.
 */
@SuppressLint("HandlerLeak")
public class TestArActivity extends AbstractArchitectCamActivity implements ISceneController, SensorEventListener {
    /**
     * Reset to DEFAULT whenever the tab changes or exitSearch runs.
     */
    public enum ArType {
        DEFAULT, SEARCH
    }

    /**
     * SHOP and AREA are the two values of showType and of the "showType" intent extra read in
     * onCreate.
     */
    public static final int SHOP = 0;
    public static final int AREA = 1;
    /**
     * Request code matched in onRequestPermissionsResult to save the pending screenCapture.
     */
    private static final int EVVIVO_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 3;
    public Object object = new Object();
    public String TAG = "AR_" + TestArActivity.class.getSimpleName();
    public ArType arType = ArType.DEFAULT;
    private WKMessageDialog dialogEight;
    private ImageView back;
    /**
     * Starts as AREA; onCreate overwrites it from the intent, keeping AREA when the extra is
     * absent.
     */
    private int showType = AREA;
    /**
     * When nonzero, onPause calls finish; onMyRestart sets it back to 0.
     */
    private int isFinish = 0;
    public ImageView exit_search;
    public TextView search_text;
    public LinearLayout btn_linear;
    public double lastX;
    public double lastY = 0;
    public int lastMinor = 0;
    /**
     * Lets at most one position broadcast be processed at a time; broadcasts arriving while one is
     * in progress are dropped, not queued.
     */
    public final AtomicBoolean isCanRun = new AtomicBoolean(true);

    ImageView shopButton;
    ImageView areaButton;

    private String userId;
    private CommomUtil commomUtil;

    /**
     * Receives "position_data" broadcasts, registered in startAr and unregistered in finish; the
     * work runs off the main thread so the database lookup does not block the UI.
     */
    private BroadcastReceiver broadcastReceiverLocal = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // The flag is flipped atomically, so two pool threads cannot both pass this
                    // check.
                    if (isCanRun.compareAndSet(true, false)) {
                        Bundle bundle = intent.getExtras();
                        LocationModel locationModel = new LocationModel();

                        // A missing bundle counts as type 0, and the list is only read for a
                        // nonzero type, so a failed fix never touches "position_list".
                        int type = bundle == null ? 0 : bundle.getInt("type", 0);
                        List<iBeacon> list = type == 0 ? null : bundle.<iBeacon>getParcelableArrayList("position_list");
                        // Both failure branches upload the still-empty LocationModel, so ArForPoi
                        // receives a result for failed fixes too.
                        if (type == 0) {
                            arForPoi.uploadLocal(locationModel);
                            XLogUtil.E("Ar_Log", "用户当前位置获取失败0");
                        } else if (list == null || list.isEmpty() || list.get(0) == null) {
                            arForPoi.uploadLocal(locationModel);
                            XLogUtil.E("Ar_Log", "用户当前位置获取失败0");
                        } else {
                            XLogUtil.E("Ar_Log", "获取到设备信息");
                            // Only the first entry of the list is used as the position source.
                            iBeacon nearest = list.get(0);
                            locationModel.minor = nearest.minor;
                            // 用户定位接口参数
                            BeaconModel beaconModel = CirCleApplication.getIns().getDbManager().queryLocation(nearest.minor);
                            if (beaconModel != null && beaconModel.checkUse()) {
                                locationModel.x = beaconModel.x;
                                locationModel.y = beaconModel.y;
                                locationModel.floorNum = beaconModel.floorNum;
                                locationModel.minor = beaconModel.minor;
                                locationModel.build = beaconModel.buildId;
                                arForPoi.uploadLocal(locationModel);
                            } else {
                                // Message what 0 makes handlerText2 replace the debug text instead
                                // of appending, on the thread that owns the handler.
                                handlerText2.obtainMessage(0, "获取到的位置:" + locationModel.toString()).sendToTarget();
                            }
                            XLogUtil.E("Ar_Log", "获取到位置: " + locationModel.toString());
                        }
                        // Releases the guard so the next broadcast can be processed.
                        isCanRun.set(true);
                    }
                }
            });
        }
    };

    /**
     * Created on the main thread with the activity, so its messages update test_ar there; what 0
     * replaces the text and any other value appends.
     */
    private Handler handlerText = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                test_ar.setText("" + msg.obj);
            } else {
                test_ar.append("" + msg.obj);
            }
        }
    };

    /**
     * Same as handlerText but writes to test_ar2; the position receiver uses it to show unresolved
     * beacon data.
     */
    private Handler handlerText2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                test_ar2.setText("" + msg.obj);
            } else {
                test_ar2.append("" + msg.obj);
            }
        }
    };

    /**
     * Only clears isPause.
     */
    private BroadcastReceiver broadcastReceiverSearch = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            XLogUtil.E(TAG, "broadcastReceiverSearch");
            isPause = false;
        }
    };

    /**
     * Clears isPause and passes the search result intent to ArForPoi.
     */
    private BroadcastReceiver broadcastReceiverSearchBook = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            XLogUtil.E(TAG, "broadcastReceiverSearchBook");
            isPause = false;
            arForPoi.searchBr(intent);
        }
    };

    /**
     * False until the first onResume, so that first call does not restart the service that
     * onCreate already started.
     */
    boolean isResumed = false;
    public boolean isPause = false;

    /**
     * Tears down the world script that matches the current showType before clearing the view
     * cache. The receiver, helper and database steps share a try so any failure in them, such as
     * unregistering a receiver that is no longer registered, is ignored and super.finish still
     * runs.
     */
    @Override
    public void finish() {
        _glSurfaceView.getHolder().getSurface().release();
        if (showType == AREA) {
            callJavaScript("World.distoryAllWorld", new String[]{});
        } else if (showType == SHOP) {
            callJavaScript("WorldBook.distoryAllWorldBook", new String[]{});
        }
        architectView.clearAppCache();
        try {
            unregisterReceiver(broadcastReceiverLocal);
            arForPoi.destory();
            CirCleApplication.getIns().closeDbManager();
        } catch (Exception e) {
        }
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // startAr below uses shopButton and areaButton, which are only assigned in
        // getArchitectViewId, so that method must already have run by the time super.onCreate
        // returns.
        super.onCreate(savedInstanceState);
        commomUtil = CommomUtil.getIns(this);
        // Gets the database manager before any broadcast needs it; finish closes it again.
        CirCleApplication.getIns().getDbManager();
        userId = commomUtil.getDefaultValue("userId");
        /**
         * 店铺 | 书籍
         */
        showType = getIntent().getIntExtra("showType", showType);
        mSensorManager = (SensorManager) getSystemService(Service.SENSOR_SERVICE);
        // arForPoi must exist before startAr, which calls show on it when showType is AREA.
        arForPoi = new ArForPoi(this);
        listAr.add(arForPoi);
        // The 3D overlay surface starts hidden.
        _glSurfaceView.setVisibility(View.GONE);
        startAr();
    }

    /**
     * places the {@link ArchitectView} into the layout from a XML layout resource. Its important to reference the {@link ArchitectView} here, so you can forward all events to it
     */
    @Override
    public int getArchitectViewId() {
        btn_linear = findViewById(R.id.btn_linear);
        title1 = findViewById(R.id.titleRel);
        title2 = findViewById(R.id.titleRel2);
        StatusBarCompat.compatTitleNoFitsSystemWindows(this, title1);
        StatusBarCompat.compatTitleNoFitsSystemWindows(this, title2);

        shopButton = findViewById(R.id.shangdian_img);
        areaButton = findViewById(R.id.shudian_img);
        shopButton.setOnClickListener(new CcOnClickListener() {
            @Override
            public int getClickTimeOut() {
                // Gives CcOnClickListener a 3000 ms timeout for this button.
                return 3 * 1000;
            }

            @Override
            public void onclick(View v) {
                shopButton.setImageResource(R.mipmap.ar_shop);
                areaButton.setImageResource(R.mipmap.ar_area2);
                // State is reset only on a real change; selecting SHOP hides the POI layer, and
                // selecting AREA below shows it again.
                if (showType != SHOP) {
                    showType = SHOP;
                    arType = ArType.DEFAULT;
                    search_text.setText("");
                    arForPoi.hide();
                }
            }
        });
        areaButton.setOnClickListener(new CcOnClickListener() {
            @Override
            public int getClickTimeOut() {
                return 3 * 1000;
            }

            @Override
            public void onclick(View v) {
                shopButton.setImageResource(R.mipmap.ar_shop2);
                areaButton.setImageResource(R.mipmap.ar_area);
                if (showType != AREA) {
                    showType = AREA;
                    arType = ArType.DEFAULT;
                    search_text.setText("");
                    arForPoi.show();
                }
            }
        });

        test_ar = findViewById(R.id.test_ar);
        test_ar2 = findViewById(R.id.test_ar2);
        //返回按钮
        back = findViewById(R.id.toolbar_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes through the overridden finish, so the world teardown runs.
                finish();
            }
        });
        search_text = this.findViewById(R.id.search_text);
        exit_search = this.findViewById(R.id.exit_search);
        exit_search.setVisibility(View.GONE);
        exit_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSearch();
            }
        });
        ImageView search = this.findViewById(R.id.search);
        return R.id.architectView;
    }

    /**
     * Returns to DEFAULT mode and clears the search text; only the AREA tab has a search to leave.
     */
    public void exitSearch() {
        arType = ArType.DEFAULT;
        search_text.setText("");
        if (showType == AREA) {
            arForPoi.exitSearchPoi();
        } else if (showType == SHOP) {
        }
    }

    /**
     * returns the relative path to the ARchitect world
     * (asset-folder) to load when creating the
     * activity.
     *
     * @return relative asset path to an ARchitect world (e.g.
     * "samples/3_dartBoard")
     */
    @Override
    public String getARchitectWorldPath() {

        // Asset-relative world page loaded by the ArchitectView.
        return "samples/browsing_pois/index.html";
    }

    /**
     * sets the layout id of the layout resource that contains the ArchitectView, as well any desired Ui Elements this sample should
     * include
     */
    @Override
    public int getContentViewId() {
        return R.layout.activity_ar_main_test;
    }

    @Override
    public String getActivityTitle() {

        return "";
    }

    /**
     * To run any ArchitectWorld you use an ArchitectView internally, which needs a valid API Key.
     */
    @Override
    public String getEvvivoSDKLicenseKey() {

        return "YOUR_EVVIVO_SDK_LICENSE_KEY";

    }

    /**
     * Open a connection to enable opening Communication between JS And Java
     *
     * @return {@link ArchitectView.ArchitectUrlListener} object
     */
    @Override
    public ArchitectView.ArchitectUrlListener getUrlListener() {

        return new ArchitectView.ArchitectUrlListener() {
            @Override
            public boolean urlWasInvoked(String uriString) {
                Uri invokedUri = Uri.parse(uriString);
                boolean isCallBack = true;
                if ("markerselected".equals(invokedUri.getHost())) {
                    // isRunning tracks whether a marker is selected: false while selected, true
                    // after deselection.
                    isRunning = false;
                }else if ("markerDeselected".equals(invokedUri.getHost())) {
                    isRunning = true;
                } else if ("markernavigation".equals(invokedUri.getHost())) {
                    // Accepts a tap only more than 3000 ms after the last accepted one: with
                    // clickTime at 10000, a tap at 12000 (gap 2000) is rejected with a toast, and
                    // a tap at 13500 (gap 3500) is accepted. clickTime starts at 0, so the first
                    // tap always passes.
                    if (System.currentTimeMillis() - clickTime > 3000) {
                        clickTime = System.currentTimeMillis();
                        arForPoi.startNav(invokedUri);
                    } else {
                        isCallBack = false;
                        handlerShowDialog.obtainMessage(0, "您的操作的太快了...").sendToTarget();
                    }
                }else if ("storemarkernavigation".equals(invokedUri.getHost())) {
                    if (System.currentTimeMillis() - clickTime > 3000) {
                        // For store markers an accepted tap only updates clickTime.
                        clickTime = System.currentTimeMillis();
                    } else {
                        isCallBack = false;
                        handlerShowDialog.obtainMessage(0, "您的操作的太快了...").sendToTarget();
                    }
                } else if ("markerphone".equals(invokedUri.getHost())) {
                    if (System.currentTimeMillis() - clickTime > 3000) {
                        clickTime = System.currentTimeMillis();
                        // String.valueOf turns a missing "phone" parameter into the text "null".
                        String phone = String.valueOf(invokedUri.getQueryParameter("phone"));
                        callPhone(phone);
                    } else {
                        isCallBack = false;
                        handlerShowDialog.obtainMessage(0, "您的操作的太快了...").sendToTarget();
                    }
                }
                return isCallBack;
            }
        };
    }

    public long clickTime = 0;
    public boolean isRunning = true;

    /**
     * Use the SensorAccuracyChangeListener to check the accuracy of your sensors and notify the user, that he should calibrate his
     * compass, if needed
     */
    @Override
    public ArchitectView.SensorAccuracyChangeListener getSensorAccuracyListener() {

        return new ArchitectView.SensorAccuracyChangeListener() {
            @Override
            public void onCompassAccuracyChanged(int accuracy) {
                /* UNRELIABLE = 0, LOW = 1, MEDIUM = 2, HIGH = 3 */
                //1代表低，小于2之后弹出窗口
                if (accuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM && TestArActivity.this != null && !TestArActivity.this.isFinishing() && System.currentTimeMillis() - lastCalibrationToastShownTimeMillis > 5 * 1000) {
                    // The dialog's single button has an empty handler.
                    dialogEight = WKMessageDialog.getIns(TestArActivity.this, dialogEight)
                            .setDialogTitlePic(R.mipmap.eight)
                            .setDialogTitleMsg("请将手机按正8摇动，校准陀螺仪", 0)
                            .setSingleBtn("明白了", 0, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                    lastCalibrationToastShownTimeMillis = System.currentTimeMillis();
                }
            }
        };
    }

    /**
     * Set when the activity is constructed, so no calibration dialog can appear during its first
     * five seconds.
     */
    private long lastCalibrationToastShownTimeMillis = System.currentTimeMillis();

    /**
     * Held so onRequestPermissionsResult can save it once storage permission is granted.
     */
    protected Bitmap screenCapture = null;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case EVVIVO_PERMISSIONS_REQUEST_EXTERNAL_STORAGE:
                // An empty result array counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveScreenCaptureToExternalStorage(screenCapture);
                } else {
                    Toast.makeText(this, "Please allow access to external storage, otherwise the screen capture can not be saved.",
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected boolean hasGeo() {
        // The geo world is enabled and image recognition is not.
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

    /**
     * Does nothing for a null bitmap. Otherwise it writes a JPEG at quality 90 to the root of
     * external storage under a timestamped name, then opens a share chooser for it. Any failure is
     * shown as a long toast on the UI thread.
     */
    protected void saveScreenCaptureToExternalStorage(final Bitmap screenCapture) {
        if (screenCapture != null) {
            File screenCaptureFile = new File(Environment.getExternalStorageDirectory().toString(), "screenCapture_" + System.currentTimeMillis() + ".jpg");
            try {
                // Save the screenshot on the device where the app is running, in order to share it
                final FileOutputStream out = new FileOutputStream(screenCaptureFile);
                screenCapture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();

                // Create an intent which opens the stored picture in an appropriate image viewer to present the "snapshot"
                final Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("image/jpg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(screenCaptureFile));
                startActivity(Intent.createChooser(share, "Share Snaphot"));
            } catch (final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TestArActivity.this, "Unexpected error, " + e, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    @Override
    public ArchitectViewHolderInterface.ILocationProvider getLocationProvider(final LocationListener locationListener) {
        return new LocationProvider(this, locationListener);
    }

    /**
     * defines a custom culling distance (the maximum distance to render geos).
     *
     * @return currently set Culling Distance in Meters
     */
    @Override
    public float getInitialCullingDistanceMeters() {

        // Geo objects farther than 50000 m (50 km) are not rendered.
        return 50000.0f;
    }

    public TextView test_ar;
    public TextView test_ar2;

    private Resources res;
    private Object3dContainer faceObject3D;

    private Number3d number3d;

    /**
     * Builds the overlay scene: a positional light at (10, 10, 10), a second default light, and an
     * OBJ model from a raw resource, scaled uniformly to 0.32, placed at the origin, with the
     * camera aimed at (0, 1, 0).
     */
    @Override
    public void initScene() {

        res = getResources();
        Light _lightRed = new Light();
        _lightRed.ambient.setAll(0xFFD700);
        _lightRed.diffuse.setAll(0xFFD700);
        _lightRed.position.setZ(10);
        _lightRed.position.setX(10);
        _lightRed.position.setY(10);
        _lightRed.type(LightType.POSITIONAL);
        scene.lights().add(_lightRed);
        scene.backgroundColor().setAll(0x0);
        Light light = new Light();
        scene.lights().add(light);
        IParser myParser = Parser.createParser(Parser.Type.OBJ, res, R.raw.c001_obj, false);
        myParser.parse();
        faceObject3D = myParser.getParsedObject();
        faceObject3D.texturesEnabled(true);
        faceObject3D.scale().x = 0.32f;
        faceObject3D.scale().y = 0.32f;
        faceObject3D.scale().z = 0.32f;
        faceObject3D.position().x = 0;
        faceObject3D.position().y = 0;
        faceObject3D.position().z = 0;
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

    private float ratoResult = 0;
    public float rato = 0;

    private float x = 0;
    private float y = 0;
    private float z = 0;

    /**
     * Sets the model's y rotation to 360 - rato + x, where x is the latest azimuth, and its x
     * rotation to the roll value z; for example rato 0 and azimuth 90 give 270. The work runs on a
     * pool thread, reading fields that onSensorChanged writes.
     */
    @Override
    public void onUpdateScene() {
        ThreadPoolUtils.execute(new Runnable() {

            @Override
            public void run() {
                ratoResult = 360 - rato + x;
                if (y > -11) {
                }
                faceObject3D.rotation().x = z;
                faceObject3D.rotation().y = ratoResult;
                faceObject3D.rotation().z = 3;
            }

        });
    }

    private SensorManager mSensorManager;

    /**
     * For TYPE_ORIENTATION the three values are azimuth, pitch and roll in degrees, stored for
     * onUpdateScene.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            x = event.values[0];
            y = event.values[1];
            z = event.values[2];
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    List<ArMethod> listAr = new ArrayList<ArMethod>();
    ArForPoi arForPoi;

    /**
     * The sensor is registered on every resume and unregistered in onPause; the beacon service and
     * helper are restarted only from the second resume on.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Sensor sensor_orientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        mSensorManager.registerListener(this, sensor_orientation, SensorManager.SENSOR_DELAY_UI);

        if (isResumed) {
            onMyRestart();
        } else {
            isResumed = true;
        }
    }

    /**
     * Undoes onPause: clears the pause and finish flags, restarts BeaconService and resumes
     * ArForPoi.
     */
    protected void onMyRestart() {
        isPause = false;
        isFinish = 0;
        Intent intent = new Intent(getApplicationContext(), BeaconService.class);//启动后台服务
        startService(intent);
        arForPoi.restart();
    }

    @Override
    protected void onPause() {
        // The service is stopped while paused and restarted in onMyRestart.
        isPause = true;
        stopService(new Intent(getApplicationContext(), BeaconService.class));
        mSensorManager.unregisterListener(this);
        arForPoi.pause();
        if (isFinish != 0) {
            finish();
        }
        super.onPause();
    }


    /**
     * 开启定位、进入AR页面
     */
    private void startAr() {
        IntentFilter intentFilter = new IntentFilter("position_data");
        registerReceiver(broadcastReceiverLocal, intentFilter);

        Intent intent = new Intent(getApplicationContext(), BeaconService.class);//启动后台服务
        startService(intent);

        if (showType == SHOP) {
            shopButton.setImageResource(R.mipmap.ar_shop);
            areaButton.setImageResource(R.mipmap.ar_area2);
        } else if (showType == AREA) {
            shopButton.setImageResource(R.mipmap.ar_shop2);
            areaButton.setImageResource(R.mipmap.ar_area);
            arForPoi.show();
        }
    }


    /**
     * Cycled by testLocation; the trailing 0 makes it send a failed-position broadcast.
     */
    int[] minors = new int[]{40024, 10097, 10247, 10350, 0};
    int location = 0;

    /**
     * 测试定位模块是否正常工作
     */
    private void testLocation() {
        int minor = minors[location];
        if (minor == 0) {
            sendBroadcast(new Intent("position_data").putExtra("type", 0));
        } else {
            List<iBeacon> list = new ArrayList<>();
            list.add(new iBeacon(minors[location]));
            sendBroadcast(new Intent("position_data").putExtra("type", 1).putExtra("position_list", (Serializable) list));
        }
        if (location == minors.length - 1) {
            location = 0;
        } else {
            location++;
        }
    }

    /**
     * 拨打电话
     */
    private void callPhone(String phone) {
        if (CcStringUtil.checkNotEmpty(phone)) {
            Intent intent = new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:" + phone));
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                showToast("请先在设置中打开呼叫权限");
            } else {
                startActivity(intent);
            }
        }
    }

    /**
     * Shows msg.obj as a toast on the main thread, so the URL listener can report throttled taps
     * through it.
     */
    private Handler handlerShowDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showToast(msg.obj.toString());
        }
    };

    long showTime = 0;

    /**
     * Drops toasts shown within 2000 ms of the last one: after one at 5000, a call at 6500 is
     * dropped and a call at 7100 is shown.
     */
    private void showToast(String text) {
        if (System.currentTimeMillis() - showTime > 2000) {
            showTime = System.currentTimeMillis();
            Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Serves fragments from a supplied list; a null list gives zero pages.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null when the list is null or empty, and otherwise the fragment at that
            // position.
            return (fragmentList != null && fragmentList.size() != 0) ? fragmentList.get(position) : null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }

    public RelativeLayout title1;
    public RelativeLayout title2;

}
