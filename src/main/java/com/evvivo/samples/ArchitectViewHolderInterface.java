package com.evvivo.samples;

import android.location.LocationListener;

import com.evvivo.architect.ArchitectView;

/**
 * AR页面需要提供的内容: 布局、ArchitectView、AR世界路径、监听器、定位
 */
public interface ArchitectViewHolderInterface {

    /**
     * @return AR世界在assets中的相对路径 (如 "samples/browsing_pois/index.html")
     */
    String getARchitectWorldPath();

    /**
     * @return 页面标题，null 时不设置
     */
    String getActivityTitle();

    /**
     * @return 页面布局
     */
    int getContentViewId();

    /**
     * @return 布局中 ArchitectView 的 id
     */
    int getArchitectViewId();

    /**
     * @return AR SDK 授权码
     */
    String getEvvivoSDKLicenseKey();

    /**
     * @return JS 调用 Java (architectsdk://...) 的监听
     */
    ArchitectView.ArchitectUrlListener getUrlListener();

    /**
     * @return 罗盘精度变化监听
     */
    ArchitectView.SensorAccuracyChangeListener getSensorAccuracyListener();

    /**
     * @param locationListener 接收定位的监听
     * @return 定位提供者，null 时不使用定位
     */
    ILocationProvider getLocationProvider(final LocationListener locationListener);

    /**
     * @return 最远显示距离 (米)
     */
    float getInitialCullingDistanceMeters();

    /**
     * 定位提供者，随页面 onResume/onPause 开始和停止定位
     */
    interface ILocationProvider {

        /**
         * Called from the activity's onResume, after the AR view has resumed.
         */
        void onResume();

        /**
         * Called from the activity's onPause. Location updates should stop reaching the listener
         * after this.
         */
        void onPause();
    }
}
