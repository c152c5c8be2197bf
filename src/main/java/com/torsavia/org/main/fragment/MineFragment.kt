/*
 * Renders the user's profile screen. firstInitViews sets up the title bar and registers the
 * fragment as click listener for the menu rows and the avatar. onResume fills in name, signature
 * and avatar from the logged-in user, and onClick sends logged-out users to login before any menu
 * row can act.
 */
package com.torsavia.org.main.fragment

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.torsavia.org.R
import com.torsavia.org.base.circle.app.CcViewInject
import com.torsavia.org.base.circle.util.CcStringUtil
import com.torsavia.org.base.circle.util.StatusBarUtil
import com.torsavia.org.base.circle.view.viewgroup.CcLinearLayout
import com.torsavia.org.base.fragment.BaseFragment
import com.torsavia.org.base.model.UserInfo
import com.torsavia.org.event.mine.MineEventActivity
import com.torsavia.org.login.MainLoginActivity
import com.torsavia.org.main.MineCodeActivity
import com.torsavia.org.message.MessageActivity
import com.torsavia.org.mine.MineInformationActivity
import com.torsavia.org.mine.MineSettingActivity

/**
 * 我的
 */

class MineFragment : BaseFragment(R.layout.activity_mine), View.OnClickListener {
    override fun DetoryViewAndThing() {}
    override fun onUserInvisible() {}
    override fun onUserVisible() {}
    override fun onFirstUserVisible() {}
    /**
     * Assigned only in onResume while logged in; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var userInfo: UserInfo

    override fun firstInitViews(view: View?) {
        initTitleView()
        titleLayout.setDefault("我的")
        // Uses a fixed background and hides the left image, and StatusBarUtil pads the title bar
        // to sit below the status bar.
        titleLayout.setBackground(R.mipmap.main_title)
        titleLayout.title_left_imageView.setVisibility(View.GONE)
        StatusBarUtil.setPaddingSmart(activity, titleLayout)
        // Every row reports to onClick, which tells them apart by comparing the clicked view with
        // the views found by id.
        this.view.findViewById<LinearLayout>(R.id.mine_hy).setOnClickListener(this)
        this.view.findViewById<LinearLayout>(R.id.mine_jf).setOnClickListener(this)
        this.view.findViewById<LinearLayout>(R.id.mine_qb).setOnClickListener(this)
        this.view.findViewById<LinearLayout>(R.id.mine_tdb).setOnClickListener(this)
        this.view.findViewById<CcLinearLayout>(R.id.mine_wuye).setOnClickListener(this)
        this.view.findViewById<CcLinearLayout>(R.id.mine_circle).setOnClickListener(this)
        this.view.findViewById<CcLinearLayout>(R.id.mine_event).setOnClickListener(this)
        this.view.findViewById<CcLinearLayout>(R.id.mine_message).setOnClickListener(this)
        this.view.findViewById<CcLinearLayout>(R.id.mine_collection).setOnClickListener(this)
        this.view.findViewById<CcLinearLayout>(R.id.mine_friend).setOnClickListener(this)
        this.view.findViewById<CcLinearLayout>(R.id.mine_tuijian).setOnClickListener(this)
        this.view.findViewById<CcLinearLayout>(R.id.mine_setting).setOnClickListener(this)
        this.view.findViewById<ImageView>(R.id.userHead).setOnClickListener(this)
    }

    /**
     * on resume 方法中
     * 对一些界面的进行设置
     */
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from login or the profile screen shows current data.
        // When logged out, the fields keep whatever they showed before.
        if (commomUtil.checkIsLogin()) {
            userInfo = commomUtil.userInfo
            view.findViewById<TextView>(R.id.userName).setText(userInfo.nickname)
            view.findViewById<TextView>(R.id.userSign).setText(userInfo.sign)
            // A missing or empty headImg falls back to the bundled default head image. Otherwise
            // the URL is loaded into the avatar.
            if (!CcStringUtil.checkNotEmpty(userInfo.headImg)) {
                view.findViewById<ImageView>(R.id.userHead).setImageResource(R.mipmap.handimage)
            } else {
                commomUtil.imageLoaderUtil.display(userInfo.headImg, view.findViewById<ImageView>(R.id.userHead))
            }
        }
    }

    override fun onClick(v: View?) {
        // The login check comes before matching the view, so a logged-out tap on any registered
        // view opens MainLoginActivity.
        if (commomUtil.checkIsLogin()) {
            if (v == view.findViewById<LinearLayout>(R.id.mine_hy)) {
                startActivity(Intent(baseContext, MineCodeActivity::class.java))
            } else if (v == view.findViewById<CcLinearLayout>(R.id.mine_wuye)) {
                // Shows a notice toast and opens no screen.
                CcViewInject.toast("功能敬请期待")

            } else if (v == view.findViewById<CcLinearLayout>(R.id.mine_event)) {

                startActivity(Intent(baseContext, MineEventActivity::class.java))
            } else if (v == view.findViewById<CcLinearLayout>(R.id.mine_message)) {
                startActivity(Intent(baseContext, MessageActivity::class.java))
            } else if (v == view.findViewById<CcLinearLayout>(R.id.mine_friend)) {
            } else if (v == view.findViewById<CcLinearLayout>(R.id.mine_tuijian)) {
                CcViewInject.toast("功能敬请期待")
            } else if (v == view.findViewById<CcLinearLayout>(R.id.mine_setting)) {//设置
                startActivity(Intent(baseContext, MineSettingActivity::class.java))
            } else if (v == view.findViewById<ImageView>(R.id.userHead)) {
                startActivity(Intent(baseContext, MineInformationActivity::class.java))
            }
        } else {
            // Starts the login screen through the fragment's context.
            val intent = Intent(context, MainLoginActivity::class.java)
            context.startActivity(intent)
        }
    }


}
