/*
 * A started service that keeps a local database archive up to date. On start it posts the stored
 * version to a check endpoint. The response is handed to a main-thread handler, which either marks
 * the db as done or downloads the archive. Extraction then replaces the db file and saves the new
 * version in shared preferences. The isDbUpdating flag stops repeated starts from launching a
 * second run. It is cleared when the check fails, when the status is not 1, or when extraction
 * ends. The companion flags hold completion state shared across the process.
 */
package com.evvivo.samples.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.IBinder
import android.os.Message
import com.torsavia.org.BaseInterface
import com.torsavia.org.BaseInterfaceImpl
import com.torsavia.org.base.activity.CirCleApplication
import com.torsavia.org.base.circle.util.CcFileUtil
import com.torsavia.org.base.circle.view.dialog.DownLoadProgressDialog
import com.torsavia.org.base.commom.FilePathUtil
import com.torsavia.org.base.http.HttpHandler
import com.torsavia.org.base.http.HttpUtils
import com.evvivo.samples.db.Version
import com.evvivo.samples.zip.DownLoaderTask
import java.io.File
import org.jetbrains.anko.doAsync

/**
 * The handler is an anonymous inner object that holds a reference to the service, which is why the
 * leak lint is suppressed.
 */
@SuppressLint("HandlerLeak")
class WKZipService : Service() {

    internal var preferences: SharedPreferences? = null //SP
    internal var editor: SharedPreferences.Editor? = null  //SP-EDITOR

    /**
     * These are read in onCreate and default to "0.0.0" when no version has been stored yet.
     */
    internal var dbZipVersion: String? = null    //本地-db压缩包版本
    internal var dbParkZipVersion: String? = null //本地-停车场压缩包版本
    internal var imageZipVersion: String? = null

    /**
     * This is null until the check request returns; the handler, doDownLoadDb and zipOK all
     * dereference it with !!.
     */
    internal var versionDb: Version? = null
    internal var versionParkDb: Version? = null
    internal var versionLogo: Version? = null

    protected var baseInterface: BaseInterface = BaseInterfaceImpl()
    internal var pd: DownLoadProgressDialog? = null
    /**
     * Volatile because the doAsync block clears it on a background thread, while onStartCommand
     * reads it on the main thread.
     */
    @Volatile
    var isDbUpdating = false   //db检查/下载/解压进行中

    enum class VersionCode {
        DEFAULT,
        ERROR,
        NEEDALLUPDATE,
        UPDATEING,
        UNZIP,
        ISFINISH
    }

    enum class ERROR {
        NETWORK,
        CHECK,
        DB,
        DOWNLOAD,
        UNZIP
    }


