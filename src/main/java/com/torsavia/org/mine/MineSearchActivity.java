/*
 * Shows the member card summary (photo, name, card number, card type, consumption state and
 * remaining points) and lets the user pick a month to open a detail page for it. initDefaultData
 * takes the cached user info and the page title from the intent, and initView binds the views,
 * sets the month label to the current year-month and fills the card. Tapping the month row opens a
 * month wheel dialog; choosing a month updates the label and starts WebActivity with the title and
 * url plus that month. When no cached user info exists, the card is filled only after a fetch by
 * userId succeeds.
 */
package com.torsavia.org.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavia.org.R;
import com.torsavia.org.base.activity.BaseActivity;
import com.torsavia.org.base.circle.util.StatusBarCompat;
import com.torsavia.org.base.circle.view.dialog.WheelDialog;
import com.torsavia.org.base.circle.view.imageview.CcCircleImageView;
import com.torsavia.org.base.circle.view.viewgroup.CcLinearLayout;
import com.torsavia.org.base.commom.CommomUtil;
import com.torsavia.org.base.model.UserInfo;
import com.torsavia.org.main.MineCodeActivity;
import com.torsavia.org.web.WebActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import qqkj.qqkj_library.imageload.ImageUtil;

/**
 * 查询明细
 */
public class MineSearchActivity extends BaseActivity implements View.OnClickListener{

    ImageView userBg;//背景
    TextView searchtime;//查询的时间
    ImageView leftminezh;
    ImageView rightminezh;
    TextView validCent;//剩余积分
    CcCircleImageView userHead;//头像
    TextView userName;//姓名
    UserInfo userInfo;//用户信息
    TextView memberType;//卡类型
    TextView isPay;//是否在消费限额
    TextView memberNumber;//卡号
    /**
     * Selected month in yyyy-MM form; it is both shown in searchtime and appended to url for the
     * detail page.
     */
    String times = "";
    ImageView userCode;
    CcLinearLayout linearminezh;//查询的时间

    int type = 1;
    String url = "";
    /**
     * Created on the first tap and reused afterwards, so its title, minimum year and callback are
     * set only once.
     */
    WheelDialog wheelDialog = null;
    String title="";
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_search);
        StatusBarCompat.compatByColorId(this, R.color.bg_default);
    }

    @Override
    public void initView() {
        initTitleView(0, null);
        titleLayout.setDefault(title);
        leftminezh = findViewById(R.id.left_mine_zh);
        searchtime = findViewById(R.id.search_time);
        rightminezh = findViewById(R.id.right_mine_zh);
        linearminezh = findViewById(R.id.linear_mine_zh);
        validCent = findViewById(R.id.validCent);
        userBg = findViewById(R.id.userBg);
        userHead = findViewById(R.id.userHead);
        userCode = findViewById(R.id.userCode);
        userName = findViewById(R.id.userName);
        memberType = findViewById(R.id.memberType);
        isPay = findViewById(R.id.isPay);
        memberNumber = findViewById(R.id.memberNumber);
        //设置监听
        linearminezh.setOnClickListener(this);
        //设置时间
        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM");
        // Starts the label at the current month, which is also the month handed to the wheel on
        // the first tap.
        times = sdf.format(new Date());
        searchtime.setText(times);
        initByUserInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_mine_zh:
                if (wheelDialog == null) {
                    // The callback replaces times before building the intent, so the label and the
                    // opened page both use the month just chosen.
                    wheelDialog = WheelDialog.getIns(baseContext).initDefaultValueByMinYear(2016).setDialogTitle("选择要查询的月份").setOnChooseCallBack(new WheelDialog.OnChooseCallBack() {
                        @Override
                        public void onResult(String result) {
                            times = result;
                            searchtime.setText(times);
                            Intent intent = new Intent(baseContext, WebActivity.class);
                            intent.putExtra("title", title);
                            intent.putExtra("url", url + "" + times);
                            startActivity(intent);
                        }
                    });
                }
                // Passing times on every tap seeds the wheel with the most recently chosen month
                // before it is shown.
                wheelDialog.setDateWheel2(times).show();
                break;
        }
    }

    @Override
    public void registerReceivers() {
    }

    @Override
    public void initDefaultData(Intent intent) {
        //获取本地显示的用户信息
        userInfo = commomUtil.getUserInfo();
        // title is used later by initView and by the month callback; getStringExtra gives null
        // when the extra is missing.
        title = intent.getStringExtra("title");
        type = intent.getIntExtra("type", 1);
        switch (type) {

        }
    }

    @Override
    public void getData() {

    }

    @Override
    public void doAction() {

    }

    private void initByUserInfo() {
        // Cached info fills the card at once, and the userCode image is wired to open
        // MineCodeActivity.
        if (userInfo != null) {
            ImageUtil.getIns()._load_http_image_none(userInfo.getUserHead(),userHead);
            userName.setText(userInfo.getRealName());
            memberNumber.setText(userInfo.getCardCode());
            memberType.setText(userInfo.getCardTypeName());
            isPay.setText(userInfo.getConsumeState());
            validCent.setText(userInfo.getValidCent());
            userCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(baseContext, MineCodeActivity.class));
                }
            });
            ImageUtil.getIns()._load_http_image_none(userInfo.getCardImg(), userBg);
        } else {
            // Without cached info the card waits for getUserInfoById; on success the result is
            // stored and this method runs again to fill the card with it. The failure and
            // no-network callbacks do nothing, so the card stays empty in those cases.
            commomUtil.getUserInfoById(userId, new CommomUtil.OnFinishGetUserInfo() {
                @Override
                public void getSuccess(UserInfo userInfos) {
                    userInfo = userInfos;
                    initByUserInfo();
                }

                @Override
                public void getFail(int errorCode) {

                }

                @Override
                public void getNoNet() {

                }
            }, true);
        }
    }
}
