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
import com.evvivo.samples.test.model.NavModel;
import com.evvivo.samples.test.model.PoiModel;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 跨楼层/跨建筑的AR导航: 按 NavModel 的导航点列表逐段导航
 * Nav: 3D箭头和AR点位指向本段目标点, 到达后进入下一段;
 * UP/DOWN: 提示上下楼, 定位到目标楼层后进入下一段;
 * 最后一段到达后结束导航。
 */
public class NavigationNearAreaActivity extends AbstractArchitectCamActivity implements ISceneController, SensorEventListener {

    NavModel navModel;
    //当前导航段
    int passIndex = 0;
    //用户当前位置
    LocationModel startModel;
    private TextView title_text, title_text2;
    private ImageView ar_nav_close;
    private TextView dis_text;
    private RelativeLayout titleRel2;
    private SensorManager mSensorManager;
    private Resources res;
    private Object3dContainer faceObject3D;
    private float x, y, z;
    private long lastCalibrationToastShownTimeMillis = System.currentTimeMillis();
    //到达距离 (米)
    private int rato = 0, maxLoc = 10;
    //本段第一次发送点位
    boolean isFirst = true;
    //导航结束
    boolean isOver = false;
    private Number3d number3d;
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
                NavigationNearAreaActivity.this.finish();
            }
        });

        navModel = getIntent().getParcelableExtra("navModel");
        startModel = navModel.start;
        show_text = startModel.toString();
        IntentFilter intentFilter = new IntentFilter("position_data");
        registerReceiver(broadcastReceiverLocal, intentFilter);
        architectView.setLocation(0.0, 0.0, 5.0F);
        showPass();
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (isCanRun) {
                    isCanRun = false;
                    updateNav(startModel);
                }
            }
        });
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
                if (accuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM && !NavigationNearAreaActivity.this.isFinishing() && System.currentTimeMillis() - lastCalibrationToastShownTimeMillis > 5 * 1000) {
                    Toast.makeText(NavigationNearAreaActivity.this, R.string.compass_accuracy_low, Toast.LENGTH_LONG).show();
                    lastCalibrationToastShownTimeMillis = System.currentTimeMillis();
                }
            }
        };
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

    /**
     * 当前导航段
     */
    private NavModel.PassPoiModel getPass() {
        return navModel.passPoiModelList.get(passIndex);
    }

    /**
     * 显示当前导航段的提示 (主线程)
     */
    private void showPass() {
        NavModel.PassPoiModel pass = getPass();
        title_text.setText(pass.content);
        title_text2.setText("");
        if (pass.passType == NavModel.PassType.UP || pass.passType == NavModel.PassType.DOWN) {
            _glSurfaceView.setVisibility(View.GONE);
        }
        showToast(pass.content);
    }

    /**
     * 按用户位置更新当前导航段 (后台线程)
     */
    protected void updateNav(final LocationModel location) {
        if (isOver) {
            isCanRun = true;
            return;
        }
        final NavModel.PassPoiModel pass = getPass();
        if (pass.passType == NavModel.PassType.UP || pass.passType == NavModel.PassType.DOWN) {
            //上下楼: 到达目标楼层后进入下一段
            if (location.floorNum == pass.poiModel.floor) {
                nextPass(location);
            } else {
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        dis_text.setText(show_text + pass.content);
                    }
                });
                isCanRun = true;
            }
            return;
        }
        //指向本段目标点
        if (location.floorNum != pass.poiModel.floor) {
            //已经到达后面换楼层段的目标楼层: 之前的导航段都已完成
            int floorPass = findFloorPass(location.floorNum);
            if (floorPass >= 0) {
                while (passIndex < floorPass) {
                    getPass().isFinish = true;
                    passIndex++;
                }
                nextPass(location);
                return;
            }
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dis_text.setText("用户偏离导航楼层:" + show_text);
                }
            });
            isCanRun = true;
            return;
        }
        final PoiModel areaModel = CirCleApplication.getIns().getDbManager().querySignlePoiByLocation(pass.poiModel.getId(), location.x, location.y);
        if (areaModel == null) {
            isCanRun = true;
            return;
        }
        if (Double.parseDouble(areaModel.dis) <= maxLoc) {
            nextPass(location);
            return;
        }
        rato = areaModel.getRato();
        final JSONArray pois = new JSONArray();
        final HashMap<String, String> poiInformation = new HashMap<>();
        poiInformation.put("id", "0");
        poiInformation.put("latitude", areaModel.result_y + "");
        poiInformation.put("longitude", areaModel.result_x + "");
        poiInformation.put("altitude", areaModel.random_height + "");
        poiInformation.put("name", areaModel.name);
        poiInformation.put("floor", "楼层:" + areaModel.floor_name);
        poiInformation.put("description", "距离:" + areaModel.dis + "m");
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
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                title_text2.setText("距离:" + areaModel.dis + "m");
                dis_text.setText(show_text + "距离:" + areaModel.dis + "m");
                if (_glSurfaceView.getVisibility() == View.GONE)
                    _glSurfaceView.setVisibility(View.VISIBLE);
            }
        });
        isCanRun = true;
    }

    /**
     * 当前段之后, 目标楼层为 floorNum 的上下楼段; 没有时返回 -1
     */
    private int findFloorPass(int floorNum) {
        for (int i = passIndex + 1; i < navModel.passPoiModelList.size(); i++) {
            NavModel.PassPoiModel pass = navModel.passPoiModelList.get(i);
            if ((pass.passType == NavModel.PassType.UP || pass.passType == NavModel.PassType.DOWN) && pass.poiModel.floor == floorNum) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 本段完成, 进入下一段; 最后一段完成时结束导航 (后台线程)
     */
    private void nextPass(LocationModel location) {
        getPass().isFinish = true;
        isFirst = true;
        if (passIndex >= navModel.passPoiModelList.size() - 1) {
            isOver = true;
            callJavaScript("World.overNav", new String[]{});
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showEndDialog();
                }
            });
            isCanRun = true;
            return;
        }
        passIndex++;
        //清空上一段的点位
        callJavaScript("World.loadPoisFromJsonData", new String[]{});
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showPass();
            }
        });
        updateNav(location);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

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
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            x = sensorEvent.values[0];
            y = sensorEvent.values[1];
            z = sensorEvent.values[2];
        }
    }

    @Override
    public void onUpdateScene() {
        float ratoResult = (360 - rato) + x;
        if (y > -20) //前倾角小于20°。不保持下垂
            faceObject3D.rotation().x = 90;
        else if (y < -75 && ratoResult > 115 && ratoResult < 245) //手机尽量和地面平行并且箭头指向和人方向基本相反时，图形逐渐变平
            faceObject3D.rotation().x = 90 - 1 * Math.abs(ratoResult - 180);
        else
            faceObject3D.rotation().x = 90 - Math.abs(Math.max(y, (float) -70.0));
        faceObject3D.rotation().y = ratoResult;
        faceObject3D.rotation().z = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intents = new Intent(this.getApplicationContext(), BeaconService.class);
        this.startService(intents);
        Sensor sensor_orientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        mSensorManager.registerListener(this, sensor_orientation, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        stopService(new Intent(this.getApplicationContext(), BeaconService.class));
        mSensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void finish() {
        try {
            if (broadcastReceiverLocal != null)
                unregisterReceiver(broadcastReceiverLocal);
            broadcastReceiverLocal = null;
        } catch (Exception e) {
        }
        CirCleApplication.getIns().closeDbManager();
        super.finish();
    }

    Long showTime = 0L;

    private void showToast(String text) {
        if (System.currentTimeMillis() - showTime > 2000) {
            showTime = System.currentTimeMillis();
            Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    private void showEndDialog() {
        title_text2.setText("");
        try {
            if (broadcastReceiverLocal != null)
                unregisterReceiver(broadcastReceiverLocal);
            broadcastReceiverLocal = null;
        } catch (Exception e) {
        }
        _glSurfaceView.setVisibility(View.GONE);
        MessageDialog.getIns(NavigationNearAreaActivity.this, null)
                .setDialogTitle("提示")
                .setDialogMsg("您已经到达目标附近")
                .setSingleBtn(null, null, new MessageDialog.OnSingleBtnClick() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
    }

    Handler handler = new Handler();

    public boolean isCanRun = true;

    private BroadcastReceiver broadcastReceiverLocal = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ct, final Intent intent) {

            if (isCanRun) {
                isCanRun = false;
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = intent.getExtras();
                        int type = bundle.getInt("type", 0);
                        if (type == 1) {
                            List<iBeacon> list = bundle.getParcelableArrayList("position_list");
                            LocationModel locationModel = new LocationModel();
                            locationModel.minor = list.get(0).minor;
                            // 在信号最强的前5个信标中查找已登记的位置
                            for (int i = 0; i < Math.min(list.size(), 5); i++) {
                                iBeacon iBeacon1 = list.get(i);
                                BeaconModel beaconModel = CirCleApplication.getIns().getDbManager().queryLocation(iBeacon1.minor);
                                if (beaconModel != null && beaconModel.checkUse()) {
                                    locationModel.x = beaconModel.x;
                                    locationModel.y = beaconModel.y;
                                    locationModel.floorNum = beaconModel.floorNum;
                                    locationModel.minor = iBeacon1.minor;
                                    locationModel.build = beaconModel.buildId;
                                    break;
                                }
                            }
                            if (locationModel.checkUse()) {
                                show_text = locationModel.toString();
                                if (!locationModel.equals(startModel)) {
                                    startModel = locationModel;
                                    updateNav(startModel);
                                } else {
                                    isCanRun = true;
                                }
                            } else {
                                show_text = "周围未获取到有效设备:\n" + locationModel.toString();
                                new Handler(getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dis_text.setText(show_text);
                                    }
                                });
                                isCanRun = true;
                            }
                        } else {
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
