/*
 * Startup screen that gets permissions, decides from the launch intent whether to continue, asks
 * the server for a newer version, optionally downloads and installs an update, and then moves to
 * the main UI. Control flows from getData to checkPermission, then through onPermissionGranted
 * into handler, which checks the stored intent and sets isNext. From there, versionCheckHandler
 * runs checkVersion, and every path without an accepted update ends in checkWelcome and
 * userInfoIsExit. update downloads on a worker thread and verifies the package before launching
 * the installer. It reports failures back through handlerForUpdate with message 99. The fields
 * intents, model and pd are shared across these steps.
 */
package com.torsavia.org.splash

import android.Manifest
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.os.Parcelable
import androidx.core.content.FileProvider
import android.view.View
import com.torsavia.org.base.activity.BaseActivity
import com.torsavia.org.base.circle.util.CcFileUtil
import com.torsavia.org.base.circle.util.CcStringUtil
import com.torsavia.org.base.circle.util.tedpermission.PermissionListener
import com.torsavia.org.base.circle.view.dialog.DownLoadProgressDialog
import com.torsavia.org.base.circle.view.dialog.MessageDialog
import com.torsavia.org.base.commom.FilePathUtil
import com.torsavia.org.base.http.HttpHandler
import com.torsavia.org.base.http.HttpUtils
import com.torsavia.org.base.model.VisionModel
import com.torsavia.org.base.util.DownLoadManager
import com.torsavia.org.main.model.BannerModel
import com.evvivo.samples.service.WKZipService
import java.io.IOException
import java.util.ArrayList

@SuppressLint("HandlerLeak")
/**
 * 加载页面
 */
class LoadActivity : BaseActivity() {

    var pd: DownLoadProgressDialog? = null
    /**
     * Holds the version response stored by dealMessage; update reads its url, so update only makes
     * sense after checkVersion has filled this.
     */
    internal var model: VisionModel? = null
    /**
     * Stored by initDefaultData and read by handler once permissions are granted.
     */
    internal var intents: Intent? = null
    /**
     * Set to true when the intent has no data URI, or when its scheme is apptzhospital with host
     * openapp. Any other URI leaves it false, so the version check is never started.
     */
    internal var isNext: Boolean = false
    var messageDialog: MessageDialog? = null
    var downloadFailDialog: MessageDialog? = null
    var messageDialogSDK: MessageDialog? = null
    internal var permissionlistener: PermissionListener? = null

    /**
     * Receives message 0 from onPermissionGranted, so the intent check runs only after
     * CcFileUtil.initFileDir.
     */
    private val handler = object :Handler(){
        override fun handleMessage(msg:Message) {
            super.handleMessage(msg)
            var scheme = intents!!.getScheme()
            var uri:Uri? = intents!!.getData()
            if (uri != null) {
                //协议
                if (scheme.equals("apptzhospital")) {
                    val host:String? = uri!!.getHost()
                    if ("openapp" == host) {
                        isNext = true
                    }
                }
            }else{
                isNext = true
            }

            // The version check goes through versionCheckHandler, so it starts in a later message rather than
            // inside this one.
            if(isNext)loadThread()
        }
    }

    private val versionCheckHandler = object :Handler(){
        override fun handleMessage(msg:Message) {
            super.handleMessage(msg)
            this@LoadActivity.checkVersion()
        }
    }


    override fun setRootView() {
        setRegId()
    }

    override fun initDefaultData(intents:Intent) {
        this.intents = intents
    }

    override fun initView() {}

