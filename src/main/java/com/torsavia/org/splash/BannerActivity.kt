/*
 * Shows a banner image passed in through the launch intent and then forwards to MainActivity.
 * After a 500 ms delay it wires the exit button and starts a 3-second countdown that shows the
 * remaining whole seconds on that button. Either a button press or the countdown finishing opens
 * MainActivity and finishes this screen. finish() cancels the timer so the countdown cannot fire
 * after the screen has already left.
 */
package com.torsavia.org.splash

import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.widget.Button
import android.widget.ImageView
import com.torsavia.org.R
import com.torsavia.org.base.activity.BaseActivity
import com.torsavia.org.main.MainActivity
import com.torsavia.org.main.model.BannerModel

class BannerActivity : BaseActivity() {

    /**
     * Set by initDefaultData from the "bannerModel" extra; initView reads it with !!, so a launch
     * without that extra throws there.
     */
    var bannerModel: BannerModel? = null

    override fun setRootView() {
        setContentView(R.layout.activity_main_banner)
    }

    override fun initView() {
        imageViewUtil.display(bannerModel!!.image,findViewById<ImageView>(R.id.banner))

        Handler().postDelayed(object:Runnable{
            override fun run() {
                findViewById<Button>(R.id.exit).setOnClickListener { startActivity(Intent(this@BannerActivity, MainActivity::class.java)); finish() }
                // For MyCount(3000, 1000), init labels the button 3000/1000 = 3s, and onTick then
                // updates the label about once a second.
                mc = MyCount(3000,1000)
                mc!!.start()
            }
        },500)
    }

    /**
     * Stays null until the 500 ms delay has run, which is why finish() checks it before
     * cancelling.
     */
    var mc:MyCount? = null
    inner class MyCount(millisInFuture:Long, countDownInterval:Long): CountDownTimer(millisInFuture, countDownInterval) {
        init {
            findViewById<Button>(R.id.exit).setText("跳过" + millisInFuture/1000 + "s")
        }
        override fun onFinish() {
            var intent = Intent(this@BannerActivity, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
        override fun onTick(millisUntilFinished:Long) {
            // Integer division truncates, so 2400 ms left shows as 2s.
            findViewById<Button>(R.id.exit).setText("跳过" + millisUntilFinished/1000 + "s")
        }
    }

    override fun getData() {

    }

    override fun initDefaultData(intent: Intent) {
        bannerModel = intent.getParcelableExtra<BannerModel>("bannerModel")
    }

    override fun finish() {
        // Without this cancel, onFinish could still fire after the exit button had already
        // finished the screen and start MainActivity a second time.
        if(mc != null){
            mc!!.cancel()
        }
        super.finish()
    }

}
