/*
 * Shows a title bar and one styled RelativeLayout that acts as a button; tapping it only shows a
 * toast. setRootView sets the layout, prepares the title and status bar, and gives btn0 a rounded
 * GradientDrawable background whose stroke and fill share one color. It then attaches the
 * listener. The other overrides are empty.
 */
package com.torsavia.org.service.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.RelativeLayout

import com.torsavia.org.R
import com.torsavia.org.base.activity.BaseActivity
import com.torsavia.org.base.circle.util.StatusBarCompat

class SearchPayRecordActivity : BaseActivity()
{


    /**
     * 动态设置按钮样式
     *
     */
    fun initBtn(view: View, strokeColor: Int, fillColor: Int): GradientDrawable
    {
        val strokeWidth = 1 // 边框宽度
        val roundRadius = 100 // 圆角半径
        val gd = GradientDrawable()
        gd.setColor(fillColor)
        gd.setCornerRadius(roundRadius.toFloat())
        gd.setStroke(strokeWidth, strokeColor)
        // Overwrites btn0's layout background; the returned drawable is ignored by the caller.
        view.background = gd
        return gd
    }

    override fun initView()
    {
    }

    override fun setRootView()
    {
        setContentView(R.layout.activity_service_searchpayrecord)
        initTitleView()
        StatusBarCompat.compat2(this)
        titleLayout.setDefault("住院费用查询")

        initBtn(findViewById<RelativeLayout>(R.id.btn0), Color.parseColor("#3cc1d2"), Color.parseColor("#3cc1d2"))

        findViewById<RelativeLayout>(R.id.btn0).setOnClickListener {
            showToast("敬请期待")
        }

    }


    override fun getData()
    {
    }

    override fun initDefaultData(intent: Intent)
    {
    }


}