    override fun getData() {
        // If permissions are denied, checkPermission is called again, so the request repeats until
        // everything is granted or the user leaves.
        permissionlistener = object :PermissionListener {
            override fun onPermissionGranted() {
                CcFileUtil.initFileDir()
                handler.sendEmptyMessage(0)
            }

            override fun onPermissionDenied(deniedPermissions:ArrayList<String>) {
                checkPermission()
            }
        }
        // Below API 21, a warning dialog comes first; its left button goes on to the permission
        // request and its right button finishes the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            checkPermission()
        } else {
            messageDialogSDK = MessageDialog.getIns(baseContext, messageDialogSDK)
                    .setDialogTitle("提示")
                    .setDialogMsg("检测您的手机系统版本过低\n使用中可能会导致出现异常问题")
                    .setDoubleBtn(arrayOf<Any>("继续使用", "取消"), null,
                            object :MessageDialog.OnDoubleBtnClick {
                                override fun onClickLeft(v:View) {
                                    checkPermission()
                                }
                                override fun onClickRight(v:View?) {
                                    finish()
                                }
                            })
        }
    }

    protected fun checkPermission() {
        // Passes the listener built in getData, so getData must run before this; the message is
        // the rationale shown for the five requested permissions.
        super.checkPermission(permissionlistener,
                "如果您不授予相机、电话、文件读写,蓝牙以及定位权限,程序将无法正常为您服务\n\n请前往 [设置] > [权限] 打开相关的权限",
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH)
    }

    private fun loadThread() {
        // Only posts an empty message; checkVersion then runs on versionCheckHandler's looper.
        versionCheckHandler.sendEmptyMessage(0)
    }

    override fun registerReceivers() {}

    override fun doAction() {}

    private fun setRegId() {

    }

    //获取版本号 versionName
    fun getVersion(): String {
        var version: String = ""
        try {
            // If the package lookup throws, the exception is printed and the initial value is
            // returned.
            val manager = this.packageManager
            val info = manager.getPackageInfo(this.packageName, 0)
            version = info.versionName
        } catch (e:Exception) {
            e.printStackTrace()
        }

        return version
    }

    private fun checkVersion() {
        // Posts type 0 and the current versionName, parses a single VisionModel, and allows 1500
        // ms each to connect and to respond.
        HttpUtils().setUrl("http://app-server.example:8088/ver/version").setParams("type", 0, "verCode", getVersion()).setMode(HttpUtils.Mode.Object)
                .setClass(VisionModel::class.java).setConnectTimeout(1500).setTimeOut(1500)
                .post(object :HttpHandler() {
                    override fun hasError() {

                        checkWelcome()
                    }

                    override fun hasNoData() {

                        checkWelcome()
                    }

                    override fun dealMessage(msg:Message) {
                        this@LoadActivity.model = getObject(msg) as VisionModel?
                        when (model!!.status) {
                            1 -> {
                                messageDialog = MessageDialog.getIns(baseContext, messageDialog)
                                        .setDialogTitle("发现新版本,是否更新?")
                                        .setDialogMsg(CcStringUtil.getStr(model!!.desc, ""))
                                        .setDoubleBtn(arrayOf<Any>("立即更新", "以后再说"), null,
                                                object :MessageDialog.OnDoubleBtnClick {
                                                    override fun onClickLeft(v:View) {
                                                        commomUtil.setDefaultValue("install", "")
                                                        this@LoadActivity.update()
                                                    }

                                                    override fun onClickRight(v:View) {
                                                        this@LoadActivity.checkWelcome()
                                                    }
                                                })
                            }

                            else -> this@LoadActivity.checkWelcome()
                        }
                    }
                })
    }

    internal fun update() {
        // The progress dialog is created and shown on the calling thread, before the download
        // starts on a separate thread.
        pd = DownLoadProgressDialog(this@LoadActivity)
        pd!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        pd!!.setMessage("正在更新，请稍后")
        pd!!.show()
        Thread(object : Runnable {
            override fun run() {
                try {
                    // The progress dialog is handed to the download together with the URL from
                    // model.
                    val file = DownLoadManager.getFileFromServer(model!!.url, pd)
                    // The file is checked before any installer is launched; a mismatch deletes it
                    // and throws, which the catch turns into the failure dialog.
                    if (!isSignedLikeThisApp(file.absolutePath)) {
                        file.delete()
                        throw IOException("update package does not match this application")
                    }
                    Thread.sleep(1000)
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    var uri :Uri?= null
                    // From API 24, file URIs cannot be handed to other apps, so a FileProvider
                    // content URI is built with this authority, which has to match the app's
                    // declared provider.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(baseContext, "com.torsavia.org.provider", file)
                    } else {
                        uri = Uri.fromFile(file)
                    }
                    // Lets the package installer read the content URI it receives.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setDataAndType(uri, "application/vnd.android.package-archive")
                    this@LoadActivity.startActivity(intent)
                    pd!!.dismiss() // 结束掉进度条对话框
                } catch (e:Exception) {
                    // Any exception in the download, the check or the launch is sent to
                    // handlerForUpdate as what = 99, so the dialog appears on that handler's
                    // thread.
                    val msg = Message()
                    msg.what = 99
                    handlerForUpdate.sendMessage(msg)
                    e.printStackTrace()
                }

            }
        }).start()
    }

    @Suppress("DEPRECATION")
    private fun isSignedLikeThisApp(path: String): Boolean {
        // Returns false when the archive cannot be parsed or names a different package.
        val archive = packageManager.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES) ?: return false
        if (archive.packageName != packageName) return false
        val installed = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        val downloaded = archive.signatures
        val own = installed.signatures
        // Rejects the file when either signature array is missing or the download carries no
        // signatures.
        if (downloaded == null || own == null || downloaded.isEmpty()) return false
        // Compares certificate sets, so order does not matter. A file with the same package name
        // but a different signing certificate yields unequal sets and is rejected.
        return downloaded.toSet() == own.toSet()
    }

    private val handlerForUpdate = object :Handler(){
        override fun handleMessage(msg:Message) {
            super.handleMessage(msg)
            // Only 99 is handled; its single button dismisses any progress dialog and finishes the
            // screen.
            when (msg.what) {
                99 -> this@LoadActivity.downloadFailDialog = MessageDialog.getIns(baseContext, downloadFailDialog).setDialogTitle("下载失败,请稍后重试").setSingleBtn("确定", null,
                        object :MessageDialog.OnSingleBtnClick {
                            override fun onClick(view:View?) {
                                if (pd != null) {
                                    pd!!.dismiss()
                                }
                                finish()
                            }
                        })
                else -> {
                }
            }
        }
    }

    fun checkWelcome() {
        // Reads the "install" value and then continues the same way whatever it holds.
        commomUtil.getDefaultValue("install")
        userInfoIsExit()
    }

    fun checkBanner() {
        // Requests a list of banners of type 21 with the same 1500 ms limits as the version check.
        HttpUtils().setUrl("http://app-server.example:8088/api/banner/getBannerByType").setParams("type", 21).setMode(HttpUtils.Mode.List)
                .setClass(BannerModel::class.java).setConnectTimeout(1500).setTimeOut(1500)
                .post(object :HttpHandler() {
                    override fun hasError() {

                    }

                    override fun hasNoData() {

                    }

                    override fun dealMessage(msg:Message) {

                    }

                    override fun finalMessage(msg:Message) {
                        super.finalMessage(msg)
                        // On success, the first list element is sent to BannerActivity under the
                        // "bannerModel" key that BannerActivity reads. Any other outcome falls
                        // back to userInfoIsExit.
                        if (success) {
                            val list = getList<Any>(msg)
                            startActivity(Intent(this@LoadActivity, BannerActivity::class.java).putExtra("bannerModel", list!!.get(0) as Parcelable))
                            finish()
                            // Called after finish so that no transition animation plays between
                            // the two screens.
                            overridePendingTransition(0, 0)
                        } else {
                            userInfoIsExit()
                        }
                    }
                })
    }

    fun userInfoIsExit() {
        // Starts WKZipService before handing off to the main UI.
        startService(Intent(applicationContext, WKZipService::class.java))
        commomUtil.goMainUI()
    }

    /**
     * Back is ignored, so the screen cannot be left in the middle of the permission, version or
     * update steps.
     */
    override fun onBackPressed() {}

    @Throws(IOException::class)
    internal fun initDb() {
        // Copies the bundled database asset to the path from FilePathUtil; an IOException goes to
        // the caller.
        CcFileUtil.copyAssetsToSdcard(applicationContext, "torsavia.db", FilePathUtil.getTorsaviaDbFilePath(baseContext))
    }
}
