/*
 * Shows nearby points of interest in the AR view and keeps them updated as the user's location
 * changes. show opens a loading dialog and hands a PoiThreadRunnable to a thread pool. On the
 * first run it waits for a usable location from uploadLocal, queries the app database, turns up to
 * 40 results into JSON for callJavaScript, and then starts a 1 s timer. Each timer tick reaches
 * handlerPoi, which calls loadPoi again. Handler objects carry worker-thread results back to
 * dialogs and toasts. pause and restart toggle the timers, and hide clears all state.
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
import com.torsavia.org.base.circle.view.dialog.MessageDialog;
import com.torsavia.org.base.commom.CommomUtil;
import com.torsavia.org.base.util.ThreadPoolUtils;
import com.torsavia.org.base.util.XLogUtil;
import com.evvivo.samples.test.NavigationAreaActivity;
import com.evvivo.samples.test.NavigationNearAreaActivity;
import com.evvivo.samples.test.TestArActivity;
import com.evvivo.samples.test.model.LocationModel;
import com.evvivo.samples.test.model.NavModel;
import com.evvivo.samples.test.model.PoiModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArForPoi implements ArMethod {

    final static String TAG = "Ar_log";
    /**
     * Gates the timer callbacks, loads and handlers; hide sets it false so pending ticks do
     * nothing.
     */
    public boolean isShow = false;
    public boolean isNav = false;
    /**
     * Latest location stored by uploadLocal and read by the worker thread, which checks checkUse
     * itself.
     */
    LocationModel currAddrModel = new LocationModel();
    /**
     * Location for which POIs were last pushed to the AR view; cleaning it forces the next push to
     * be a full reload instead of a position update.
     */
    LocationModel lastAddrModel = new LocationModel();
    /**
     * Last database result; startNav looks up entries by the id the AR view sends back, which
     * getBookPoi sets to the list index.
     */
    List<PoiModel> listBlueInfo = new ArrayList<PoiModel>();

    /** 搜索模式 */
    public enum SearchType {
        NONE, SHOPNAME
    }

    /**
     * restart picks the search timer or the position timer by this value, and search ticks query
     * only when it is not NONE.
     */
    private SearchType searchType = SearchType.NONE;

    private Timer timers = null;
    private TimerTask task = null;
    private long period = 1000;

    private Timer timersSearch = null;
    private TimerTask taskSearch = null;
    private long searchPeriod = 1000;

    /**
     * Reused by the timer tasks; what is always 0, so stopTimer and stopSearchTimer can drop
     * queued ticks with removeMessages(0).
     */
    Message msg, msgSearch;//地理位置Handler的Message,搜索Handler的Message

    TestArActivity arMainActivity;

    Dialog dialogLoad, dialogSearch;

    /**
     * Set from loadPoi's second argument and cleared after the first load; while it is true,
     * uploadLocal does not warn about a bad location.
     */
    boolean isFirstLoad = true;

    String searchShopName = "";

    /**
     * Maps what codes 0, 2, 3 and 4 to toasts; code 3 also ends navigation through showEndDialog.
     * startNav also posts Runnables to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showToast("您已取消选中...");
                    break;
                case 2:
                    showToast("您已取消导航...");
                    break;
                case 3:
                    showToast("您已到达目的地");
                    showEndDialog();
                    break;
                case 4:
                    showToast("您已经离开了当前楼层");
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * initTimer has to run here because stopTimer and stopSearchTimer call removeMessages on the
     * handlers it creates.
     */
    public ArForPoi(TestArActivity arMainActivity) {
        this.arMainActivity = arMainActivity;
        initTimer();
    }

    @Override
    public void show(Object... objs) {
        isShow = true;
        // Cleaning the last location makes the first update after show a full load.
        lastAddrModel.clean();
        dialogLoad = CommomUtil.getIns().showLoadDialog(dialogLoad);
        arMainActivity.callJavaScript("WorldStore.destroyAllStoreWolrdContants", new String[]{});
        // Only the position timer should run after show; the first load starts it again.
        stopSearchTimer();
        // Arguments are the show-dialog flag and the first-load flag, both true here.
        loadPoi(true, true);
    }

    @Override
    public void hide(Object... objs) {
        isShow = false;
        destory();
    }

    @Override
    public void pause(Object... objs) {
        // Timers only run while shown, so there is nothing to stop otherwise.
        if (isShow) {
            stopTimer();
            stopSearchTimer();
        }
    }

    @Override
    public void restart(Object... objs) {
        if (isShow) {
            if (searchType != SearchType.NONE) {
                startSearchTimer();
            } else {
                startTimer();
            }
        }
    }

    @Override
    public void destory(Object... objs) {
        // Also reached through hide; clears timers, locations and results so the next show starts
        // from scratch.
        stopTimer();
        stopSearchTimer();
        currAddrModel.clean();
        lastAddrModel.clean();
        listBlueInfo.clear();
        isNav = false;
        arMainActivity.callJavaScript("World.destroyAllStoreWolrdContants", new String[]{});
    }

    @Override
    public void initTimer() {
        // Handlers are created once; repeated calls keep the existing ones.
        if (handlerPoi == null) {
            handlerPoi = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Ticks turn into non-first loads only while shown in the default AR type.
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
                    if (isShow && arMainActivity.arType == TestArActivity.ArType.SEARCH) {
                        if (searchType != SearchType.NONE) {
                            queryBySearch(false);
                        }
                    }
                }
            };
        }
    }

    @Override
    public void startTimer() {
        // Both must be null, which stopTimer guarantees, so a second call cannot schedule a second
        // timer.
        if (timers == null && task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    // The first tick allocates a Message and later ticks take one from the pool.
                    if (msg == null) {
                        msg = new Message();
                    } else {
                        msg = Message.obtain();
                    }
                    msg.what = 0;
                    handlerPoi.sendMessage(msg);
                }
            };
            timers = new Timer(true);
            // The first tick comes after 1.5 seconds, then one every period ms (1000 ms) on a
            // daemon thread.
            timers.schedule(task, 1500, period);
        }
    }

    @Override
    public void stopTimer() {
        // Cancels the task and the timer, then removes queued ticks, so a tick already posted
        // cannot trigger a load after stopping.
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

    @Override
    public void startSearchTimer() {
        // Same scheme as startTimer: first tick after 1.5 s, then one every searchPeriod ms.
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
        // Returns only when the view is both hidden and paused; in every other case the location
        // is stored.
        if (!isShow && arMainActivity.isPause) {
            return;
        }

        XLogUtil.E(TAG, "更新当前位置...");

        LocationModel model = null;
        if (objs.length > 0) {
            model = (LocationModel) objs[0];
        }
        // An unusable location raises a toast, except during the first load when the worker thread
        // is still waiting for one.
        if (!model.checkUse() && !isFirstLoad) {
            handlerShowDialog.obtainMessage(0, "当前位置获取错误,请确认您还在医院内...").sendToTarget();
        }
        currAddrModel = model;

    }

    @Override
    public void loadPoi(Object... objs) {
        // Loads only while shown, not paused, running and in the default AR type; in any other
        // state the call is ignored.
        if (!isShow || arMainActivity.isPause || arMainActivity.arType != TestArActivity.ArType.DEFAULT || !arMainActivity.isRunning) {
            return;
        }
        XLogUtil.E(TAG, "正在开始获取附近的点位...");

        // objs[0] is the dialog flag and objs[1] the first-load flag; both must be Booleans, and
        // fewer than two arguments throws.
        isFirstLoad = (boolean) objs[1];

        PoiThreadRunnable poiThreadRunnable = new PoiThreadRunnable((boolean) objs[0], (boolean) objs[1]);
        // Runs on the pool so the database query and the first-load wait do not block the calling
        // thread.
        ThreadPoolUtils.execute(poiThreadRunnable);
    }

    /**
     * Runs on the worker thread and replaces listBlueInfo with the database result for the given
     * floor and x, y.
     */
    protected void setBlueToJavaScriptByMyBeacon(int floor, double x, double y, boolean isFirst) {

        if (listBlueInfo.size() > 0) {
            listBlueInfo.clear();
        }

        listBlueInfo = CirCleApplication.getIns().getDbManager().queryPoiByLocation(floor, x, y);

        // With no results the AR view is cleared. The current location is recorded as pushed, so
        // later ticks at the same spot do not query again. Only the first load shows a toast.
        if (listBlueInfo.size() == 0) {
            XLogUtil.E(TAG, "获取附近位置点 成功,数据库查询失败 listBlueInfo.size() = 0");

            //无点位时清空显示
            arMainActivity.callJavaScript("World.loadPoisFromJsonData", new String[]{});
            lastAddrModel = currAddrModel;
            if (isFirst) {
                handlerPoiNull.obtainMessage(0, 0, 0, "未能查询到附近的牌子信息").sendToTarget();
            }
        } else {
            JSONArray pois = getBookPoi(listBlueInfo, TAG);
            XLogUtil.E(TAG, "pois = " + pois);

            // State is checked again because the user may have hidden the view or changed mode
            // while the query ran.
            if (isShow && arMainActivity.arType == TestArActivity.ArType.DEFAULT && !arMainActivity.isPause) {
                // The first load always does a full load. Later, if the last pushed floor equals
                // the current one (2 and 2), only positions are updated; a different floor (2 then
                // 3) or an unusable last location reloads everything.
                if (isFirst) {
                    arMainActivity.callJavaScript("World.loadPoisFromJsonData", new String[]{pois.toString()});
                } else {
                    if (lastAddrModel.checkUse()) {
                        if (currAddrModel.floorNum == lastAddrModel.floorNum) {
                            arMainActivity.callJavaScript("World.updatePoisLocation", new String[]{pois.toString()});
                        } else {
                            arMainActivity.callJavaScript("World.loadPoisFromJsonData", new String[]{pois.toString()});
                        }
                    } else {
                        arMainActivity.callJavaScript("World.loadPoisFromJsonData", new String[]{pois.toString()});
                    }
                }
                // Advanced only when POIs were actually pushed.
                lastAddrModel = currAddrModel;
            }
        }
        // Dismisses the loading dialog after both branches.
        handlerDisMissDialog.obtainMessage(0).sendToTarget();
    }

    /**
     * Caps the output at 40 entries, so 55 results give ids 0 to 39. Each id is the list index,
     * which startNav uses to find the model.
     */
    private JSONArray getBookPoi(List<PoiModel> listBlueInfo, String tag) {
        XLogUtil.E(tag, "获取点成功,数据库查询结果: listBlueInfo.size() = " + listBlueInfo.size() + "");
        JSONArray pois = new JSONArray();
        for (int i = 0; i < (listBlueInfo.size() > 40 ? 40 : listBlueInfo.size()); i++) {
            PoiModel typeInfoModel = listBlueInfo.get(i);
            HashMap<String, String> poiInformation = new HashMap<String, String>();
            poiInformation.put("id", i + "");
            // Latitude takes the y coordinate and longitude takes x, which is how the AR view
            // receives plane coordinates.
            poiInformation.put("latitude", typeInfoModel.result_y + "");//y
            poiInformation.put("longitude", typeInfoModel.result_x + "");//x
            poiInformation.put("altitude", typeInfoModel.random_height + "");
            poiInformation.put("name", typeInfoModel.name);
            poiInformation.put("floor", typeInfoModel.floor_name == null ? "" : typeInfoModel.floor_name + "");
            // build 1 and 2 get their own descriptions; any other value gets the third.
            poiInformation.put("description", typeInfoModel.build == 1 ? "门诊部" : (typeInfoModel.build == 2 ? "住院部" : "连廊"));
            poiInformation.put("briefly1", typeInfoModel.desc1 == null ? "" : typeInfoModel.desc1 + "");
            poiInformation.put("briefly2", typeInfoModel.desc2 == null ? "" : typeInfoModel.desc2 + "");
            poiInformation.put("briefly3", typeInfoModel.desc3 == null ? "" : typeInfoModel.desc3 + "");
            poiInformation.put("imageSource", "");
            poiInformation.put("imageBack", "");
            pois.put(new JSONObject(poiInformation));
        }
        return pois;
    }

    /**
     * Loads are serialized on arMainActivity.object, so a timer tick cannot run alongside a first
     * load that is still waiting.
     */
    public class PoiThreadRunnable implements Runnable {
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
            synchronized (arMainActivity.object) {
                XLogUtil.E(TAG, "确定开始获取附近的点位(线程未被占用)...");
                // Polls once a second and gives up once sleepTime passes 30, which takes about 31
                // sleeps. An interrupted sleep does not count. If the location becomes usable on
                // the third check, loading starts after about 2 s.
                if (isChange) {//第一次加载
                    XLogUtil.E(TAG, "第一次加载数据");
                    boolean flag = true;
                    int sleepTime = 0;
                    while (flag) {
                        if (currAddrModel.checkUse()) {//数据可用
                            flag = false;
                            // Pins the AR view's own location to zero before each push.
                            arMainActivity.architectView.setLocation(0.0, 0d, 0);
                            setBlueToJavaScriptByMyBeacon(currAddrModel.getFloorNum(), currAddrModel.getX(), currAddrModel.getY(), true);
                        } else {//未初始化数据
                            if (sleepTime > 30) {//超过30秒还未获得数据
                                handlerPoiNull.obtainMessage(0, 0, 0, "超过30秒未能获取到用户定位数据,请确定您在医院内并且已经打开手机蓝牙").sendToTarget();
                                XLogUtil.E(TAG, "超过30秒未能获取到用户定位数据,请确定您在医院内并且已经打开手机蓝牙");
                                flag = false;
                            } else {//数据未准备好
                                try {
                                    Thread.sleep(1 * 1000);
                                    sleepTime++;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // The timer starts even after a timeout, so later ticks keep trying.
                    isFirstLoad = false;
                    startTimer();
                } else {//第N次加载
                    XLogUtil.E(TAG, "第N次加载数据");
                    // Later loads query only for a usable location that differs from the last
                    // pushed one; otherwise they just dismiss the dialog.
                    if (currAddrModel.checkUse() && !currAddrModel.equals(lastAddrModel)) {//数据可用 且 位置发生变化
                        arMainActivity.architectView.setLocation(0.0, 0d, 0);
                        setBlueToJavaScriptByMyBeacon(currAddrModel.getFloorNum(), currAddrModel.getX(), currAddrModel.getY(), false);
                    } else {//数据不可用或位置未变化
                        handlerDisMissDialog.obtainMessage(0).sendToTarget();
                    }
                }
            }
        }
    }

    /**
     * Worker threads post here so the loading dialog is dismissed on this handler's thread.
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

    private Handler handlerPoi;

    /**
     * Dismisses the loading dialog and shows the text carried in msg.obj.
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

    /**
     * Search counterpart of handlerDisMissDialog, for dialogSearch.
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

    private Handler handlerSearch;

    /**
     * Search counterpart of handlerPoiNull.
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
     * Shows the text carried in msg.obj as a throttled toast.
     */
    private Handler handlerShowDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showToast(msg.obj.toString());
        }
    };

    @Override
    public void openPoi(Object... objs) {
    }

    @Override
    public void retractPoi(Object... objs) {
        // Uses code 0 in handler, which shows the cancel-selection toast.
        handler.obtainMessage(0).sendToTarget();
    }

    @Override
    public void startNav(Object... objs) {
        // The URI from the AR view carries an id query parameter, which is an index into
        // listBlueInfo as set by getBookPoi.
        Uri uri = (Uri) objs[0];
        try {
            // A missing id becomes the string null, so parseInt throws; that and an out-of-range
            // index both end in the catch toast.
            int position = Integer.parseInt(String.valueOf(uri.getQueryParameter("id")));
            final PoiModel poiModel = listBlueInfo.get(position);

            XLogUtil.E(TAG, "将要对点位 areaName = " + poiModel.getName() + "的点位进行导航");

            if (poiModel == null) {
                handlerShowDialog.obtainMessage(0, "目标信息错误").sendToTarget();
            } else {
                // Same floor and building opens area navigation directly with the start and end
                // points. Otherwise a route is looked up on the pool.
                if (currAddrModel.floorNum == poiModel.floor && currAddrModel.build == poiModel.build) {
                    arMainActivity.startActivity(new Intent(arMainActivity, NavigationAreaActivity.class).putExtra("startAddr", currAddrModel).putExtra("endAddr", poiModel));
                } else {
                    ThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            final NavModel navModel = CirCleApplication.getIns().getDbManager().queryNavModelByLocation(currAddrModel, poiModel);
                            // Results come back through handler.post so dialogs and activity
                            // starts run on the handler's thread. No route gives an error dialog,
                            // a navigable route opens near-area navigation, and any other route
                            // asks the user to wait.
                            if (navModel == null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MessageDialog.getIns(arMainActivity, null).setDialogTitle("提示").setDialogMsg("数据查询错误,请联系管理员!").setSingleBtn("我知道了", null, null);
                                    }
                                });
                            } else if (navModel != null && navModel.isCanNav()) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        arMainActivity.startActivity(new Intent(arMainActivity, NavigationNearAreaActivity.class).putExtra("navModel", navModel));
                                    }
                                });
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MessageDialog.getIns(arMainActivity, null).setDialogTitle("提示").setDialogMsg("正在定位您的位置，请稍等!").setSingleBtn("我知道了", null, null);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            handlerShowDialog.obtainMessage(0, "数据信息错误").sendToTarget();
            e.printStackTrace();
        }
    }

    /**
     * A non-empty typeName extra switches to search mode and shows the exit button. An empty one
     * switches back to the default mode. A search runs only in search mode.
     */
    public void searchBr(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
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
            if (arMainActivity.arType == TestArActivity.ArType.SEARCH && searchType != SearchType.NONE) {
                searchPoi(true, true);
            }
        }
    }

    @Override
    public void searchPoi(Object... objs) {
        // Clears the AR view and stops the position timer, then cleans the last location so the
        // next default load is a full one.
        dialogSearch = CommomUtil.getIns().showLoadDialog(dialogSearch);
        arMainActivity.callJavaScript("World.loadPoisFromJsonData", new String[]{});
        stopTimer();
        lastAddrModel.clean();
        queryBySearch(true);
    }

    /**
     * 搜索添加的代码
     */
    private void queryBySearch(boolean isChange) {
    }

    @Override
    public void exitSearchPoi(Object... objs) {
    }

    /**
     * Ends navigation in the AR view, resets rato and hides the GL surface.
     */
    private void showEndDialog() {
        arMainActivity.callJavaScript("World.overNav", new String[]{});
        isNav = false;
        arMainActivity.rato = 0f;
        arMainActivity._glSurfaceView.setVisibility(View.GONE);
    }

    /**
     * Time of the last shown toast, used by showToast.
     */
    long showTime = 0;

    private void showToast(String text) {
        // Drops any toast within 2000 ms of the last one: a toast at t=0 blocks one at t=1500, but
        // one at t=2100 is shown.
        if (System.currentTimeMillis() - showTime > 2000) {
            showTime = System.currentTimeMillis();
            Toast toast = Toast.makeText(arMainActivity, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
