/*
 * Shows one message's type name, time and content from a MessageModel passed in the launching
 * intent, and closes when a "refreshMessageActivity" broadcast arrives. initDefaultData stores the
 * model and getData reads it with !!, so getData depends on the model having been stored first.
 * When noteType is 2, a "goDetail" view is shown with a click handler that branches on linkType.
 */
package com.torsavia.org.message

import android.content.Context
import android.content.Intent
import android.os.Message
import android.view.View
import android.widget.TextView

import com.torsavia.org.R
import com.torsavia.org.base.activity.BaseActivity
import com.torsavia.org.base.circle.app.CcBroadcastReceiver
import com.torsavia.org.message.model.MessageModel

class MessageDetailActivity : BaseActivity() {
    /**
     * Null until initDefaultData reads the intent; if the extra is absent, the later !! accesses
     * throw a NullPointerException.
     */
    var messageModel: MessageModel? = null
    override fun setRootView() {
        setContentView(R.layout.activity_message_detail)
    }

    override fun initView() {
        initTitleView()
        titleLayout.setDefault("我的消息")
    }

    override fun getData() {
        findViewById<TextView>(R.id.msgTitle).text = messageModel!!.typeName
        findViewById<TextView>(R.id.regTime).text = messageModel!!.regTime
        findViewById<TextView>(R.id.msgContent).text = messageModel!!.content
        if (messageModel!!.noteType == 2){
            findViewById<TextView>(R.id.goDetail).visibility = View.VISIBLE
            findViewById<TextView>(R.id.goDetail).setOnClickListener {
                when(messageModel!!.linkType){
                    1 ->{

                    }
                }
            }
        }
    }

    override fun initDefaultData(intent: Intent) {
        // The key must match the one MessageAdapter uses when it starts this screen.
        messageModel = intent.getParcelableExtra("messageModel")
    }

    override fun registerReceivers() {
        super.registerReceivers()
        // Any broadcast under this name finishes the screen, whatever its payload.
        addReceivers("refreshMessageActivity",object : CcBroadcastReceiver() {
            override fun onReceived(context: Context, intent: Intent, msg: Message) {
                finish()
            }
        })
    }
}
