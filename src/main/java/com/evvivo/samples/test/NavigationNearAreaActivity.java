/*
 * Walks a NavModel pass list one pass at a time, on top of NavigationAreaActivity. Its own beacon
 * receiver turns the strongest registered beacon into a LocationModel on a pool thread and feeds
 * it to setBlueToJavaScript. That method either advances passes through nextPass or hands the
 * current pass's POI to the parent as endModel. isCanRun works as a busy flag: it is cleared when
 * a broadcast is taken and set again at the end of each path handled here, so broadcasts that
 * arrive in between are dropped.
 */
package com.evvivo.samples.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.torsavia.org.base.activity.CirCleApplication;
import com.torsavia.org.base.util.ThreadPoolUtils;
import com.evvivo.samples.db.iBeacon;
import com.evvivo.samples.test.model.BeaconModel;
import com.evvivo.samples.test.model.LocationModel;
import com.evvivo.samples.test.model.NavModel;
import com.evvivo.samples.test.model.PoiModel;

import java.util.List;

/**
 * 跨楼层/跨建筑的AR导航: 按 NavModel 的导航点列表逐段导航 (页面、3D箭头和AR点位同 NavigationAreaActivity)
 * Nav: 3D箭头和AR点位指向本段目标点, 到达后进入下一段;
 * UP/DOWN: 提示上下楼, 定位到目标楼层后进入下一段;
 * 最后一段到达后结束导航。
 */
public class NavigationNearAreaActivity extends NavigationAreaActivity {

    /**
     * Read from the launching intent in onPostCreate; passIndex indexes its passPoiModelList.
     */
    NavModel navModel;
    //当前导航段
    int passIndex = 0;
    //导航结束
    boolean isOver = false;
    //到达本段目标点的距离 (米), 由本类逐段判断
    private int arriveDis = maxLoc;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // This must happen before super.onPostCreate, which reads the start and end extras set
        // below.
        navModel = getIntent().getParcelableExtra("navModel");
        // 父类以起点和第一段目标点初始化 (标题栏, 注册定位广播, 第一次 setBlueToJavaScript); 定位广播由本类处理
        PoiModel target = CirCleApplication.getIns().getDbManager().querySignlePoiByLocation(getPass().poiModel.getId(), navModel.start.x, navModel.start.y);
        // The end point is the first pass's POI, looked up at the start coordinates; both points
        // go into the intent for the parent.
        getIntent().putExtra("startAddr", navModel.start).putExtra("endAddr", target);
        // Set before super.onPostCreate so the receiver in place during the parent's setup is this
        // one.
        broadcastReceiverLocal = positionReceiver;
        //父类不判断到达 (打开时和 setBlueToJavaScript 中都不结束导航)
        maxLoc = -1;
        super.onPostCreate(savedInstanceState);
        // Runs after super so the first pass's hint replaces whatever title the parent set.
        showPass();
    }

    /**
     * 当前导航段
     */
    private NavModel.PassPoiModel getPass() {
        // passIndex stays inside the list because nextPass never increments past the last index.
        return navModel.passPoiModelList.get(passIndex);
    }

    /**
     * 显示当前导航段的提示 (主线程)
     */
    private void showPass() {
        NavModel.PassPoiModel pass = getPass();
        title_text.setText(pass.content);
        title_text2.setText("");
        // Stair passes hide the 3D arrow layer.
        if (pass.passType == NavModel.PassType.UP || pass.passType == NavModel.PassType.DOWN) {
            _glSurfaceView.setVisibility(View.GONE);
        }
        showToast(pass.content);
    }

    /**
     * 按用户位置更新当前导航段 (后台线程)
     */
    @Override
    protected void setBlueToJavaScript(final LocationModel location) {
        // After the last pass, broadcasts only release the busy flag.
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
                // This runs on a pool thread, so view updates go through the main looper.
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
        if (location.floorNum != pass.poiModel.floor) {
            //已经到达后面换楼层段的目标楼层: 之前的导航段都已完成
            int floorPass = findFloorPass(location.floorNum);
            // Example: passes [Nav on floor 1, UP to 2, Nav on 2] at index 0 and a location on
            // floor 2. findFloorPass(2) returns 1, the loop marks pass 0 finished, and nextPass
            // completes the UP pass and moves to index 2.
            if (floorPass >= 0) {
                while (passIndex < floorPass) {
                    getPass().isFinish = true;
                    passIndex++;
                }
                nextPass(location);
                return;
            }
            // No later stair pass targets this floor, so the user is reported off the route and
            // nothing advances.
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
        // The lookup is relative to the current x/y. A null result counts as not arrived;
        // otherwise the text dis is parsed and compared with arriveDis in meters.
        if (areaModel != null && Double.parseDouble(areaModel.dis) <= arriveDis) {
            nextPass(location);
            return;
        }
        //指向本段目标点: 父类发送点位并显示距离
        endModel = pass.poiModel;
        super.setBlueToJavaScript(location);
    }

    /**
     * 当前段之后, 目标楼层为 floorNum 的上下楼段; 没有时返回 -1
     */
    private int findFloorPass(int floorNum) {
        // Only passes after the current one are searched, so earlier floors never pull the route
        // back.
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
        // At the last index the route ends instead of advancing: passIndex stays valid, and isOver
        // blocks later updates.
        if (passIndex >= navModel.passPoiModelList.size() - 1) {
            isOver = true;
            // An empty array produces the call "World.overNav()".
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
        // Re-evaluates the new pass with the same location, so one fix can complete several passes
        // in a row through this recursion.
        setBlueToJavaScript(location);
    }

    @Override
    public void finish() {
        super.finish();
        //下次 getDbManager 重新打开
        CirCleApplication.getIns().closeDbManager();
    }

    private BroadcastReceiver positionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {

            // Only one broadcast is processed at a time; those arriving while isCanRun is false
            // are dropped, not queued.
            if (isCanRun) {
                isCanRun = false;
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = intent.getExtras();
                        // A missing type counts as 0, the no-beacon case.
                        int type = bundle.getInt("type", 0);
                        if (type == 1) {
                            List<iBeacon> list = bundle.getParcelableArrayList("position_list");
                            LocationModel locationModel = new LocationModel();
                            // Defaults to the strongest beacon's minor, so the shown text still
                            // names a beacon when none of the top five is registered.
                            locationModel.minor = list.get(0).minor;
                            // 在信号最强的前5个信标中查找已登记的位置
                            for (int i = 0; i < Math.min(list.size(), 5); i++) {
                                iBeacon beacon = list.get(i);
                                BeaconModel beaconModel = CirCleApplication.getIns().getDbManager().queryLocation(beacon.minor);
                                if (beaconModel != null && beaconModel.checkUse()) {
                                    locationModel.x = beaconModel.x;
                                    locationModel.y = beaconModel.y;
                                    locationModel.floorNum = beaconModel.floorNum;
                                    locationModel.minor = beacon.minor;
                                    locationModel.build = beaconModel.buildId;
                                    break;
                                }
                            }
                            if (locationModel.checkUse()) {
                                show_text = locationModel.toString();
                                // An unchanged location skips the recomputation and just frees the
                                // flag.
                                if (!locationModel.equals(startModel)) {
                                    startModel = locationModel;
                                    setBlueToJavaScript(startModel);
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
                            // type 0 means BeaconService heard nothing for MAX_INTER; a toast is
                            // shown and the last text is displayed again.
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
