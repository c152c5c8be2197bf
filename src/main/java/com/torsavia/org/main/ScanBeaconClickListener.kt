/*
 * Opens the beacon-scanning test screen from the given MainNewActivity whenever the attached view
 * is clicked.
 */
package com.torsavia.org.main

import android.content.Intent
import android.view.View
import com.torsavia.org.test.TestScanBeaconActivity

internal class ScanBeaconClickListener(private val activity: MainNewActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        //搜索附近的信标设备
        activity.startActivity(Intent(activity.baseContext, TestScanBeaconActivity::class.java))
    }

}