    /**
     * These companion fields outlive a single service instance, so a restarted service skips work
     * that has already finished. isImageOk and isParkOk start true, so checkOk depends only on
     * isDbOk unless they are changed.
     */
    companion object {
        var isDbOk: Boolean = false   //db更新完成
        var isImageOk: Boolean = true
        var isParkOk: Boolean = true

        var zipBookFileName = "tzdb.zip"  //更新-db压缩包文件名
        var zipBookFile: String = ""
        /**
         * Resolved from the application context when the class loads, then assigned again in
         * onCreate from the service context.
         */
        var zipBookFileDir = FilePathUtil.getTorsaviaDbDir(CirCleApplication.getIns().applicationContext)   //db解压文件根目录
        var zipBookDbFile = FilePathUtil.getTorsaviaDbFilePath(CirCleApplication.getIns().applicationContext)  //解压后DB名称
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * True only when the image, db and park steps are all complete.
     */
    internal fun checkOk() = isImageOk && isDbOk && isParkOk

    override fun onCreate() {
        super.onCreate()

        preferences = getSharedPreferences("arVersion", Context.MODE_PRIVATE)
        editor = preferences!!.edit()
        dbZipVersion = preferences!!.getString("dbBeaconVersion", "0.0.0")   //db压缩包版本
        imageZipVersion = preferences!!.getString("imageZipVersion", "0.0.0")
        dbParkZipVersion = preferences!!.getString("dbParkVersion", "0.0.0")

        // The archive path is the download dir plus a "tzdb" subfolder plus zipBookFileName;
        // getAndMkDir is called here to build that folder.
        zipBookFile = CcFileUtil.getAndMkDir(this, CcFileUtil.getDbDownloadDir(), "tzdb") + File.separator + zipBookFileName
        zipBookFileDir = FilePathUtil.getTorsaviaDbDir(this)   //db解压文件根目录
        zipBookDbFile = FilePathUtil.getTorsaviaDbFilePath(this)  //解压后DB名称
        val desDir = File(zipBookFileDir)
        if (!desDir.exists()) {
            desDir.mkdirs()
        }
    }

    /**
     * Each call opens its own editor and commits synchronously.
     */
    fun put(name: String, value: String) {
        val editor = preferences!!.edit()
        editor.putString(name, value)
        editor.commit()
    }

    /*
    启动不止执行一次, 检查/下载进行中时不再重复开始
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!isImageOk) {
        }
        // The flag is set before the request starts, so a second onStartCommand during the check,
        // download or unzip does nothing.
        if (!isDbOk && !isDbUpdating) {
            isDbUpdating = true
            checkArDBDataVersion()
        }
        if (!isParkOk) {
        }

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Created on the thread that builds the service, so the status dispatch runs on the main
     * looper. Status 0 means the db is current, 1 means a download is needed, and any other value
     * ends the run.
     */
    private val handlerCheckBookVersion = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (versionDb!!.status) {
                0 -> {
                    isDbOk = true
                    isDbUpdating = false
                }
                1 -> {
                    try {
                        doDownLoadDb()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        isDbUpdating = false
                    }
                }
                else -> isDbUpdating = false
            }

        }
    }

    /**
     * 检查数据是否需要更新
     */
    private fun checkArDBDataVersion() {
        var dbBeaconVersion: String = preferences!!.getString("dbBeaconVersion", "0") //更新-db压缩包版本
        val fileDb = File(zipBookFileDir)
        val fileZip = File(zipBookFile)
        // An empty db directory, or an archive still sitting in the download path, resets the
        // reported version to "0". An archive is kept there when extraction fails.
        if (fileDb.listFiles().size == 0 || fileZip.exists()) { //db目录文件缺失
            dbBeaconVersion = "0"
        }
        HttpUtils().setUrl("http://update-server.example:8088/check/checkUpdate")
                .setParams("id", 5, "verCode", dbBeaconVersion)
                .setMode(HttpUtils.Mode.Object)
                .setClass(Version::class.java)
                .post(object : HttpHandler() {
                    override fun hasError() {
                        isDbUpdating = false
                    }

                    override fun hasNoData() {
                        isDbUpdating = false
                    }

                    // The parsed Version is stored first, then an empty message is posted so that
                    // handleMessage reads the fresh value.
                    override fun dealMessage(msg: Message) {
                        versionDb = msg.obj as Version

                        val msg = Message.obtain()
                        handlerCheckBookVersion.sendMessage(msg)
                    }
                })
    }

    /*
    下载db压缩包
     */
    private fun doDownLoadDb() {
        // The trailing 1 matches the db branch of doZipExtractorWork, and pd stays null unless
        // assigned elsewhere.
        val task = DownLoaderTask(versionDb!!.url, zipBookFile, zipBookFileName, this@WKZipService, pd, 1)
        task.execute()
    }


    /**
     * Only code 1 is acted on; any other code is ignored.
     */
    fun doZipExtractorWork(code: Int) {
        when (code) {
            1 -> {
                initDBManager()
            }
        }
    }

    fun initDBManager() {
        try {
            val desDir = File(zipBookFileDir)
            if (!desDir.exists()) {
                desDir.mkdirs()
            }

            val zipFile = File(zipBookFile)
            val dbFile = File(zipBookDbFile)

            if (zipFile.exists()) {

                // An existing db is deleted and recreated empty before extraction writes to the
                // same path.
                if (dbFile.exists()) {
                    dbFile.delete()
                    dbFile.createNewFile()
                }

                // Extraction runs off the main thread. zipOK runs only on success, and
                // isDbUpdating is cleared after either outcome.
                doAsync {
                    try {
                        CcFileUtil.unDbZip(zipBookFile, zipBookDbFile, true)
                        zipOK(1)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // 解压失败: 删除不完整的db(用到db的页面提示缺少资源文件), 压缩包保留, 下次启动重新下载
                        dbFile.delete()
                    }
                    isDbUpdating = false
                }
            } else {
                isDbUpdating = false
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            isDbUpdating = false
        }
    }

    /*
            解压成功
             0 :  资源， 1：DB， 2：停车场
     */

    fun zipOK(code: Int) {
        // Each code saves its version under its own preference key and then sets the matching
        // companion flag. The commit is synchronous, so the version is stored before the flag
        // becomes true.
        if (code == 0) {
            editor!!.putString("imageZipVersion", versionLogo!!.updatVersion)
            editor!!.commit()
            isImageOk = true

        }
        if (code == 1) {
            editor!!.putString("dbBeaconVersion", versionDb!!.updatVersion)
            editor!!.commit()
            isDbOk = true
        }
        if (code == 2) {
            editor!!.putString("dbParkVersion", versionParkDb!!.updatVersion)
            editor!!.commit()
            isParkOk = true
        }

    }

}
