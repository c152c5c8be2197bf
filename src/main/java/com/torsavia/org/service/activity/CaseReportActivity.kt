/*
 * Static screen. setRootView sets the layout. initView then offsets the status bar under the
 * header view and makes the back icon finish the activity. initView's findViewById calls need that
 * layout to be set first.
 */
package com.torsavia.org.service.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout

import com.torsavia.org.R
import com.torsavia.org.base.activity.BaseActivity
import com.torsavia.org.base.circle.util.StatusBarCompat

class CaseReportActivity : BaseActivity()
{
    override fun initView()
    {
        StatusBarCompat.compatTitleNoFitsSystemWindows(this, findViewById<RelativeLayout>(R.id.viewStubHeadRel))
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
    }

    override fun getData()
    {
    }

    override fun initDefaultData(intent: Intent)
    {
    }


    override fun setRootView()
    {
        setContentView(R.layout.activity_service_casereport)
    }


}
