/*
 * Shows one destination's name and floor and keeps its navigate button disabled until a usable
 * position fix arrives, then opens a navigation screen from that fix. Each onResume checks
 * Bluetooth LE support and permissions, starts BeaconService only if the local database file
 * exists, and registers a receiver for "position_data" broadcasts. Each broadcast is resolved on a
 * pool thread against the database, and the result is posted back to the main thread through
 * handler. The result replaces locationModel and sets the button's state. onPause undoes this by
 * unregistering, stopping the service and closing the database manager.
 */
package com.torsavia.org.department

import android.Manifest
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.view.View
import android.widget.Button
import com.torsavia.org.R
import com.torsavia.org.base.activity.BaseActivity
import com.torsavia.org.base.activity.CirCleApplication
import com.torsavia.org.base.circle.util.StatusBarCompat
import com.torsavia.org.base.circle.util.tedpermission.PermissionListener
import com.torsavia.org.base.circle.view.dialog.MessageDialog
import com.torsavia.org.base.commom.FilePathUtil
import com.torsavia.org.base.util.ThreadPoolUtils
import com.evvivo.samples.db.iBeacon
import com.evvivo.samples.service.BeaconService
import com.evvivo.samples.test.NavigationAreaActivity
import com.evvivo.samples.test.NavigationNearAreaActivity
import com.evvivo.samples.test.model.LocationModel
import com.evvivo.samples.test.model.PoiModel
import java.io.File

// activity_deparment_detail's views, looked up by id
private val DepartmentDetailActivity.name get() = findViewById<android.widget.TextView>(R.id.name)
/**
 * Each of these properties calls findViewById on every access, so no view reference is cached.
 */
private val DepartmentDetailActivity.position get() = findViewById<android.widget.TextView>(R.id.position)
private val DepartmentDetailActivity.test get() = findViewById<android.widget.TextView>(R.id.test)
private val DepartmentDetailActivity.test2 get() = findViewById<View>(R.id.test2)
private val DepartmentDetailActivity.btn get() = findViewById<Button>(R.id.btn)
private val DepartmentDetailActivity.btn2 get() = findViewById<Button>(R.id.btn2)

class DepartmentDetailActivity : BaseActivity() {

    // The destination, read from the launching intent; initView dereferences it, so it must be set
    // before initView runs or lateinit access throws.
    lateinit var poiModel: PoiModel
    /**
     * This holds the latest fix from BeaconService. A worker thread builds each fix in a new model,
     * which replaces this one on the main thread, where it is read.
     */
    var locationModel:LocationModel = LocationModel()//接收到的定位信息

    // Loading dialog from showLoadDialog. A successful navigation launch leaves it showing, and
    // onResume dismisses it when the user returns.
    var dialog: Dialog? = null
    // Volatile because the receiver reads it on the main thread while a pool thread clears and
    // resets it.
    @Volatile var isCanRun = true
    // The no-argument Handler binds to the looper of the thread that constructs the activity, so
    // posted blocks run on the main thread.
    var handler: Handler = Handler()

    override fun setRootView() {
        setContentView(R.layout.activity_deparment_detail)
    }

    override fun initView() {
        initTitleView()
        StatusBarCompat.compat2(this)
        titleLayout.setDefault("详情")
        // The debug text view still receives each fix's text but stays hidden, as does btn2.
        test.setVisibility(View.GONE)
        test2.setVisibility(View.GONE)
        btn2.setVisibility(View.GONE)
        btn.isEnabled = false
        btn.text = "正在定位当前位置..."
        // Grey fill and border mark the disabled state, and teal marks the enabled state elsewhere
        // in this class.
        initBtn(btn, Color.parseColor("#808080"),Color.parseColor("#808080"))
        initBtn(btn2, Color.parseColor("#3cc1d2"),Color.parseColor("#3cc1d2"))
        name.text = poiModel.name
        position.text = poiModel.floor_name
        btn.setOnClickListener{
            goNav()
        }
        btn2.setOnClickListener {
            testNav()
        }
    }

    override fun initDefaultData(intent: Intent) {
        poiModel = intent.getParcelableExtra("poiModel")
    }

    override fun getData() {
    }

