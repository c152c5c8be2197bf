/*
 * Shows nearby stores as points in the default AR view. A Timer thread posts ticks to a Handler,
 * and that Handler calls loadPoi, which runs a PoiThreadRunnable on a thread pool. The runnable
 * holds the activity's lock, waits for a beacon location given through uploadLocal, and sends
 * store points as JSON to the AR page through callJavaScript. show starts a first load that waits
 * about maxSecond seconds for a location and then starts the periodic timer. pause, restart, hide
 * and destory stop or resume the point or search timer and clear shared state. Handlers made when
 * the object is built carry dialog dismissals, toasts and navigation UI changes back from worker
 * threads.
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
import com.evvivo.samples.test.NavigationShopActivity;
import com.evvivo.samples.test.TestArActivity;
import com.evvivo.samples.test.model.BeaconModel;
import com.evvivo.samples.test.model.StoreModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 默认AR展示界面
 */
public class ArForShop implements ArMethod {

    static final String TAG = "AR_TestArActivity_data_BOOK";
    static final String TAG_LOCALTION = "AR_TestArActivity_LOCALTION_BOOK";
    static final String TAG_SEARCH = "AR_TestArActivity_search_BOOK";
    TestArActivity arMainActivity;
    /**
     * Gates the loading paths: loadPoi, both tick handlers and restart do nothing while it is
     * false, and pause only stops timers when it is true.
     */
    public boolean isShow = false;
    /**
     * Set by startNavListener and cleared by overNavListener, showEndDialog and destory.
     */
    public boolean isNav = false;
    String[] minors = new String[]{};// 所有需要扫描的信标
    List<StoreModel> listBlueInfo = new ArrayList<StoreModel>();// 查询结果集合
    Map<Integer, StoreModel> listBlueInfoMap = new HashMap<Integer, StoreModel>();//查询结果集合map(方便查询)
    StoreModel chooseTypeInfo;// 当前选择的商户信息
    int maxSecond = 30;// 扫描信标的超时时间
    int maxModelNum = 50;// 填充到AR中的信标的最大数量

    DBCaseManager dbCaseManager;// 数据库管理器实例

    BeaconModel lastAddrModel;// 最后定位信标信息
    BeaconModel currAddrModel;// 当前定位信标信息

    Dialog dialogLoad;// 加载中弹框
    Dialog dialogSearch;// 搜索中弹框
    Message msg;//定时器发送消息
    Message msgSearch;//搜索定时器发送消息

    /**
     * NONE selects the point refresh timer in restart; SHOPNAME selects the search timer.
     */
    private SearchType searchType = SearchType.NONE;// 是否为搜索页面
    private Timer timers = null;// 定时器 获取蓝牙信标信息
    private TimerTask task = null;// 任务 获取蓝牙信标信息
    private long period = 1000;// 获取蓝牙信标周期 默认1秒

    private Timer timersSearch = null;// 定时器 搜索店铺
    private TimerTask taskSearch = null;// 任务 搜索店铺
    private long searchPeriod = 1000;// 搜索店铺周期 默认1秒

    String searchShopName = "";// 搜索关键字
    final static int SHOW_CHOOSE = 0;// 显示当前选中

    /**
     * Field-initialised Handlers exist before this body runs, but handlerPoi and handlerSearch are
     * only created in initTimer. stopTimer and stopSearchTimer dereference them, so initTimer must
     * run before either stop method.
     */
    public ArForShop(TestArActivity testArActivity) {
        this.arMainActivity = testArActivity;
        dbCaseManager = CirCleApplication.getIns().getDbManager();
        initTimer();
    }

    @Override
    public void show(Object... objs) {
        isShow = true;
        // Clearing lastAddrModel makes the next location look new, so the first load redraws even
        // at an unchanged beacon. currAddrModel is kept, so a location received earlier lets the
        // first load proceed at once.
        lastAddrModel = null;
        chooseTypeInfo = null;
        dialogLoad = CommomUtil.getIns().showLoadDialog(dialogLoad);
        arMainActivity.callJavaScript("World.destroyAllStoreWolrdContants", new String[]{});
        stopSearchTimer();
        // The arguments (true, true) show the loading dialog path and take the first-load branch,
        // which waits for a location and then starts the periodic timer.
        loadPoi(true, true);
    }

