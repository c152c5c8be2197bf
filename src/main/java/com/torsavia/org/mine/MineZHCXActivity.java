/*
 * Account query screen that shows a member card header plus point and spending totals taken from
 * the user info. initDefaultData takes the cached user info, and initView binds the views and
 * fills them in one pass. When no cached info exists, the values appear only after a fetch by
 * userId succeeds. Point values are shown with the suffix 分 and money amounts with 元.
 */
package com.torsavia.org.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torsavia.org.R;
import com.torsavia.org.base.activity.BaseActivity;
import com.torsavia.org.base.circle.util.StatusBarCompat;
import com.torsavia.org.base.circle.view.imageview.CcCircleImageView;
import com.torsavia.org.base.circle.view.viewgroup.CcLinearLayout;
import com.torsavia.org.base.commom.CommomUtil;
import com.torsavia.org.base.model.UserInfo;
import com.torsavia.org.main.MineCodeActivity;

import qqkj.qqkj_library.imageload.ImageUtil;

/**
 * 我的-账户查询
 */
public class MineZHCXActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Root background view, looked up in setRootView rather than initView.
     */
    LinearLayout allbg;

    CcLinearLayout linearminebnjf;

    CcLinearLayout linearminekdjf;

    CcLinearLayout linearmineljjf;

    CcLinearLayout linearminebnxfje;

    CcLinearLayout linearmineljxfje;

    CcLinearLayout linearmineother;
    ScrollView srollView;

    /**
     * Value labels for the six rows; the first five are filled from userInfo, and textother
     * receives no text here.
     */
    TextView textbnjf, textkdjf, textljjf, textbnxfje, textljxfje, textother;
    String title = "账户查询";
    ImageView userBg;//背景
    CcCircleImageView userHead;//头像
    UserInfo userInfo;//用户信息
    TextView memberType;//卡类型
    TextView isPay;//是否在消费限额
    TextView userName, memberNumber;//卡号
    ImageView userCode;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_zhcx);
        // Looked up right after setContentView, because the views exist only once the layout is
        // inflated.
        allbg=findViewById(R.id.all_bg);
        StatusBarCompat.compatByColorId(this, R.color.bg_default);
    }

    @Override
    public void initView() {
        initTitleView(0, null);
        titleLayout.setDefault(title);
        textbnjf = findViewById(R.id.text_bnjf);
        linearminebnjf = findViewById(R.id.linear_mine_bnjf);
        textkdjf = findViewById(R.id.text_kdjf);
        linearminekdjf = findViewById(R.id.linear_mine_kdjf);
        textljjf = findViewById(R.id.text_ljjf);
        linearmineljjf = findViewById(R.id.linear_mine_ljjf);
        textbnxfje = findViewById(R.id.text_bnxfje);
        linearminebnxfje = findViewById(R.id.linear_mine_bnxfje);
        textljxfje = findViewById(R.id.text_ljxfje);
        linearmineljxfje = findViewById(R.id.linear_mine_ljxfje);
        textother = findViewById(R.id.text_other);
        linearmineother = findViewById(R.id.linear_mine_other);
        srollView = findViewById(R.id.srollView);
        userBg = findViewById(R.id.userBg);
        userHead = findViewById(R.id.userHead);
        userCode = findViewById(R.id.userCode);
        userName = findViewById(R.id.userName);
        memberType = findViewById(R.id.memberType);
        isPay = findViewById(R.id.isPay);
        memberNumber = findViewById(R.id.memberNumber);
        // Runs after every view is bound, since both branches end up writing into them.
        initByUserInfo();
    }

    /**
     * 布局点击
     */
    public void onLinearClick(View view) {
    }

    @Override
    public void onClick(View view) {

    }


    @Override
    public void initDefaultData(Intent intent) {
        //获取本地显示的用户信息
        userInfo = commomUtil.getUserInfo();
    }

    @Override
    public void getData() {

    }


    @Override
    public void registerReceivers() {

    }

    @Override
    public void doAction() {

    }

    private void initByUserInfo() {
        if (userInfo != null) {
            // Prefixing "" turns each value into text before the unit is added; for example, a
            // year point value of 120 shows as "120分".
            textbnjf.setText("" + userInfo.getYearCent() + "分");
            textkdjf.setText("" + userInfo.getValidCent() + "分");
            textljjf.setText("" + userInfo.getStageCent() + "分");
            // The two money totals, the amount for the year and the cumulative amount, get 元
            // instead of 分.
            textbnxfje.setText("" + userInfo.getUpgradeSaleMoney() + "元");
            textljxfje.setText("" + userInfo.getTotalSaleMoney() + "元");
            ImageUtil.getIns()._load_http_image_none(userInfo.getUserHead(), userHead);
            userName.setText(userInfo.getRealName());
            memberNumber.setText(userInfo.getCardCode());
            memberType.setText(userInfo.getCardTypeName());
            isPay.setText(userInfo.getConsumeState());
            // Tapping the userCode image opens MineCodeActivity.
            userCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(baseContext, MineCodeActivity.class));
                }
            });
            // The card image is loaded into the header background.
            ImageUtil.getIns()._load_http_image_none(userInfo.getCardImg(), userBg);
        } else {
            // Without cached info the screen waits for getUserInfoById; on success the result is
            // stored and this method runs again to fill every label. The failure and no-network
            // callbacks are empty, so the labels keep their layout text.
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
