/*
 * Shows five notification switches, each backed by a string code kept in local storage under its
 * own key, and lets the user flip them. initDefaultData reads the five codes, initView draws each
 * switch from its code or writes a default when none is stored, and onBtnClick flips a code,
 * redraws its switch and saves it under the same key. A stored code of "1" is drawn with the
 * mine_close image and any other stored code with mine_open. Four switches default to "0" (open),
 * while the one saved under message_time defaults to "1" (closed).
 */
package com.torsavia.org.mine;

import android.content.Intent;
import android.view.View;

import com.torsavia.org.R;
import com.torsavia.org.base.activity.BaseActivity;
import com.torsavia.org.base.circle.util.CcStringUtil;
import com.torsavia.org.base.circle.util.StatusBarCompat;
import com.torsavia.org.base.circle.view.button.CcButton;

/**
 * 我的设置-消息设置类
 */

public class MineMessageSettingActivity extends BaseActivity {

    /**
     * One switch view per setting, each paired with the code field of the same suffix; a switch's
     * state is shown only by swapping its background image.
     */
    private CcButton notification_talk, notification_support, notification_comment, notification_system, notification_time;
    /**
     * Current codes, "0" or "1" once initialised, mirrored to storage under talk_message,
     * support_message, comment_message, system_message and message_time; they stay null until
     * initDefaultData fills them.
     */
    private String nofi_code_talk, nofi_code_support, nofi_code_comment, nofi_code_system, nofi_code_time;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_messagesetting);
        StatusBarCompat.compatByColorId(MineMessageSettingActivity.this, R.color.bg_default);
    }

    @Override
    public void initView() {
        initTitleView(0, null);
        titleLayout.setDefault("消息设置");//设置标题
        notification_talk = findViewById(R.id.notification_talk);
        notification_support = findViewById(R.id.notification_support);
        notification_comment = findViewById(R.id.notification_comment);
        notification_system = findViewById(R.id.notification_system);
        notification_time = findViewById(R.id.notification_time);

        //获取本地存储的值,初始化开关状态
        if (CcStringUtil.checkNotEmpty(nofi_code_talk)) {
            // A stored code draws the switch from its value: "1" gives mine_close, anything else
            // gives mine_open.
            notification_talk.setBackgroundResource("1".equals(nofi_code_talk) ? R.mipmap.mine_close : R.mipmap.mine_open);
        }else {
            // Nothing stored yet: pick "0", save it so the key holds a value next time, and show
            // the switch open.
            nofi_code_talk = "0";
            commomUtil.setDefaultValue("talk_message", nofi_code_talk);
            notification_talk.setBackgroundResource(R.mipmap.mine_open);
        }
        if (CcStringUtil.checkNotEmpty(nofi_code_support)) {
            notification_support.setBackgroundResource("1".equals(nofi_code_support) ? R.mipmap.mine_close : R.mipmap.mine_open);
        }else {
            nofi_code_support = "0";
            commomUtil.setDefaultValue("support_message", nofi_code_support);
            notification_support.setBackgroundResource(R.mipmap.mine_open);
        }
        if (CcStringUtil.checkNotEmpty(nofi_code_comment)) {
            notification_comment.setBackgroundResource("1".equals(nofi_code_comment) ? R.mipmap.mine_close : R.mipmap.mine_open);
        }else {
            nofi_code_comment = "0";
            commomUtil.setDefaultValue("comment_message", nofi_code_comment);
            notification_comment.setBackgroundResource(R.mipmap.mine_open);
        }
        if (CcStringUtil.checkNotEmpty(nofi_code_system)) {
            notification_system.setBackgroundResource("1".equals(nofi_code_system) ? R.mipmap.mine_close : R.mipmap.mine_open);
        }else {
            nofi_code_system = "0";
            commomUtil.setDefaultValue("system_message", nofi_code_system);
            notification_system.setBackgroundResource(R.mipmap.mine_open);
        }
        if (CcStringUtil.checkNotEmpty(nofi_code_time)) {
            notification_time.setBackgroundResource("1".equals(nofi_code_time) ? R.mipmap.mine_close : R.mipmap.mine_open);
        }else {
            // Unlike the other four, this setting starts at "1", so a first visit shows it closed
            // and saves that choice.
            nofi_code_time = "1";
            commomUtil.setDefaultValue("message_time", nofi_code_time);
            notification_time.setBackgroundResource(R.mipmap.mine_close);
        }


    }

    /**
     * 点击事件-设置消息接收提醒
     */
    public void onBtnClick(View view) {
        // Each case flips one switch: with code "0" it shows mine_close and becomes "1"; any other
        // code shows mine_open and becomes "0". The image is chosen from the old code, so
        // setBackgroundResource has to stay before the reassignment.
        switch (view.getId()) {
            case R.id.notification_talk://点击-新消息提醒
                notification_talk.setBackgroundResource("0".equals(nofi_code_talk) ? R.mipmap.mine_close : R.mipmap.mine_open);
                nofi_code_talk = "0".equals(nofi_code_talk) ? "1" : "0";
                // Saving after every flip keeps storage equal to the field, so the next visit
                // reads the same state. Example: code "0", tap, image mine_close, field "1", "1"
                // saved under talk_message.
                commomUtil.setDefaultValue("talk_message", nofi_code_talk);
                break;
            case R.id.notification_support://点击-点赞提醒
                notification_support.setBackgroundResource("0".equals(nofi_code_support) ? R.mipmap.mine_close : R.mipmap.mine_open);
                nofi_code_support = "0".equals(nofi_code_support) ? "1" : "0";
                commomUtil.setDefaultValue("support_message", nofi_code_support);
                break;
            case R.id.notification_comment://点击-评论我的提醒
                notification_comment.setBackgroundResource("0".equals(nofi_code_comment) ? R.mipmap.mine_close : R.mipmap.mine_open);
                nofi_code_comment = "0".equals(nofi_code_comment) ? "1" : "0";
                commomUtil.setDefaultValue("comment_message", nofi_code_comment);
                break;
            case R.id.notification_system://点击-系统消息提醒
                notification_system.setBackgroundResource("0".equals(nofi_code_system) ? R.mipmap.mine_close : R.mipmap.mine_open);
                nofi_code_system = "0".equals(nofi_code_system) ? "1" : "0";
                commomUtil.setDefaultValue("system_message", nofi_code_system);
                break;
            case R.id.notification_time://点击-免打扰提醒
                notification_time.setBackgroundResource("0".equals(nofi_code_time) ? R.mipmap.mine_close : R.mipmap.mine_open);
                nofi_code_time = "0".equals(nofi_code_time) ? "1" : "0";
                commomUtil.setDefaultValue("message_time", nofi_code_time);
                break;
        }
    }


    @Override
    public void registerReceivers() {

    }

    @Override
    public void initDefaultData(Intent intent) {
        // initView branches on these five values, so it depends on them being read first; if they
        // were still null there, every switch would take its default branch and overwrite the
        // stored choice.
        nofi_code_talk = commomUtil.getDefaultValue("talk_message");
        nofi_code_support = commomUtil.getDefaultValue("support_message");
        nofi_code_comment = commomUtil.getDefaultValue("comment_message");
        nofi_code_system = commomUtil.getDefaultValue("system_message");
        nofi_code_time = commomUtil.getDefaultValue("message_time");
    }

    @Override
    public void getData() {

    }


    @Override
    public void doAction() {

    }
}