    @Override
    public void hide(Object... objs) {
        isShow = false;
        destory();
    }

    @Override
    public void pause(Object... objs) {
        // Only a shown view has timers to stop; restart later picks the timer that matches
        // searchType.
        if (isShow) {
            stopTimer();
            stopSearchTimer();
        }
    }

    @Override
    public void restart(Object... objs) {
        if (isShow) {// 仅展示状态下启动
            if (searchType != SearchType.NONE) {
                startSearchTimer();// 启动搜索定时器
            } else {
                startTimer();// 启动定时器
            }
        }
    }

    /**
     * Empties listBlueInfoMap, so a startNav after this finds no store and shows the store-info
     * error toast.
     */
    @Override
    public void destory(Object... objs) {
        stopTimer();// 停止定时器
        stopSearchTimer();// 停止搜索定时器
        currAddrModel = null;
        lastAddrModel = null;
        listBlueInfo.clear();
        listBlueInfoMap.clear();
        isNav = false;
        chooseTypeInfo = null;
        arMainActivity.callJavaScript("WorldStore.destroyAllStoreWolrdContants", new String[]{});
    }

    @Override
    public void initTimer() {
        // 蓝牙信标数据刷新
        if (handlerPoi == null) {
            handlerPoi = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The point refresh only runs in DEFAULT mode, and passes (false, false) so
                    // loadPoi takes the non-first branch.
                    if (isShow && arMainActivity.arType == TestArActivity.ArType.DEFAULT) {
                        loadPoi(false, false);
                    }
                }
            };
        }
        // 搜索店铺
        if (handlerSearch == null) {
            handlerSearch = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Search ticks act only in SEARCH mode with a search type set.
                    if (isShow && arMainActivity.arType == TestArActivity.ArType.SEARCH && searchType != SearchType.NONE) {
                        queryBySearch(false);
                    }
                }
            };
        }
    }


    @Override
    public void startTimer() {
        // Both must be null, so a second call while the timer runs schedules nothing; startTimer
        // can be reached from show's first load and from restart.
        if (timers == null && task == null) {
            // 定时器任务
            task = new TimerTask() {
                @Override
                public void run() {
                    // Each tick sends its own Message object with what 0, the code that stopTimer
                    // removes from the queue.
                    if (msg == null) {
                        msg = new Message();
                    } else {
                        msg = Message.obtain();
                    }
                    msg.what = 0;
                    handlerPoi.sendMessage(msg);
                }
            };
            // A daemon timer, so it never keeps the process alive. The first tick comes 1.5 s
            // after start, then every period ms.
            timers = new Timer(true);
            timers.schedule(task, 1500, period);
        }
    }

    @Override
    public void stopTimer() {
        if (task != null) {
            task.cancel();
        }
        task = null;
        if (timers != null) {
            timers.cancel();
            timers.purge();
            timers = null;
        }
        // Removing queued what-0 messages keeps a tick that was posted before cancel from starting
        // one more load.
        handlerPoi.removeMessages(0);
    }


    @Override
    public void startSearchTimer() {
        // Same single-start guard as startTimer, for the search timer.
        if (timersSearch == null && taskSearch == null) {
            // 搜索定时器任务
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
            // Same timing as the point refresh: 1.5 s first delay, then every searchPeriod ms.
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
        // Drops search ticks that are already queued.
        handlerSearch.removeMessages(0);
    }

    @Override
    public void uploadLocal(Object... objs) {
        // A location is accepted when the view is shown or the activity is not paused.
        if (isShow || !arMainActivity.isPause) {
            BeaconModel addrModel = null;
            if (objs.length > 0) {
                addrModel = (BeaconModel) objs[0];
            }
            // A beacon equal to the current one leaves the existing object in place, so
            // lastAddrModel comparisons keep working on the same reference.
            if (addrModel != null && (currAddrModel == null || !currAddrModel.equals(addrModel))) {
                currAddrModel = addrModel;
            }
        }
    }

    @Override
    public void loadPoi(Object... objs) {
        // Callers must pass two booleans, isShowDialog then isChange. show passes (true, true) and
        // the refresh tick passes (false, false).
        if (isShow && !arMainActivity.isPause && arMainActivity.arType == TestArActivity.ArType.DEFAULT) {
            XLogUtil.E(TAG, "正在开始获取附近的点位...");
            boolean isShowDialog = (boolean) objs[0];
            boolean isChange = (boolean) objs[1];
            PoiThreadRunnable poiListGetThread = new PoiThreadRunnable(isShowDialog, isChange);
            ThreadPoolUtils.execute(poiListGetThread);
        }
    }

    /**
     * Does one load on a pool thread. The first load polls for a location and starts the timer;
     * later loads redraw only when the location changed.
     */
    public class PoiThreadRunnable implements Runnable {
        boolean isShowDialog = true;
        boolean isChange = false;

        public PoiThreadRunnable() {
            super();
        }

        public PoiThreadRunnable(boolean isShowDialog, boolean isChange) {
            super();
            this.isShowDialog = isShowDialog;
            this.isChange = isChange;
        }

        @Override
        public void run() {
            // The first load can hold this lock through its whole wait, so other runnables queue
            // behind it.
            synchronized (arMainActivity.object) {// 获取一个对象的对象锁，保证同一时间只有一个线程进行调用
                XLogUtil.E(TAG, "确定开始获取附近的点位(线程未被占用)...");
                if (isChange) {// 第一次加载数据
                    XLogUtil.E(TAG, "第一次加载数据");
                    // 等待获取到定位信息，超时则提示
                    boolean flag = true;
                    int sleepTime = 0;
                    // The loop checks once per second. With maxSecond 30, sleepTime must reach 31
                    // before the timeout toast is posted, about 31 seconds. An interrupted sleep
                    // does not advance sleepTime.
                    while (flag) {
                        if (currAddrModel != null) {// 获取到了位置信息
                            flag = false;
                            // 重置位置坐标
                            arMainActivity.architectView.setLocation(0, 0, 0.0f);
                            setBlueToJavaScriptByMyBeacon(currAddrModel.getAreaId(), currAddrModel.getFloorNum(), currAddrModel.getP_x(), currAddrModel.getP_y(), true);
                        } else {// 未能获取到位置信息
                            if (sleepTime > maxSecond) {
                                handlerPoiNull.obtainMessage(0, SHOW_CHOOSE, 0, "超过" + maxSecond + "秒未能获取到用户定位数据,请确定您在商场内并且已经打开手机蓝牙设备").sendToTarget();
                                XLogUtil.E(TAG, "超过" + maxSecond + "秒未能获取到用户定位数据,请确定您在商场内并且已经打开手机蓝牙设备");
                                flag = false;// 超过NNN秒跳出循环
                                // flag is already false, so continue ends the loop without
                                // sleeping again.
                                continue;
                            }
                            try {
                                Thread.sleep(1000);
                                sleepTime++;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Runs after both a found location and a timeout, so periodic refreshes still
                    // start and can pick up a location that arrives later.
                    startTimer();
                } else {// 非第一次加载数据
                    XLogUtil.E(TAG, "第N次加载数据");
                    // Redraws only when the location differs from the last one drawn; otherwise it
                    // just closes any loading dialog.
                    if (currAddrModel != null && !currAddrModel.equals(lastAddrModel)) {
                        // 重置位置坐标
                        arMainActivity.architectView.setLocation(0, 0, 0.0f);
                        setBlueToJavaScriptByMyBeacon(currAddrModel.getAreaId(), currAddrModel.getFloorNum(), currAddrModel.getP_x(), currAddrModel.getP_y(), false);
                    } else {
                        handlerDisMissDialog.obtainMessage(0).sendToTarget();
                    }
                }
            }
        }
    }

    /**
     * Created lazily in initTimer, not at field initialisation like the other Handlers.
     */
    private Handler handlerPoi, handlerSearch;

    /**
     * 获取到用户蓝牙数据后将附近的点位数据加载到页面上
     */
    protected void setBlueToJavaScriptByMyBeacon(int areaId, int floor, double locationX, double locationY,
                                                 boolean isFirst) {
        // listBlueInfoMap is rebuilt from listBlueInfo, so startNav can only find stores that are
        // in this list.
        if (listBlueInfo.size() > 0) {
            listBlueInfo.clear();
            listBlueInfoMap.clear();
        }
        for (StoreModel sm : listBlueInfo) {// 转存入集合
            listBlueInfoMap.put(sm.getStoreId(), sm);
        }
        if (listBlueInfo.size() == 0) {
            XLogUtil.E(TAG, "获取附近位置点 成功,数据库查询失败 listBlueInfo.size() = 0");
            // 未能查询到附近的商户数据,返回空数据
            arMainActivity.callJavaScript("WorldStore.loadPoisFromJsonData", new String[]{});
            // Recording the location even with no data stops the next tick from redoing the same
            // empty load. The toast appears only on the first load.
            lastAddrModel = currAddrModel;
            if (isFirst) {
                handlerPoiNull.obtainMessage(0, SHOW_CHOOSE, 0, "未能查询到附近的商户数据").sendToTarget();// 未能查询到附近的商户数据
            }
        } else {
            JSONArray pois = getBookPoi(listBlueInfo, TAG);// 解析数据
            // The view may have been hidden, paused or switched to search while the worker ran, so
            // the JavaScript update is skipped then. lastAddrModel stays unchanged, so the next
            // tick tries again.
            if (isShow && arMainActivity.arType == TestArActivity.ArType.DEFAULT && !arMainActivity.isPause) {
                if (isFirst) {
                    // 初次加载
                    arMainActivity.callJavaScript("WorldStore.loadPoisFromJsonData", new String[]{pois.toString()});
                    handlerDisMissDialog.sendEmptyMessage(0);
                } else {// 非初次加载
                    // A drawn location with a non-zero areaId means points are already on screen,
                    // so only their positions are updated; otherwise the full set is loaded.
                    if (lastAddrModel != null && lastAddrModel.areaId != 0) {
                        arMainActivity.callJavaScript("WorldStore.updatePoisLocation", new String[]{pois.toString()});// 更新poi位置
                    } else {
                        arMainActivity.callJavaScript("WorldStore.loadPoisFromJsonData", new String[]{pois.toString()});// 加载poi数据
                    }
                }
                lastAddrModel = currAddrModel;
            }
        }
        // Posted on every path so the loading dialog closes even when the guarded branch was
        // skipped.
        handlerDisMissDialog.obtainMessage(0).sendToTarget();
    }

    /**
     * 解析数据
     *
     * @param listBlueInfo
     * @return
     */
    private JSONArray getBookPoi(List<StoreModel> listBlueInfo, String tag) {
        XLogUtil.E(tag, "获取点成功,数据库查询结果: listBlueInfo.size() = " + listBlueInfo.size());
        JSONArray pois = new JSONArray();
        // At most maxModelNum points are sent: with 80 stores only the first 50 in list order go
        // to the AR page.
        for (int i = 0; i < (listBlueInfo.size() > maxModelNum ? maxModelNum : listBlueInfo.size()); i++) {
            StoreModel typeInfoModel = listBlueInfo.get(i);
            HashMap<String, String> poiInformation = new HashMap<String, String>();
            poiInformation.put("id", typeInfoModel.getStoreId() + "");
            // result_y goes into latitude and result_x into longitude, so store coordinates fill
            // the geographic fields the AR page reads.
            poiInformation.put("latitude", typeInfoModel.result_y + "");
            poiInformation.put("longitude", typeInfoModel.result_x + "");
            poiInformation.put("altitude", typeInfoModel.random_height + "");// 随机高度
            poiInformation.put("name", typeInfoModel.storeName);
            poiInformation.put("floor", typeInfoModel.getPlace());
            poiInformation.put("description", "距离:" + typeInfoModel.dis + "m");
            // Null text fields become empty strings.
            poiInformation.put("phone", typeInfoModel.phone == null ? "" : typeInfoModel.phone);
            poiInformation.put("briefly1", typeInfoModel.storeDesc1 == null ? "" : typeInfoModel.storeDesc1);
            poiInformation.put("briefly2", typeInfoModel.storeDesc2 == null ? "" : typeInfoModel.storeDesc2);
            poiInformation.put("briefly3", typeInfoModel.storeDesc3 == null ? "" : typeInfoModel.storeDesc3);
            String imageSource = "";
            if (CcStringUtil.checkNotEmpty(typeInfoModel.getLogo())) {
            }
            String imageBack = "";
            if (CcStringUtil.checkNotEmpty(typeInfoModel.getBackground())) {
            }
            poiInformation.put("imageSource", imageSource);
            poiInformation.put("imageBack", imageBack);
            JSONObject poiObject = new JSONObject(poiInformation);
            pois.put(poiObject);
        }
        return pois;
    }

    /**
     * Lets worker threads close the loading dialog on the Handler's thread.
     */
    private Handler handlerDisMissDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialogLoad != null) {
                dialogLoad.dismiss();
            }
        }
    };

    /**
     * msg.obj must hold the toast text; a null obj would throw in toString.
     */
    private Handler handlerPoiNull = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialogLoad != null) {
                dialogLoad.dismiss();
            }
            showToast(msg.obj.toString());
        }
    };

    @Override
    public void openPoi(Object... objs) {

    }

    @Override
    public void retractPoi(Object... objs) {
        // what 0 in handler shows the selection-cleared toast.
        handler.obtainMessage(0).sendToTarget();
    }

    /**
     * 开始导航
     *
     * @param objs
     */
    @Override
    public void startNav(Object... objs) {
        Uri uri = (Uri) objs[0];
        try {
            // A missing id gives String.valueOf's text "null", which fails parseInt; the catch
            // below turns that into the store-info error toast.
            int keyId = Integer.parseInt(String.valueOf(uri.getQueryParameter("id")));
            StoreModel storeModel = listBlueInfoMap.get(keyId);
            if (storeModel == null) {// 导航对象为空
                handlerShowDialog.obtainMessage(0, "商户信息错误").sendToTarget();
            } else {
                XLogUtil.E(TAG, "将要对商户 storeId = " + storeModel.getStoreId() + ", storeName = " + storeModel.getStoreName() + "的点位进行导航");
                // A null currAddrModel makes currAddrModel.minor throw; the catch shows the same
                // error toast.
                arMainActivity.startActivity(new Intent(arMainActivity, NavigationShopActivity.class).putExtra(
                        "startAddr", currAddrModel).putExtra("endAddr", storeModel).putExtra("minor", currAddrModel.minor));
            }
        } catch (Exception e) {
            handlerShowDialog.obtainMessage(0, "商户信息错误").sendToTarget();
            e.printStackTrace();
        }
    }

    /**
     * Shows a toast from any thread by posting its text as msg.obj.
     */
    private Handler handlerShowDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showToast(msg.obj.toString());
        }
    };
    /**
     * 处理取消选中、导航等提示
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes: 0 clears the selection, 1 starts navigation, 2 ends it, 3 means arrival, 4
            // means the floor changed.
            switch (msg.what) {
                case 0:// 清除选中
                    showToast("您已取消选中...");
                    break;
                case 1:// 开始导航
                    // Navigation starts only while the GL surface is hidden, so a repeat start
                    // during navigation is ignored.
                    if (arMainActivity._glSurfaceView.getVisibility() == View.GONE) {
                        try {
                            // startNavListener reads chooseTypeInfo.rato; with no store chosen it
                            // throws, and the catch shows the store-not-found toast.
                            startNavListener();
                            handlerShowDialog.obtainMessage(0, "开始对" + chooseTypeInfo.areaName + "进行导航...").sendToTarget();
                        } catch (Exception e) {
                            handlerShowDialog.obtainMessage(0, "抱歉，当前店铺位置未找到...").sendToTarget();
                        }
                    }
                    break;
                case 2:// 结束导航
                    showToast("您已取消导航...");
                    break;
                case 3:// 到达目的地
                    showToast("您已到达目的地");
                    showEndDialog();
                    break;
                case 4:// 楼层不同
                    showToast("您已经离开了当前楼层");
                    break;
            }
        }
    };

    /**
     * Time the last toast was shown; starting at 0 lets the first toast through.
     */
    long showTime = 0;

    /**
     * Hides the radar, turns off screen taps, copies the chosen store's rato to the activity and
     * swaps the title bar for the navigation view. chooseTypeInfo must be set first.
     */
    public void startNavListener(Object... objs) {
        isNav = true;
        arMainActivity.callJavaScript("PoiRadar.hide", new String[]{});
        arMainActivity.callJavaScript("WorldStore.closeScreenClick", new String[]{});
        arMainActivity.rato = chooseTypeInfo.rato;
        arMainActivity._glSurfaceView.setVisibility(View.VISIBLE);
        arMainActivity.title2.setVisibility(View.VISIBLE);
        arMainActivity.title1.setVisibility(View.GONE);
        arMainActivity.btn_linear.setVisibility(View.GONE);
    }

    /**
     * Turns screen taps back on and undoes the navigation UI; btn_linear stays hidden in both
     * states.
     */
    public void overNavListener(Object... objs) {
        isNav = false; //关闭导航
        arMainActivity.callJavaScript("WorldStore.openScreenClick", new String[]{});
        chooseTypeInfo = null;
        arMainActivity.rato = 0;
        arMainActivity._glSurfaceView.setVisibility(View.GONE);
        arMainActivity.title2.setVisibility(View.GONE);
        arMainActivity.title1.setVisibility(View.VISIBLE);
        arMainActivity.btn_linear.setVisibility(View.GONE);
    }

    /**
     * With no extras nothing changes. A non-empty typeName switches to SEARCH mode and starts a
     * search; an empty one returns to DEFAULT mode with the placeholder text.
     */
    public void searchBr(Intent intent) {
        // 品牌寻址跳转
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            arMainActivity.arType = TestArActivity.ArType.SEARCH;
            String searchText = bundle.getString("typeName", "");
            if (CcStringUtil.checkNotEmpty(searchText)) {
                searchShopName = searchText;
                searchType = SearchType.SHOPNAME;
                arMainActivity.search_text.setText(searchShopName);
                arMainActivity.exit_search.setVisibility(View.VISIBLE);
            } else {
                arMainActivity.arType = TestArActivity.ArType.DEFAULT;
                searchType = SearchType.NONE;
                arMainActivity.search_text.setText("请输入关键字");
                arMainActivity.exit_search.setVisibility(View.GONE);
            }
            if (arMainActivity.arType == TestArActivity.ArType.SEARCH && searchType != SearchType.NONE) {
                searchPoi(true, true);
            }
        }
    }


    public enum SearchType {// 搜索类型
        NONE, SHOPNAME
    }

    /**
     * 搜索店铺
     */
    @Override
    public void searchPoi(Object... objs) {
        // Clears the points, stops the point timer so refresh ticks don't draw over the results,
        // and clears lastAddrModel and chooseTypeInfo before querying.
        dialogSearch = CommomUtil.getIns().showLoadDialog(dialogSearch);
        arMainActivity.callJavaScript("WorldStore.loadPoisFromJsonData", new String[]{});// 清除所有小球数据
        stopTimer();// 停止定时器
        lastAddrModel = null;
        chooseTypeInfo = null;
        queryBySearch(true);
    }

    @Override
    public void exitSearchPoi(Object... objs) {
    }

    private void queryBySearch(boolean isChange) {

    }

    /**
     * Search counterpart of handlerDisMissDialog: closes the search dialog.
     */
    private Handler handlerDisMissSearchDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialogSearch != null) {
                dialogSearch.dismiss();
            }
        }
    };

    /**
     * Closes the search dialog and toasts msg.obj, which must not be null.
     */
    private Handler handlerSearchNull = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialogSearch != null) {
                dialogSearch.dismiss();
            }
            showToast(msg.obj.toString());
        }
    };

    /**
     * Ends navigation like overNavListener but tells the AR page overNav and leaves the titles and
     * screen taps as they were.
     */
    private void showEndDialog() {
        arMainActivity.callJavaScript("WorldStore.overNav", new String[]{});
        isNav = false; //关闭导航
        chooseTypeInfo = null;
        arMainActivity.rato = 0;
        arMainActivity._glSurfaceView.setVisibility(View.GONE);
    }

    private void showToast(String mString) {
        // Throttles toasts to one per 2000 ms: with toasts at 0, 1500 and 2100 ms, the one at 1500
        // is dropped. Callers are Handlers, so it runs on a Looper thread.
        if (System.currentTimeMillis() - showTime > 2000) {
            showTime = System.currentTimeMillis();
            Toast mToast = Toast.makeText(arMainActivity, mString, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        }
    }

}
