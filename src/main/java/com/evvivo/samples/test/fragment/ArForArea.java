/*
 * Shows nearby areas as points in an AR view. show() opens a loading dialog and starts a first
 * load on a pool thread. That load waits up to about 31 seconds for a location model delivered
 * through uploadLocal(), turns the area list into a JSON array and passes it to the activity's
 * JavaScript. Afterwards a one-second Timer posts to handlerPoi, which reruns the load only while
 * the page is shown in DEFAULT mode; a rerun pushes data only when the location has changed. A
 * parallel search timer and handler serve SEARCH mode, and pause and restart switch whichever
 * timer matches searchType. currAddrModel, lastAddrModel and listBlueInfo are shared between UI
 * callbacks and the worker runnable, and worker-side UI work goes back through Handler messages.
 */
package com.evvivo.samples.test.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.torsavia.org.base.activity.CirCleApplication;
import com.torsavia.org.base.circle.util.CcStringUtil;
import com.torsavia.org.base.commom.CommomUtil;
import com.torsavia.org.base.util.ThreadPoolUtils;
import com.torsavia.org.base.util.XLogUtil;
import com.evvivo.samples.test.DBCaseManager;
import com.evvivo.samples.test.NavigationAreaActivity;
import com.evvivo.samples.test.TestArActivity;
import com.evvivo.samples.test.model.AreaModel;
import com.evvivo.samples.test.model.BeaconModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取周边的区域类
 *
 */
public class ArForArea implements ArMethod {
    //地址model
    BeaconModel currAddrModel, lastAddrModel;
    /**
     * ar全局变量
     */
    public boolean isShow = false;//当前AR页是否打开
    public boolean isNav = false;//当前AR页是否处于导航状态,正在向目的地导航

    /**
     * java和js交互参数
     */
    TestArActivity arMainActivity;

    //数据库持久化类
    DBCaseManager dbCaseManager;
    //正在获取区域对话框
    Dialog dialogLoad;
    //正在搜索区域对话框
    Dialog dialogSearch;
    /**
     * Reused between ticks: the first tick creates it with new, and later ticks take a pooled one
     * from Message.obtain() before sending.
     */
    Message msg;
    Message msgSearch;

    /**
     * Both tick handlers are created here through initTimer, so stopTimer and stopSearchTimer,
     * which call removeMessages on those handlers, can be called any time after construction.
     */
    public ArForArea(TestArActivity arMainActivity) {
        this.arMainActivity = arMainActivity;
        dbCaseManager = CirCleApplication.getIns().getDbManager();
        initTimer();
    }


    String[] minors = {};
    List<AreaModel> listBlueInfo = new ArrayList<AreaModel>();
    /**
     * Number of one-second waits the first load allows without a location; the loop gives up only
     * once its counter exceeds this, so 30 means roughly 31 seconds.
     */
    int maxSecond = 30;
    /**
     * Cap on how many areas become AR points; with 45 areas only indexes 0 to 29 are sent.
     */
    int maxModelNum = 30;
    @Override
    public void show(Object... objs) {
        isShow = true;
        // lastAddrModel is reset so the first load is not compared against a location drawn in an
        // earlier session.
        lastAddrModel = null;
        dialogLoad = CommomUtil.getIns().showLoadDialog(dialogLoad);
        //清空AR页
        arMainActivity.callJavaScript("WorldStore.destroyAllStoreWolrdContants", new String[]{});
        stopSearchTimer();
        // The two true flags ask for the waiting first load, which itself starts the refresh timer
        // when it ends.
        loadPoi(true, true);
    }

    @Override
    public void hide(Object... objs) {
        isShow = false;
        destory();
    }

    @Override
    public void pause(Object... objs) {
        // Only a shown page has running timers; both are stopped because either one may be active.
        if (isShow) {
            stopTimer();
            stopSearchTimer();
        }
    }

    @Override
    public void restart(Object... objs) {
        if (isShow) {
            // Resumes the timer matching the mode: search ticks while a search is active,
            // otherwise the periodic area refresh.
            if (searchType != SearchType.NONE) {
                startSearchTimer();
            } else {
                startTimer();
            }
        }
    }