    //扫描相关
    internal var adapter: BluetoothAdapter? = null
    // Runs on every onResume, so permission prompts and the service start repeat after each pause.
    fun check() {
        adapter = BluetoothAdapter.getDefaultAdapter()
        //用它来判断设备是否支持蓝牙 if(adaper!=null)支持 反之(无法执行APP的功能)
        if (adapter != null && packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Devices below KITKAT get a toast and the activity closes without scanning.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                commomUtil.showToast("抱歉，您的手机版本太低...")
                finish()
            } else {
                // Bluetooth is switched on directly, without asking the user, when it is off.
                if (!adapter!!.isEnabled()) {
                    adapter!!.enable()
                }
                // The listener must be assigned before checkPermission below, which reads this
                // lateinit field.
                permissionlistener = object : PermissionListener {
                    override fun onPermissionGranted() {
                        // The beacon service is started only when the database file exists.
                        // Otherwise a dialog appears, and its button closes the activity.
                        val dbFile = File(FilePathUtil.getTorsaviaDbFilePath(baseContext))
                        if (!dbFile.exists()) {
                            messageDialog = MessageDialog.getIns(baseContext,messageDialog).setDialogTitle("提示").setDialogMsg("程序缺少必要的资源文件,请检查您的网络并尝试重新打开APP!").setSingleBtn("我知道了", null, object : MessageDialog.OnSingleBtnClick{
                                override fun onClick(v: View) {
                                    finish()
                                }
                            })
                        } else {
                            startService(Intent(baseContext, BeaconService::class.java))
                        }

                    }

                    override fun onPermissionDenied(deniedPermissions: ArrayList<String>) {
                        // A denial re-requests the permissions, so the prompt repeats until they
                        // are granted.
                        checkPermission()
                    }
                }

                checkPermission()

            }

        } else {
            // Reached when there is no Bluetooth adapter or the device lacks the BLE feature.
            messageDialog = MessageDialog.getIns(baseContext,messageDialog).setDialogTitle("提示").setDialogMsg("设备不支持蓝牙或BLE").setSingleBtn("我知道了", null, object :MessageDialog.OnSingleBtnClick{
                override fun onClick(v: View) {
                    finish()
                }
            })
        }
    }

    internal lateinit var permissionlistener: PermissionListener
    internal var messageDialog: MessageDialog? = null

    protected fun checkPermission() {
        // Requests camera and both Bluetooth permissions through the base-class overload, with the
        // rationale text shown on denial.
        checkPermission(permissionlistener, "如果您不授予相机、蓝牙权限程序将无法正常为您服务\n\n请前往 [设置] > [权限] 打开相关的权限", Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
    }

    /**
     * This fills the view's background with fillColor and draws a 1px border in strokeColor. The 100px
     * radius gives pill-shaped ends on normal button heights. It returns the drawable so callers
     * can tweak it further.
     */
    fun initBtn(view: View, strokeColor: Int, fillColor: Int) : GradientDrawable {
        val strokeWidth = 1 // 边框宽度
        val roundRadius = 100 // 圆角半径
        val gd = GradientDrawable()//创建drawable
        gd.setColor(fillColor)
        gd.cornerRadius = roundRadius.toFloat()
        gd.setStroke(strokeWidth, strokeColor)
        view.background = gd
        return gd
    }

    override fun onPause() {
        super.onPause()
        // Any failure to unregister is swallowed, so the service stop and database close below
        // still run.
        try {
            unregisterReceiver(broadcastReceiverLocal)
        }catch (e:Exception){}
        stopService(Intent(baseContext,BeaconService::class.java))
        CirCleApplication.getIns().closeDbManager()
    }

    override fun onResume() {
        super.onResume()
        check()
        commomUtil.registerReceiver(broadcastReceiverLocal, "position_data")
        if (dialog != null) {
            dialog!!.dismiss()
        }
        // The button is reset to disabled grey until the next broadcast yields a usable fix.
        btn.isEnabled = false
        btn.text = "正在定位当前位置..."
        initBtn(btn, Color.parseColor("#808080"),Color.parseColor("#808080"))
    }

    private val broadcastReceiverLocal = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // While one broadcast is being processed, later ones are dropped rather than queued.
            // For example, two broadcasts arriving before the first worker finishes produce one
            // update.
            if (isCanRun) {
                isCanRun = false
                ThreadPoolUtils.execute(Runnable {
                    if (intent.extras == null) {
                        // This throw happens inside the pool task, not in onReceive.
                        throw NullPointerException()
                    }
                    // Only type 1 carries a beacon list. Any other value, including a missing key
                    // (default 0), is handled as no position and disables the button.
                    val type = intent.extras!!.getInt("type",0)
                    val fix = LocationModel()
                    if (type == 1) {
                        // Only the first few entries are checked (maxChecked = 5). With 3 beacons the
                        // loop covers indices 0..2, and with 8 it covers 0..4. The list must be
                        // non-empty, because index 0 is read before the loop.
                        val position_list: ArrayList<iBeacon> = intent.extras!!.getParcelableArrayList<iBeacon>("position_list")
                        val maxChecked = 5
                        // If no checked beacon matches, the fix keeps the first beacon's minor,
                        // and its other fields keep their constructor values.
                        fix.minor = position_list[0].minor
                        // 只在信号最强的前几个信标中查找已登记的位置
                        for (i in 0..Math.min( position_list.size,maxChecked)-1) {
                            val beacon = position_list[i]
                            val beaconModel = CirCleApplication.getIns().dbManager.queryLocation(beacon.minor)
                            // The first beacon in list order that is registered in the database
                            // and passes checkUse supplies the coordinates, floor and building.
                            if (beaconModel != null && beaconModel.checkUse()) {
                                fix.x = beaconModel.x
                                fix.y = beaconModel.y
                                fix.floorNum = beaconModel.floorNum
                                fix.minor = beacon.minor
                                fix.build = beaconModel.buildId
                                break
                            }

                        }
                        // View updates must run on the main thread, so the fix and the button
                        // state are posted there.
                        handler.post {
                            locationModel = fix
                            test.text = locationModel.toString()
                            if (locationModel.checkUse()) {
                                // findViewById(R.id.btn) returns the same view as the btn
                                // property.
                                findViewById<Button>(R.id.btn).isEnabled = true
                                findViewById<Button>(R.id.btn).text = "点击导航"
                                initBtn(btn, Color.parseColor("#3cc1d2"),Color.parseColor("#3cc1d2"))
                            } else {
                                findViewById<Button>(R.id.btn).isEnabled = false
                                findViewById<Button>(R.id.btn).text = "正在定位当前位置..."
                                initBtn(btn, Color.parseColor("#808080"),Color.parseColor("#808080"))

                            }
                        }
                    } else {
                        handler.post {
                            locationModel = fix
                            test.text = "长时间未获取到位置信息"
                            findViewById<Button>(R.id.btn).isEnabled = false
                            findViewById<Button>(R.id.btn).text = "正在定位当前位置..."
                            initBtn(btn, Color.parseColor("#808080"),Color.parseColor("#808080"))
                        }
                    }
                    // Processing is re-allowed as soon as the block is posted, possibly before it
                    // has run on the main thread.
                    isCanRun = true

                })
            }
        }

    }
    // Chooses a same-floor route or a cross-area route. Only the launch paths leave the loading
    // dialog open, and every failure path dismisses it and shows a message.
    fun goNav(){
        dialog = commomUtil.showLoadDialog(dialog)
        // The route threads use the fix shown now, even if a newer one replaces locationModel.
        val start = locationModel
        if (start.checkUse()) {
            // Same floor and same building as the destination means an in-area route from the
            // start point to a POI record.
            if (start.floorNum == poiModel.floor&&start.build == poiModel.build) {
                ThreadPoolUtils.execute {
                    // Looks up the destination POI by id relative to the start coordinates. A null
                    // result is reported as still locating.
                    val addrModels = CirCleApplication.getIns().dbManager.querySignlePoiByLocation(poiModel.id, start.x, start.y)
                    if(addrModels!=null) {
                        handler.post {
                            startActivity(Intent(baseContext,
                                    NavigationAreaActivity::class.java).putExtra("startAddr", start).putExtra("endAddr", addrModels))
                            // Clears whatever locationModel holds now, which may already be a
                            // newer fix than start.
                            locationModel.clean()
                            test.text = ""
                        }
                    }else{
                        handler.post {
                            dialog!!.dismiss()
                            messageDialog = MessageDialog.getIns(baseContext,messageDialog)
                                    .setDialogTitle("提示")
                                    .setDialogMsg("正在定位您的位置，请稍等!")
                                    .setSingleBtn("我知道了",null, null)

                        }
                    }
                }
            }
            else {
                ThreadPoolUtils.execute(object :Runnable{
                    override fun run() {
                        // Builds a route between the start and the destination's area. A null
                        // result shows a data error, and isCanNav false shows the still-locating
                        // message.
                        val navModel = CirCleApplication.getIns().dbManager.queryNavModelByLocation(start, poiModel)
                        if(navModel==null){
                            handler.post {
                                dialog!!.dismiss()
                                messageDialog = MessageDialog.getIns(baseContext,messageDialog)
                                        .setDialogTitle("提示")
                                        .setDialogMsg("数据查询错误,请联系管理员!")
                                        .setSingleBtn("我知道了",null, null)
                            }
                        }else if(navModel.isCanNav){
                            handler.post {
                                startActivity(Intent(baseContext,
                                        NavigationNearAreaActivity::class.java).putExtra("navModel", navModel))
                                locationModel.clean()
                                // The nested post defers clearing the text to a later main-thread
                                // message.
                                handler.post {
                                    test.text = ""
                                }
                            }
                        }else{
                            handler.post {
                                dialog!!.dismiss()
                                messageDialog = MessageDialog.getIns(baseContext,messageDialog)
                                        .setDialogTitle("提示")
                                        .setDialogMsg("正在定位您的位置，请稍等!")
                                        .setSingleBtn("我知道了",null, null)
                            }
                        }
                    }
                })
            }
        } else {
            // No pool thread is involved here, so the dialog is dismissed immediately on the main
            // thread.
            dialog!!.dismiss()
            messageDialog = MessageDialog.getIns(baseContext,messageDialog)
                    .setDialogTitle("提示")
                    .setDialogMsg("正在定位您的位置，请稍等!")
                    .setSingleBtn("我知道了",null, null)
        }
    }
    fun testNav(){
        // Opens the test screen for the same destination, reached only through btn2, which
        // initView hides.
        startActivity(Intent(baseContext,DepartmentDetailTestActivity::class.java).putExtra("poiModel",poiModel))
    }
}
