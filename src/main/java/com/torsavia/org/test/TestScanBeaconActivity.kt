/*
 * Drives a beacon-scanning test screen. Each resume runs check(), which verifies Bluetooth LE
 * support, switches Bluetooth on, asks for the permissions and, once they are granted and the
 * database file exists, starts BeaconService. It then registers a receiver for "position_data".
 * Each broadcast is handled on a pool thread that looks every reported minor up in the database
 * and posts the text result back to the main thread through the handler. onPause reverses this: it
 * unregisters the receiver, stops the service and closes the database manager, so every resume
 * starts the cycle fresh.
 */
package com.torsavia.org.test

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.view.View
import android.widget.TextView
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
import com.evvivo.samples.test.model.LocationModel
import java.io.File

class TestScanBeaconActivity : BaseActivity() {

    internal var adapter: BluetoothAdapter? = null
    internal lateinit var permissionlistener: PermissionListener

    /**
     * One instance is reused: it is cleaned and refilled for each beacon in a broadcast, so it
     * holds only the last beacon's values.
     */
    var locationModel = LocationModel()
    /**
     * Minors with no usable database location, collected across all broadcasts; contains() keeps
     * each minor once, and nothing shown ever clears the list.
     */
    var arrayList = ArrayList<Int>()
    internal var messageDialog: MessageDialog? = null
    /**
     * Gate that drops broadcasts arriving while a worker is still processing an earlier one; it is
     * reset at the end of the worker.
     */
    var isCanRun = true
    override fun setRootView() {
        setContentView(R.layout.activity_deparment_detail)
    }

    override fun initView() {
        initTitleView()
        StatusBarCompat.compat2(this)
        titleLayout.setDefault("测试")
        findViewById<TextView>(R.id.test).visibility = View.GONE
        val arVersion = getSharedPreferences("arVersion", Context.MODE_PRIVATE)
        // Falls back to "0" when no database version has been stored yet.
        val dbBeaconVersion = arVersion!!.getString("dbBeaconVersion", "0")
        titleLayout.setDefault("数据库版本:$dbBeaconVersion")
    }

    override fun initDefaultData(intent: Intent) {

    }

    override fun getData() {

    }

    /**
     * The checks run in order: BLE support, then API level, then enabling Bluetooth. Only after
     * these does it build the permission listener and request permissions, so the service never
     * starts on an unsupported device.
     */
    fun check() {
        adapter = BluetoothAdapter.getDefaultAdapter()
        //检查是否支持蓝牙及BLE功能
        if (adapter == null || !packageManager
                        .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            messageDialog = MessageDialog.getIns(baseContext, messageDialog)
                    .setDialogTitle("提示")
                    .setDialogMsg("设备不支持蓝牙或BLE")
                    .setSingleBtn("我知道了", null, object : MessageDialog.OnSingleBtnClick {
                        override fun onClick(v: View?) {
                            finish()
                        }
                    })

        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            commomUtil.showToast("抱歉，您的手机版本太低...")
            finish()
        } else {
            //打开蓝牙
            if (!adapter!!.isEnabled) adapter!!.enable()
            // Assigned here and nowhere else, so checkPermission() cannot be called before check()
            // has reached this branch.
            permissionlistener = object : PermissionListener {
                override fun onPermissionGranted() {
                    //检查数据库文件是否存在
                    val file = File(FilePathUtil.getTorsaviaDbFilePath(baseContext))
                    if (!file.exists()) {
                        messageDialog = MessageDialog
                                .getIns(baseContext, messageDialog)
                                .setDialogTitle("提示")
                                .setDialogMsg("程序缺少必要的资源文件,请检查您的网络并尝试重新打开APP!")
                                .setSingleBtn("我知道了", null,
                                        object : MessageDialog.OnSingleBtnClick {
                                            override fun onClick(v: View?) {
                                                finish()
                                            }
                                        })
                    } else {
                        startService(Intent(baseContext, BeaconService::class.java))
                    }
                }

                // A denial simply asks again, so the user is prompted until the permissions are
                // granted or the screen is left.
                override fun onPermissionDenied(deniedPermissions: ArrayList<String>) {
                    checkPermission()
                }
            }

            checkPermission()
        }

    }