    @Override
    public void destory(Object... objs) {
        // Timers are stopped before state is cleared, so no pending tick starts a load into the
        // emptied page.
        stopTimer();
        stopSearchTimer();
        currAddrModel = null;
        lastAddrModel = null;
        listBlueInfo.clear();
        isNav = false;
        //清空AR页
        arMainActivity.callJavaScript("World.destroyAllStoreWolrdContants", new String[]{});
    }

    private Handler handlerPoi, handlerSearch;
    private SearchType searchType = SearchType.NONE;
    @Override
    public void initTimer() {
        if (handlerPoi == null) {
            // A Handler built with no arguments uses the looper of the thread running initTimer,
            // so ticks sent from the Timer thread are handled there; a tick triggers a refresh
            // only while the page is shown in DEFAULT mode.
            handlerPoi = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (isShow && arMainActivity.arType == TestArActivity.ArType.DEFAULT) {
                        loadPoi(false, false);
                    }
                }
            };
        }
        if (handlerSearch == null) {
            handlerSearch = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Search ticks act only in SEARCH mode with a search type set, so a tick left
                    // over from an exited search does nothing.
                    if (isShow && arMainActivity.arType == TestArActivity.ArType.SEARCH && searchType != SearchType.NONE) {
                        queryBySearch(false);
                    }
                }
            };
        }
    }

    private Timer timers = null;
    private TimerTask task = null;
    private long period = 1000;

    @Override
    public void startTimer() {
        // Both fields are null only before the first start or after stopTimer, so repeated calls
        // never stack a second timer.
        if (timers == null && task == null) {
            task = new TimerTask() {

                @Override
                public void run() {
                    if (msg == null) {
                        msg = new Message();
                    } else {
                        msg = Message.obtain();
                    }
                    msg.what = 0;
                    handlerPoi.sendMessage(msg);
                }
            };
            // A daemon timer, so it does not keep the process alive on its own.
            timers = new Timer(true);
            // The first tick comes after 1.5 s, then one every period ms (1 s).
            timers.schedule(task, 1500, period);
        }
    }

    @Override
    public void stopTimer() {
        // Cancelling the task and the timer stops future ticks, and removeMessages(0) drops ticks
        // already queued on handlerPoi, so no load follows a stop.
        if (task != null) {
            task.cancel();
        }
        task = null;
        if (timers != null) {
            timers.cancel();
            timers.purge();
            timers = null;
        }
        handlerPoi.removeMessages(0);
    }

    //搜索定时器
    private Timer timersSearch = null;
    private TimerTask taskSearch = null;
    private long searchPeriod = 1000;

    @Override
    public void startSearchTimer() {
        // Same guard as startTimer: a second call while the search timer runs does nothing.
        if (timersSearch == null && taskSearch == null) {
            taskSearch = new TimerTask() {

                @Override
                public void run() {
                    if (msgSearch == null) {
                        msgSearch = new Message();
                    } else {
                        msgSearch = Message.obtain();
                    }
                    msgSearch.what = 0;
                    handlerSearch.sendMessage(msgSearch);
                }
            };
            timersSearch = new Timer(true);
            timersSearch.schedule(taskSearch, 1500, searchPeriod);
        }
    }

    @Override
    public void stopSearchTimer() {
        if (taskSearch != null) {
            taskSearch.cancel();
        }
        taskSearch = null;
        if (timersSearch != null) {
            timersSearch.cancel();
            timersSearch.purge();
            timersSearch = null;
        }
        handlerSearch.removeMessages(0);
    }

    @Override
    public void uploadLocal(Object... objs) {
        // A location is accepted while the page is shown or the activity is not paused. It
        // replaces currAddrModel only when non-null and unequal, so repeated identical beacons
        // leave the current model in place.
        if (isShow || !arMainActivity.isPause) {
            BeaconModel model = null;
            if (objs.length > 0) {
                model = (BeaconModel) objs[0];
            }
            if (model != null && (currAddrModel == null || !currAddrModel.equals(model))) {
                //新的地址
                currAddrModel = model;
            }
        }
    }

    String searchShopName = "";
    static final String TAG = "AR_TestArActivity_data_BOOK", TAG_SEARCH = "AR_TestArActivity_search_BOOK", TAG_LOCALTION = "AR_TestArActivity_LOCALTION_BOOK";
    @Override
    public void loadPoi(Object... objs) {
        // Loads run only while the page is shown, not paused and in DEFAULT mode. objs must carry
        // two Booleans, the dialog flag and the first-load flag, or the casts fail. The runnable
        // is handed to ThreadPoolUtils.execute.
        if (isShow && !arMainActivity.isPause && arMainActivity.arType == TestArActivity.ArType.DEFAULT) {
            XLogUtil.E(TAG, "正在开始获取附近的点位...");
            PoiThreadRunnable poiThreadRunnable = new PoiThreadRunnable((boolean) objs[0], (boolean) objs[1]);
            ThreadPoolUtils.execute(poiThreadRunnable);
        }
    }

    /**
     * 云图导航,我的位置
     * @param areaId
     * @param x
     * @param y
     */
    protected void setBlueToJavaScriptByMyBeacon(int areaId, double x, double y, final boolean isFirst) {
        if (listBlueInfo.size() > 0) {
            listBlueInfo.clear();
        }
        if (listBlueInfo.size() == 0) {
            XLogUtil.E(TAG, "获取附近位置点 成功,数据库查询失败 listBlueInfo.size() = 0");
            arMainActivity.callJavaScript("World.loadPoisFromJsonData", new String[]{});
            lastAddrModel = currAddrModel;
            // On a first load the no-data case dismisses the loading dialog and shows a toast
            // through handlerPoiNull, because this runs on the worker thread and cannot touch
            // views directly.
            if (isFirst) {//显示提示对话框
                handlerPoiNull.obtainMessage(0, 0, 0, "未能查询到附近的区域数据").sendToTarget();
            }
        } else {
            //成功
            JSONArray pois = getBookPoi(listBlueInfo, TAG);//普通模式下使用
            // Data is pushed only if the page is still shown, in DEFAULT mode and not paused,
            // because the worker may finish after the user left or switched to search.
            if (isShow && arMainActivity.arType == TestArActivity.ArType.DEFAULT && !arMainActivity.isPause) {
                if (isFirst) {
                    arMainActivity.callJavaScript("World.loadPoisFromJsonData", new String[]{pois.toString()});
                    handlerDisMissDialog.sendEmptyMessage(0);
                } else {
                    // A later load replaces all points when no previous location exists or its
                    // areaId is 0; otherwise it only moves the existing points through
                    // updatePoisLocation.
                    if (lastAddrModel == null || lastAddrModel.areaId == 0) {
                        arMainActivity.callJavaScript("World.loadPoisFromJsonData", new String[]{pois.toString()});
                    } else {
                        arMainActivity.callJavaScript("World.updatePoisLocation", new String[]{pois.toString()});
                    }
                }
                // Recording the drawn location lets the refresh runnable skip later ticks while
                // currAddrModel stays equal to it.
                lastAddrModel = currAddrModel;
            }
        }
        handlerDisMissDialog.obtainMessage(0).sendToTarget();
    }

    /**
     * 获取点位JSON数组
     */
    private JSONArray getBookPoi(List<AreaModel> listBlueInfo, String tag) {
        XLogUtil.E(tag, "获取点成功,数据库查询结果: listBlueInfo.size() = " + listBlueInfo.size());
        JSONArray pois = new JSONArray();
        // Stops at maxModelNum, so a list of 45 yields 30 JSON objects and a list of 3 yields 3.
        for (int i = 0; i < (listBlueInfo.size() > maxModelNum ? maxModelNum : listBlueInfo.size()); i++) {
            AreaModel typeInfoModel = listBlueInfo.get(i);
            //普通点
            HashMap<String, String> poiInformation = new HashMap<String, String>();
            // The id is the list index, which startNav parses back to find the area, so the JSON
            // order must match listBlueInfo.
            poiInformation.put("id", i + "");
            // Latitude takes result_y and longitude result_x; altitude comes from random_height.
            poiInformation.put("latitude", typeInfoModel.result_y + "");
            poiInformation.put("longitude", typeInfoModel.result_x + "");
            poiInformation.put("altitude", typeInfoModel.random_height + "");
            poiInformation.put("name", typeInfoModel.areaName);
            poiInformation.put("floor", "共有" + typeInfoModel.getStoreCount() + "家商户");
            poiInformation.put("description", "距离:" + typeInfoModel.dis + "m");
            poiInformation.put("briefly1", typeInfoModel.areaDesc1 == null ? "" : typeInfoModel.areaDesc1);
            poiInformation.put("briefly2", typeInfoModel.areaDesc2 == null ? "" : typeInfoModel.areaDesc2);
            poiInformation.put("briefly3", typeInfoModel.areaDesc3 == null ? "" : typeInfoModel.areaDesc3);
            poiInformation.put("imageSource", "");
            poiInformation.put("imageBack", "");
            pois.put(new JSONObject(poiInformation));
        }
        return pois;
    }

    @Override
    public void openPoi(Object... objs) {
    }

    @Override
    public void retractPoi(Object... objs) {
        // Message 0 on handler shows the deselect toast.
        handler.obtainMessage(0).sendToTarget();
    }

    @Override
    public void startNav(Object... objs) {
        Uri uri = (Uri) objs[0];
        try {
            // A missing id makes String.valueOf return "null", which parseInt rejects, and a
            // negative id makes get throw; both land in the catch and show the same error toast.
            int position = Integer.parseInt(String.valueOf(uri.getQueryParameter("id")));
            AreaModel areaModel = null;
            // Indexes at or past the list size leave areaModel null and show an error instead of
            // navigating.
            if (listBlueInfo.size() > position) {
                areaModel = listBlueInfo.get(position);
                XLogUtil.E(TAG, "将要对点位 areaId = " + areaModel.getAreaId() + ", areaName = " + areaModel.getAreaName() + "的点位进行导航");
            }
            if (areaModel == null) {
                handlerShowDialog.obtainMessage(0, "区域信息错误").sendToTarget();
            } else {
                // currAddrModel is passed as the start and its minor as an extra; a null location
                // here throws and is reported by the catch.
                arMainActivity.startActivity(new Intent(arMainActivity, NavigationAreaActivity.class).putExtra("startAddr", currAddrModel).putExtra("endAddr", areaModel).putExtra("minor", currAddrModel.minor));
            }
        } catch (Exception e) {
            handlerShowDialog.obtainMessage(0, "区域信息错误").sendToTarget();
            e.printStackTrace();
        }
    }

    public void searchBr(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // SEARCH is set first so an empty name can fall back to DEFAULT, with the placeholder
            // text and the exit button hidden.
            arMainActivity.arType = TestArActivity.ArType.SEARCH;
            String typeName = bundle.getString("typeName", "");
            if (CcStringUtil.checkNotEmpty(typeName)) {
                searchShopName = typeName;
                searchType = SearchType.SHOPNAME;
                arMainActivity.search_text.setText(searchShopName);
                arMainActivity.exit_search.setVisibility(View.VISIBLE);
            } else {
                arMainActivity.arType = TestArActivity.ArType.DEFAULT;
                searchType = SearchType.NONE;
                arMainActivity.search_text.setText("请输入关键字");
                arMainActivity.exit_search.setVisibility(View.GONE);

            }
            // Only a non-empty name reaches searchPoi, starting a fresh search.
            if (arMainActivity.arType == TestArActivity.ArType.SEARCH && searchType != SearchType.NONE) {
                searchPoi(true, true);
            }
        }
    }

    @Override
    public void searchPoi(Object... objs) {
        // Clears the points with an empty load call and stops the area refresh so its ticks cannot
        // redraw over results. lastAddrModel is reset so the next area load redraws fully.
        dialogSearch = CommomUtil.getIns().showLoadDialog(dialogSearch);
        arMainActivity.callJavaScript("World.loadPoisFromJsonData", new String[]{});
        stopTimer();
        lastAddrModel = null;
        queryBySearch(true);
    }

    private void queryBySearch(boolean isFirst) {
        }

    @Override
    public void exitSearchPoi(Object... objs) {
    }

    /*********************************** handler 与特殊点击事件 *****************************************/

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other what value is ignored; only arrival (3) changes state, through
            // showEndDialog.
            switch (msg.what) {
                case 4:// 对话框 已经离开当前区域
                    showToast("您已经离开了当前楼层");
                    break;
                case 3:// 对话框 到达目的地
                    showToast("您已到达目的地");
                    showEndDialog();
                    break;
                case 2:// 对话框 取消导航
                    showToast("您已取消导航...");
                    break;
                case 0:// 对话框 取消选中
                    showToast("您已取消选中...");
                    break;
            }
        }
    };
    /**
     * 关闭正在获取对话框
     */
    private Handler handlerDisMissDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The null check covers a dismiss arriving before show() has created the dialog.
            if(dialogLoad != null)
                dialogLoad.dismiss();
        }
    };
    private Handler handlerPoiNull = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(dialogLoad != null)
                dialogLoad.dismiss();
            // msg.obj must hold the text; both senders of this handler pass a String.
            showToast(msg.obj.toString());
        }
    };
    private Handler handlerDisMissSearchDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(dialogSearch != null)
                dialogSearch.dismiss();
        }
    };
    private Handler handlerSearchNull = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(dialogSearch != null)
                dialogSearch.dismiss();
            showToast(msg.obj.toString());
        }
    };
    /**
     * 显示消息
     */
    private Handler handlerShowDialog = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Uses the same two-second throttle as every toast here, so an error shown right after
            // another toast can be dropped.
            showToast(msg.obj.toString());
        }
    };
    /**
     * 读取poi点线程
     */
    public class PoiThreadRunnable implements Runnable {
        /**
         * Defaults for the no-argument constructor: a dialog and a refresh load rather than a
         * first load.
         */
        boolean isShowDialog = true;
        boolean isChange = false;

        public PoiThreadRunnable() {
        }

        public PoiThreadRunnable(boolean isShowDialog, boolean isChange) {
            this.isShowDialog = isShowDialog;
            this.isChange = isChange;
        }

        @Override
        public void run() {

            // Holding the activity's shared lock makes a refresh runnable wait behind a first
            // load, which may sleep about 31 seconds, instead of running alongside it.
            synchronized (arMainActivity.object) {
                XLogUtil.E(TAG, "确定开始获取附近的点位(线程未被占用)...");
                if (isChange) {
                    XLogUtil.E(TAG, "第一次加载数据");
                    boolean flag = true;
                    int sleepTime = 0;
                    // 每秒检查一次定位数据,超过maxSecond秒仍未获取到则提示并停止等待
                    while (flag) {
                        if(currAddrModel != null){
                            flag = false;
                            // The AR location is reset to the origin before points are loaded.
                            arMainActivity.architectView.setLocation(0.0,0.0,0.0f);
                            setBlueToJavaScriptByMyBeacon(currAddrModel.getAreaId(), currAddrModel.getP_x(), currAddrModel.getP_y(), true);
                        } else if (sleepTime > maxSecond) {
                            handlerPoiNull.obtainMessage(0, 0, 0, "超过" + maxSecond + "秒未能获取到用户定位数据,请确定您在商场内并且已经打开手机蓝牙设备").sendToTarget();
                            XLogUtil.E(TAG, "超过" + maxSecond + "秒未能获取到用户定位数据,请确定您在商场内并且已经打开手机蓝牙设备");
                            flag = false;
                        } else {
                            try {
                                Thread.sleep(1000);
                                sleepTime++;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The refresh timer starts whether or not a location arrived, so a later tick
                    // can still draw once uploadLocal delivers one.
                    startTimer();
                } else {//重新更新地址
                    XLogUtil.E(TAG, "第N次加载数据");
                    // Redraws only when the location differs from the one last drawn; otherwise it
                    // just dismisses the loading dialog.
                    if(currAddrModel!= null && !currAddrModel.equals(lastAddrModel)){
                        arMainActivity.architectView.setLocation(0.0,0.0,0.0f);
                        setBlueToJavaScriptByMyBeacon(currAddrModel.getAreaId(), currAddrModel.getP_x(), currAddrModel.getP_y(), false);
                    }else{
                        handlerDisMissDialog.obtainMessage(0).sendToTarget();
                    }
                }
            }
        }
    }

    long showTime = 0;



    private void showEndDialog() {
        arMainActivity.callJavaScript("World.overNav", new String[]{});// 导航完成，不显示箭头
        // Ends navigation state: clears isNav, resets the activity's rato and hides the GL
        // surface.
        isNav = false;
        arMainActivity.rato = 0;
        arMainActivity._glSurfaceView.setVisibility(View.GONE);
    }

    /**
     * Only SHOPNAME counts as an active search; with NONE, restart resumes the area timer.
     */
    public enum SearchType{
        NONE,//没有进入搜索
        SHOPNAME,//搜索商铺
    }

    private void showToast(String text) {
        // Throttle example: after a toast at 0 ms, one at 1000 ms is dropped, while one at 2500 ms
        // shows and restarts the window.
        if (System.currentTimeMillis() - showTime > 2000) {
            showTime = System.currentTimeMillis();
            Toast toast = Toast.makeText(arMainActivity, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
