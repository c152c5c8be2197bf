/*
 * Shows the "mine" screen with the logged-in user's nickname, signature and round head image. Each
 * resume reloads these from commomUtil, and the screen closes if no user is logged in. Every tile
 * and the head image route their clicks to this activity's onClick. Three broadcast actions,
 * "goCircleMain", "goEventMain" and "goMain", each finish the screen.
 */
package com.torsavia.org.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavia.org.R;
import com.torsavia.org.base.activity.BaseActivity;
import com.torsavia.org.base.circle.app.CcBroadcastReceiver;
import com.torsavia.org.base.circle.util.StatusBarCompat;
import com.torsavia.org.base.circle.view.viewgroup.CcLinearLayout;
import com.torsavia.org.base.model.UserInfo;

import qqkj.qqkj_library.imageload.ImageUtil;

public class MineActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Menu tiles for messages, friends, collection and settings; each is given this activity as
     * its click listener in initView.
     */
    CcLinearLayout mine_message, mine_friend, mine_collection, mine_setting;

    CcLinearLayout mine_wuye,mine_circle,mine_event, mine_tuijian;

    /**
     * Top-row entries; like the tiles, their clicks go to onClick.
     */
    LinearLayout mine_hy,mine_jf,mine_qb,mine_tdb;

    /**
     * Replaced from commomUtil on every resume while logged in, so it reflects changes made on
     * other screens.
     */
    UserInfo userInfo;

    ImageView userHead;

    TextView userName,userSign;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine);
    }

    @Override
    public void initView() {
        // initTitleView must run before titleLayout is used on the next lines.
        initTitleView(0,null);
        titleLayout.setDefault("我的");
        // The status bar is tinted to title_bg, and the title bar gets a main_title image
        // background.
        StatusBarCompat.compatByColorId(this,R.color.title_bg);
        titleLayout.setBackground(R.mipmap.main_title);
        userName=findViewById(R.id.userName);
        userSign=findViewById(R.id.userSign);
        mine_hy=findViewById(R.id.mine_hy);
        mine_jf=findViewById(R.id.mine_jf);
        mine_qb=findViewById(R.id.mine_qb);
        mine_tdb=findViewById(R.id.mine_tdb);
        mine_hy.setOnClickListener(this);
        mine_jf.setOnClickListener(this);
        mine_qb.setOnClickListener(this);
        mine_tdb.setOnClickListener(this);

        mine_wuye = findViewById(R.id.mine_wuye);
        mine_circle=findViewById(R.id.mine_circle);
        mine_event = findViewById(R.id.mine_event);
        mine_message= findViewById(R.id.mine_message);
        mine_collection = findViewById(R.id.mine_collection);
        mine_friend = findViewById(R.id.mine_friend);
        mine_tuijian = findViewById(R.id.mine_tuijian);
        mine_setting = findViewById(R.id.mine_setting);
        mine_wuye.setOnClickListener(this);
        mine_circle.setOnClickListener(this);
        mine_event.setOnClickListener(this);
        mine_message.setOnClickListener(this);
        mine_collection.setOnClickListener(this);
        mine_friend.setOnClickListener(this);
        mine_tuijian.setOnClickListener(this);
        mine_setting.setOnClickListener(this);
        userHead=findViewById(R.id.userHead);
        userHead.setOnClickListener(this);
    }

    @Override
    public void getData() {

    }

    @Override
    public void initDefaultData(Intent intent) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, not just on creation, so edits made elsewhere show on
        // return and a logout closes this screen.
        if (commomUtil.checkIsLogin()) {
            userInfo=commomUtil.getUserInfo();
            userName.setText(userInfo.getNickname());
            userSign.setText(userInfo.getSign());
            // The head image is loaded round, with head_default as the fallback.
            ImageUtil.getIns()._load_http_image_round(userInfo.getHeadImg(),userHead,R.mipmap.head_default);
        }else{
            finish();
        }
    }
    @Override
    public void registerReceivers() {
        // The base class's receivers are registered first, then the three below are added.
        super.registerReceivers();
        // The first two actions use a plain BroadcastReceiver, while "goMain" uses
        // CcBroadcastReceiver and its onReceived callback; all three only finish this activity.
        addReceivers("goCircleMain", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        });
        addReceivers("goEventMain", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        });
        addReceivers("goMain", new CcBroadcastReceiver() {
            @Override
            public void onReceived(Context context, Intent intent, Message msg) {
                finish();
            }
        });
    }
}