    /**
     * Shared by check() and the denial callback; both reuse the listener built in check().
     */
    protected fun checkPermission() {
        // The location permission, which BLE scanning needs, is requested together with the
        // Bluetooth ones.
        checkPermission(permissionlistener,
                "如果您不授予定位、蓝牙权限程序将无法正常为您服务\n\n请前往 [设置] > [权限] 打开相关的权限",
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN)
    }

    /**
     * Created when the activity is constructed on the main thread, so the runnables posted from
     * pool threads run where views may be updated.
     */
    var handler: Handler = Handler()

    override fun onPause() {
        super.onPause()
        if (broadcastReceiverLocal != null) {
            try {
                // An exception from unregistering, such as when the receiver is not currently
                // registered, is swallowed so that stopping the service and closing the database
                // still happen.
                unregisterReceiver(broadcastReceiverLocal)
            } catch (e: Exception) {
            }
        }
        stopService(Intent(baseContext, BeaconService::class.java))
        CirCleApplication.getIns().closeDbManager()
    }

    private val broadcastReceiverLocal = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (isCanRun) {
                isCanRun = false
                ThreadPoolUtils.execute(object : Runnable {
                    override fun run() {
                        val bundle = intent.extras
                        // A missing "type" reads as 0 and takes the else branch, which reports
                        // that no position has arrived for a long time.
                        val type = bundle!!.getInt("type", 0)
                        if (type == 1) {
                            val positionList = bundle.getParcelableArrayList<iBeacon>("position_list")
                            var text: String = ""
                            var testLocation: String = ""
                            var i: Int = 0
                            for (beacon in positionList!!) {
                                i++
                                locationModel.clean()
                                locationModel.minor = beacon.minor
                                val beaconModel = CirCleApplication
                                        .getIns().dbManager.queryLocation(beacon.minor)
                                // A beacon counts as usable only if its minor is in the database
                                // and checkUse() passes; otherwise its minor is recorded as
                                // invalid.
                                if (beaconModel != null && beaconModel.checkUse()) {
                                    locationModel.x = beaconModel.x
                                    locationModel.y = beaconModel.y
                                    locationModel.floorNum = beaconModel.floorNum
                                    testLocation += locationModel.toString() + "\n"
                                } else if (!arrayList.contains(beacon.minor)) {
                                    arrayList.add(beacon.minor)
                                }
                            }
                            // Text views may only be touched on the main thread, so the worker
                            // hands the update to the handler created with the activity, with a
                            // copy of the minors that a later broadcast's worker cannot change.
                            val minors = ArrayList(arrayList)
                            // Worked example: minors 3 and 7 arrive, 3 is usable and 7 is not.
                            // arrayList becomes [7], so the view shows "无效点: 2" followed by "7\t".
                            // The count is the size of the whole received list, and the minors
                            // listed are all invalid ones collected so far.
                            handler.post(object : Runnable {
                                override fun run() {
                                    for (minor in minors) {
                                        text += (minor.toString() + "\t")
                                    }
                                    this@TestScanBeaconActivity.findViewById<TextView>(R.id.test)
                                            .setText("无效点: " + positionList
                                            .size + "\n" + text)
                                }

                            })
                        } else {
                            // Clears any stale coordinates left from the last successful
                            // broadcast.
                            locationModel.clean()
                            handler.post(object : Runnable {
                                override fun run() {
                                    this@TestScanBeaconActivity.findViewById<TextView>(R.id.test)
                                            .setText("长时间未获取到位置信息")
                                }

                            })
                        }
                        // Runs after the UI update is posted, not after it is drawn, so the next
                        // broadcast may start before the previous text appears.
                        isCanRun = true
                    }
                })
            }


        }
    }

    override fun onResume() {
        super.onResume()
        // Re-run on every resume because onPause stops the service; registering after check()
        // pairs with the unregister in onPause.
        check()
        commomUtil.registerReceiver(broadcastReceiverLocal, "position_data")
    }
}
