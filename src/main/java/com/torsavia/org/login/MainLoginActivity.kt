/*
 * Runs a login screen that uses a phone number and a verification code. initView wires the close,
 * login and send-code buttons and posts a measurement of the login body. getData later uses that
 * measurement to slide the top and bottom images apart from the body's centre. Sending posts the
 * phone number, and when the handler's dealMessage runs it starts a 60-second countdown that locks
 * the send button. Login checks both fields and passes them to commomUtil.loginForPhone. Both
 * buttons share lastClick, so an accepted tap on either one blocks both for three seconds.
 */
package com.torsavia.org.login

import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.torsavia.org.R
import com.torsavia.org.base.activity.BaseActivity
import com.torsavia.org.base.circle.util.CcStringUtil
import com.torsavia.org.base.circle.view.button.CcButton
import com.torsavia.org.base.http.HttpHandler
import com.torsavia.org.base.http.HttpUtils
import com.zhy.autolayout.utils.AutoUtils

class MainLoginActivity : BaseActivity(),View.OnClickListener {

    /**
     * Epoch milliseconds of the last accepted tap. Its starting value of 0 lets the first tap
     * through.
     */
    internal var lastClick=0L

    private var userLoginBtn: Button?=null// 登录按钮
    /**
     * vCenter, yTop and yBottom are filled by the Runnable posted in initView and read by the
     * animation in getData. They stay 0 until that Runnable runs.
     */
    var vCenter: Float = 0.toFloat()
    var yTop: Int = 0
    var yBottom: Int = 0

    internal var userPhone: String = ""
    internal var userPass: String = ""
    internal var defaultUserId = "637666600003"
    internal var defaultPhone= "13000000000"

    override fun initDefaultData(intent: Intent) {

    }

    override fun setRootView() {
        setContentView(R.layout.activity_main_login)
    }

    override fun initView() {
        findViewById<ImageView>(R.id.back_close).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<TextView>(R.id.agrent).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
            }
        })

        userLoginBtn = findViewById<Button>(R.id.userLoginBtn);
        userLoginBtn!!.setOnClickListener(LoginClick())
        findViewById<CcButton>(R.id.sendCode).setOnClickListener(SendClick())

        //根据登录布局的位置，计算上下两张图片动画的目标位置
        findViewById<LinearLayout>(R.id.userLoginBodyLinearLayout).post(object : Runnable {
            override fun run() {
                // Example: with top 200, bottom 800 and an inset of 40 px, yTop is 240, yBottom is
                // 760 and vCenter is 500. Note that (bottom - top) / 2 is integer division done
                // before the float add.
                yTop = findViewById<LinearLayout>(R.id.userLoginBodyLinearLayout).top + AutoUtils.getPercentHeightSize(40);
                yBottom = findViewById<LinearLayout>(R.id.userLoginBodyLinearLayout).bottom - AutoUtils.getPercentHeightSize(40);

                //计算登录布局的垂直居中位置
                vCenter = 1f * findViewById<LinearLayout>(R.id.userLoginBodyLinearLayout).top + (findViewById<LinearLayout>(R.id.userLoginBodyLinearLayout).bottom - findViewById<LinearLayout>(R.id.userLoginBodyLinearLayout).top) / 2;
            }
        });

    }

    override fun getData() {
        val handler=Handler()
        // The 600 ms delay gives the posted layout measurement time to set the target fields. If
        // they are still 0, both translations come out as 0.
        handler.postDelayed(object :Runnable{
            override fun run() {
                // With the numbers above, the up image moves by 240 - 500 = -260 px and the down
                // image by +260 px.
                val animationUp = TranslateAnimation(0f, 0f, 0f,
                        (yTop - vCenter))
                val animationDown = TranslateAnimation(0f, 0f, 0f,
                        (yBottom - vCenter))
                animationUp.duration = 1500
                // fillAfter keeps each image at its end position after the animation finishes.
                animationUp.fillAfter = true
                animationDown.duration = 1500
                animationDown.fillAfter = true

                // The downward animation starts from the upward one's onAnimationStart, so the two
                // images move together while the full background is hidden.
                animationUp.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                        // 隐藏整体背景图
                        findViewById<ImageView>(R.id.login_bg_all).visibility = View.GONE
                        // 启动向下的动画
                        findViewById<ImageView>(R.id.login_down).startAnimation(animationDown)
                    }
                    override fun onAnimationRepeat(animation: Animation?) {
                    }
                    override fun onAnimationEnd(animation: Animation?) {
                    }
                })

                findViewById<ImageView>(R.id.login_up).startAnimation(animationUp)

            }

        },600)
    }

    override fun registerReceivers() {

    }

    override fun doAction() {

    }

    override fun onClick(view: View) {
        when(view.id){

        }
    }


    inner class LoginClick:View.OnClickListener{
        override fun onClick(v: View) {
            // lastClick is updated before the fields are checked, so a tap with empty fields still
            // blocks the next three seconds.
            if (System.currentTimeMillis() - lastClick > 3000) {
                lastClick=System.currentTimeMillis()
                userPhone = findViewById<EditText>(R.id.userNames).text.toString()

               // The && stops at the first failing check, so the code field is not checked while
               // the phone field is empty.
               if( CcStringUtil.checkNotEmpty(findViewById<EditText>(R.id.userNames).text.toString(), "请输入手机号") && CcStringUtil.checkNotEmpty(findViewById<EditText>(R.id.user_val).text.toString(), "请输入验证码")){
                   userPhone = findViewById<EditText>(R.id.userNames).text.toString()
                   userPass = findViewById<EditText>(R.id.user_val).text.toString()
                   commomUtil.loginForPhone(userPhone, userPass, true)
               }

            }
        }
    }

    inner class SendClick():View.OnClickListener{
        override fun onClick(v: View) {

                // The throttle is checked before the phone field, and lastClick changes only once
                // both conditions pass.
                if (System.currentTimeMillis() - lastClick > 3000 && CcStringUtil.checkNotEmpty(findViewById<EditText>(R.id.userNames).text.toString(), "请输入手机号")) {
                    userPhone = findViewById<EditText>(R.id.userNames).text.toString()
                    lastClick = System.currentTimeMillis()
                    //获取验证码
                    HttpUtils().setUrl("http://hospital-api.example:8088/api/member/sendVerificationCode")
                            .setParams("phone", userPhone).setMode(HttpUtils.Mode.Flag)
                            .setSuccessMsg("验证码已发送,请及时填写")
                            .post(object : HttpHandler() {
                                override fun hasError() {
                                }

                                override fun hasNoData() {
                                }

                                override fun dealMessage(msg: Message) {
                                    // Counts down 60 s in 1 s ticks. hasError and hasNoData never
                                    // start the countdown.
                                    val mc = MyCount(60000, 1000)
                                    mc.start()
                                }
                            })

                }


        }

    }

    //倒计时
    inner class MyCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {
            // Restores the send button once the countdown ends.
            findViewById<CcButton>(R.id.sendCode).isClickable = true
            findViewById<CcButton>(R.id.sendCode).text = "发送验证码"
        }

        override fun onTick(millisUntilFinished: Long) {
            findViewById<CcButton>(R.id.sendCode).isClickable = false
            // Integer division truncates: 59500 ms left shows as "59s".
            findViewById<CcButton>(R.id.sendCode).text = (millisUntilFinished / 1000).toString() + "s"
        }
    }

}
