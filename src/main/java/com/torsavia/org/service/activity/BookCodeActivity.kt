/*
 * Shows a screen with a fixed block of rules text and two rounded, solid-colored buttons whose
 * taps only show a toast. All setup happens in setRootView. It sets the layout, initializes the
 * title bar, adjusts the status bar and gives each button a new GradientDrawable background.
 * initView, getData and initDefaultData are empty.
 */
package com.torsavia.org.service.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.torsavia.org.R
import com.torsavia.org.base.activity.BaseActivity
import com.torsavia.org.base.circle.util.StatusBarCompat

class BookCodeActivity : BaseActivity()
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
        // Replaces whatever background the layout gave the view; the drawable is also returned,
        // though the callers here ignore it.
        view.background = gd
        return gd
    }

    override fun initView()
    {
    }

    override fun setRootView()
    {
        setContentView(R.layout.activity_service_bookcode)
        initTitleView()
        StatusBarCompat.compat2(this)
        titleLayout.setDefault("预约挂号")

        // Stroke and fill use the same color, so the 1-pixel border blends into the fill and only
        // the rounded shape shows.
        initBtn(findViewById<Button>(R.id.btn1), Color.parseColor("#3cc1d2"), Color.parseColor("#3cc1d2"))
        initBtn(findViewById<Button>(R.id.btn2), Color.parseColor("#5aba9f"), Color.parseColor("#5aba9f"))
        // The rules text is set in code instead of coming from the layout.
        findViewById<TextView>(R.id.content).text = "1、预约挂号从第二天开始预约。\n2、统一用户当天预约挂号,最多预约3次;同一科室,最多1次(不包括停诊和取消预约)。\n3、预约挂号成功后,就诊日期当天0:00开始,不予取消预约。\n4、当日挂号实名制收费,仅挂号当天可以取消挂号,过期不予取消。"

        findViewById<Button>(R.id.btn1).setOnClickListener {
            showToast("敬请期待")
        }

        findViewById<Button>(R.id.btn2).setOnClickListener {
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
