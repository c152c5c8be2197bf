/*
 * Application that publishes itself through getIns and sets up Paper storage and the image loader
 * at start. It owns one lazily created BeaconCaseManager, shared under a lock.
 */
package com.torsavia.org.base.activity;

import android.app.Application;

import com.evvivo.samples.test.BeaconCaseManager;
import com.torsavia.org.base.circle.util.CcImageLoaderUtil;

import io.paperdb.Paper;

/**
 * 应用入口：本地缓存(Paper)、图片加载(ImageLoader) 初始化，持有科室/定位数据库管理器
 */
public class CirCleApplication extends Application {

    private static CirCleApplication ins;

    // 科室/定位数据库，close 后下次 getDbManager 重新打开
    private BeaconCaseManager dbManager;

    @Override
    public void onCreate() {
        super.onCreate();
        ins = this;
        Paper.init(this);
        CcImageLoaderUtil.getIns(this);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static CirCleApplication getIns() {
        return ins;
    }

    /**
     * Synchronized together with closeDbManager, so concurrent callers never create two managers;
     * the same manager is reused until closeDbManager drops it.
     */
    public synchronized BeaconCaseManager getDbManager() {
        if (dbManager == null) {
            dbManager = new BeaconCaseManager(this);
        }
        dbManager.getSqliteDatabase(); // 调用方直接 close 后在此重新打开
        return dbManager;
    }

    public synchronized void closeDbManager() {
        if (dbManager != null) {
            dbManager.close();
            dbManager = null;
        }
    }
}
