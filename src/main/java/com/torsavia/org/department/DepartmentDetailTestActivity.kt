/*
 * A test screen that shows a point of interest passed in by intent and tries to locate the user by
 * iBeacon. On resume it checks Bluetooth LE support and permissions, starts BeaconService and
 * registers a receiver for "position_data" broadcasts; on pause it undoes all of that and closes
 * the database manager. Each broadcast is handled on a pool thread that fills the shared
 * locationModel from a beacon lookup and posts the text result through handler. The button's
 * testNav then compares that location with the POI's floor and build to either report direct
 * navigation or query a navigation model.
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
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.torsavia.org.R
import com.torsavia.org.base.activity.BaseActivity
import com.torsavia.org.base.activity.CirCleApplication
import com.torsavia.org.base.circle.util.CcStringUtil
import com.torsavia.org.base.circle.util.StatusBarCompat
import com.torsavia.org.base.circle.util.tedpermission.PermissionListener
import com.torsavia.org.base.circle.view.dialog.MessageDialog
import com.torsavia.org.base.commom.FilePathUtil
import com.torsavia.org.base.util.ThreadPoolUtils
import com.evvivo.samples.db.iBeacon
import com.evvivo.samples.service.BeaconService
import com.evvivo.samples.test.model.BeaconModel
import com.evvivo.samples.test.model.LocationModel
import com.evvivo.samples.test.model.PoiModel
import java.io.File

class DepartmentDetailTestActivity : BaseActivity() {
    internal var adapter: BluetoothAdapter? = null

    internal lateinit var permissionlistener: PermissionListener

    internal var messageDialog: MessageDialog? = null
    var dialog: Dialog? = null

    /**
     * Must be set by initDefaultData before initView reads name and floor_name from it; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var poiModel: PoiModel

    /**
     * Written by the receiver's pool task and read by testNav on the main thread; testNav uses it
     * only when checkUse() passes.
     */
    var locationModel: LocationModel = LocationModel()

    /**
     * Set to false while a broadcast is being processed, so broadcasts that arrive in the meantime
     * are dropped, and back to true when the pool task finishes.
     */
    var isCanRun: Boolean = true

    /**
     * Built with no looper argument while the activity is created on the main thread, so every
     * post() from pool tasks runs its Runnable on the main thread.
     */
    var handler = Handler()

    override fun setRootView() {
        setContentView(R.layout.activity_deparment_detail)
    }

    override fun initView() {

        initTitleView()
        StatusBarCompat.compat2(this)
        titleLayout.setDefault("测试详情")

        // The debug views are hidden, but the receiver still reads testEdit and testNav still
        // writes to test2.
        findViewById<TextView>(R.id.test).visibility = View.GONE
        findViewById<TextView>(R.id.test2).visibility = View.GONE
        findViewById<EditText>(R.id.testEdit).visibility = View.GONE

        val btn = findViewById<Button>(R.id.btn)
        // Stroke and fill get the same colour, so the 1 px border blends into the fill. Only btn
        // gets a click listener below; btn2 is only styled.
        initBtn(btn, Color.parseColor("#3cc1d2"), Color.parseColor("#3cc1d2"))
        val btn2 = findViewById<Button>(R.id.btn2)
        initBtn(btn2, Color.parseColor("#3cc1d2"), Color.parseColor("#3cc1d2"))

        findViewById<TextView>(R.id.name).text = poiModel.name
        findViewById<TextView>(R.id.position).text = poiModel.floor_name
        findViewById<Button>(R.id.btn).setOnClickListener {
            testNav()
        }
    }

    /**
     * Gives the view a rounded-rectangle background with a 100 px corner radius and a 1 px stroke,
     * and returns the drawable so a caller can change it further.
     */
    fun initBtn(view: View, strokeColor: Int, fillColor: Int): GradientDrawable {
        val sizeFace = 1
        val conerFace = 100
        val drawable = GradientDrawable()
        drawable.setColor(fillColor)
        drawable.cornerRadius = conerFace.toFloat()//弧角
        drawable.setStroke(sizeFace, strokeColor)
        view.background = drawable
        return drawable
    }

    override fun initDefaultData(intent: Intent) {
        // The non-null cast throws if the "poiModel" extra is missing or is not a PoiModel.
        poiModel = intent.getParcelableExtra<Parcelable>("poiModel") as PoiModel
    }

    override fun getData() {

    }

    /**
     * Called on every resume. With BLE present and API 19 or above, it turns Bluetooth on if
     * needed and requests permissions. The service is started only once permissions are granted
     * and the database file exists; otherwise a dialog whose button finishes the activity is
     * shown.
     */
    fun check() {
        // Determine whether BLE is supported on the device.
        adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter != null && packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                commomUtil.showToast("抱歉，您的手机版本太低...")
                finish()
            } else {
                if (!adapter!!.isEnabled) {
                    // enable() returns at once without asking the user, so Bluetooth may still be
                    // off when the permission request below runs.
                    adapter!!.enable()
                }

                permissionlistener = object : PermissionListener {
                    override fun onPermissionGranted() {
                        // BeaconService needs this database file. If it is missing, the service is
                        // not started and the user can only close the screen.
                        val file = File(FilePathUtil.getTorsaviaDbFilePath(baseContext))

                        if (!file.exists()) {
                            messageDialog = MessageDialog.getIns(baseContext, messageDialog)
                                    .setDialogTitle("提示")
                                    .setDialogMsg("程序缺少必要的资源文件,请检查您的网络并尝试重新打开APP!")
                                    .setSingleBtn("我知道了", null, object : MessageDialog.OnSingleBtnClick {
                                        override fun onClick(view: View) {
                                            finish()
                                        }
                                    })
                        } else {
                            startService(Intent(baseContext, BeaconService::class.java))
                        }
                    }

                    override fun onPermissionDenied(deniedPermissions: ArrayList<String>) {
                        // A denial simply asks again, so the request repeats until the permissions
                        // are granted or the screen is left.
                        checkPermission()
                    }
                }

                checkPermission()
            }
        } else {
            messageDialog = MessageDialog.getIns(baseContext, messageDialog)
                    .setDialogTitle("提示")
                    .setDialogMsg("设备不支持蓝牙或BLE")
                    .setSingleBtn("我知道了", null, object : MessageDialog.OnSingleBtnClick {
                        override fun onClick(view: View?) {
                            finish()
                        }
                    })
        }
    }

    /**
     * Depends on permissionlistener, which only check() assigns, so it must not run before check()
     * has taken the BLE branch.
     */
    protected fun checkPermission() {
        checkPermission(permissionlistener,
                "如果您不授予定位、蓝牙权限程序将无法正常为您服务\n\n请前往 [设置] > [权限] 打开相关的权限",
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
    }

    /**
     * Shows a loading dialog and then takes one of three paths. With no usable location it
     * dismisses at once with a toast. With the same floor and build as the POI it reports direct
     * navigation. Otherwise it queries a navigation model off the main thread.
     */
    fun testNav() {
        dialog = commomUtil.showLoadDialog(dialog)
        if (locationModel.checkUse()) {
            if (locationModel.floorNum == poiModel.floor && locationModel.build == poiModel.build) {
                //终点和当前位置在一个二维图
                handler.post(object : Runnable {
                    override fun run() {
                        messageDialog = MessageDialog.getIns(baseContext, messageDialog)
                                .setDialogTitle("提示")
                                .setDialogMsg("直接导航")
                                .setSingleBtn("我知道了", null, null)
                        dialog!!.dismiss()
                    }
                })

                return
            } else {
                // The database query runs on a pool thread, and each UI change is posted back
                // through handler.
                ThreadPoolUtils.execute(object : Runnable {
                    override fun run() {
                        val navModel = CirCleApplication.getIns().dbManager.queryNavModelByLocation(locationModel, poiModel)
                        if (navModel == null) {
                            handler.post(object : Runnable {
                                override fun run() {
                                    messageDialog = MessageDialog.getIns(baseContext, messageDialog)
                                            .setDialogTitle("提示")
                                            .setDialogMsg("数据查询错误,请联系管理员!")
                                            .setSingleBtn("我知道了", null, null)
                                }
                            })
                        } else {
                            // When navigation is possible, the model's text goes into the hidden
                            // test2 view; otherwise the user is told the position is still being
                            // found.
                            if (navModel.isCanNav) {
                                handler.post(object : Runnable {
                                    override fun run() {
                                        findViewById<TextView>(R.id.test2).setText(navModel.toString())
                                    }
                                })
                            } else {
                                handler.post(object : Runnable {
                                    override fun run() {
                                        messageDialog = MessageDialog.getIns(baseContext, messageDialog)
                                                .setDialogTitle("提示")
                                                .setDialogMsg("正在定位您的位置，请稍等!")
                                                .setSingleBtn("我知道了", null, null)
                                    }
                                })
                            }
                        }

                        // Posted after the result Runnable, so the loading dialog is dismissed
                        // after the message or text has been applied, whatever the query returned.
                        handler.post(object : Runnable {
                            override fun run() {
                                dialog!!.dismiss()
                            }
                        })
                    }
                })
                return
            }

        } else {
            dialog!!.dismiss()
            showToast("正在定位您的位置，请稍等")
        }
    }

    override fun onPause() {
        super.onPause()
        if (broadcastReceiverLocal != null) {
            // Any exception from unregistering, such as when the receiver was never registered, is
            // ignored.
            try {
                unregisterReceiver(broadcastReceiverLocal)
            } catch (e: Exception) {

            }
        }

        // The service and database manager are released on every pause. The next onResume restarts
        // the service through check() once permissions are granted again.
        stopService(Intent(baseContext, BeaconService::class.java))
        CirCleApplication.getIns().closeDbManager()
    }

    override fun onResume() {
        super.onResume()
        check()
        // The receiver is registered after check() has started the permission flow, so broadcasts
        // may arrive before the service is running.
        commomUtil.registerReceiver(broadcastReceiverLocal, "position_data")
    }

    private val broadcastReceiverLocal = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (isCanRun) {
                isCanRun = false
                ThreadPoolUtils.execute(object : Runnable {
                    override fun run() {
                        // A broadcast without extras throws here inside the pool task.
                        val bundle = intent.extras
                                ?: throw NullPointerException()

                        // Only type 1 leads to a beacon lookup; any other value, including the
                        // default 0, is reported as no position received.
                        var type = bundle.getInt("type", 0)

                        // A minor typed into the test field overrides the received data
                        val minorText = findViewById<EditText>(R.id.testEdit).text.toString()
                        var minor = 0
                        if (CcStringUtil.checkNotEmpty(minorText)) {
                            type = 1
                            // A non-numeric entry makes parseInt throw NumberFormatException. For
                            // example, "12" forces type 1 and looks up minor 12, while a type 1
                            // broadcast with an empty field looks up minor 0.
                            minor = Integer.parseInt(minorText)
                        }

                        locationModel.clean()
                        if (type == 1) {

                            // The list holds a single beacon built from minor, so the capped loop
                            // below runs once. The cap of 5 would limit a longer list to its first
                            // five entries.
                            val beacons = mutableListOf<iBeacon>()
                            beacons.add(iBeacon(minor))
                            locationModel.minor = minor

                            for (i in 0 until Math.min(beacons.size, 5)) {
                                val ibeacon = beacons[i]
                                val beaconModel: BeaconModel? = CirCleApplication.getIns().dbManager.queryLocation(ibeacon.minor)
                                // The first beacon with a usable database row sets position,
                                // floor, minor and building, and the loop stops. If no row is
                                // found, locationModel keeps only the minor set above after
                                // clean().
                                if (beaconModel != null && beaconModel.checkUse()) {
                                    locationModel.x = beaconModel.x
                                    locationModel.y = beaconModel.y
                                    locationModel.floorNum = beaconModel.floorNum
                                    locationModel.minor = ibeacon.minor
                                    locationModel.build = beaconModel.buildId
                                    break
                                }
                            }

                            handler.post(object : Runnable {
                                override fun run() {
                                    findViewById<TextView>(R.id.test).text = locationModel.toString()
                                }
                            })

                        } else {
                            locationModel.clean()
                            handler.post(object : Runnable {
                                override fun run() {
                                    findViewById<TextView>(R.id.test).text = "长时间未获取到位置信息"
                                }
                            })
                        }

                        // Re-opens the gate for the next broadcast once the lookup and its UI post
                        // have been scheduled.
                        isCanRun = true
                    }
                })
            }
        }
    }
}
