/*
 * Shows the signed-in user's membership card, built from the `UserInfo` that `initDefaultData`
 * takes from `commomUtil`. `initView` sets up the title bar, binds the views, and creates the
 * dialog opened by the card button. The title bar's right button opens a web page on member
 * benefits. `getData` fills the card background, barcode, QR code, avatar, grade, nickname and
 * card number from `userInfo`. Tapping either code opens it in an image viewer. `getData` reads
 * `userInfo` without a null check, so `initDefaultData` must run first.
 */
package com.torsavia.org.main;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsavia.org.R;
import com.torsavia.org.base.activity.BaseActivity;
import com.torsavia.org.base.circle.util.StatusBarCompat;
import com.torsavia.org.base.circle.view.imageview.CcCircleImageView;
import com.torsavia.org.base.circle.view.imageview.CcRoundAngleImageView;
import com.torsavia.org.base.model.UserInfo;
import com.torsavia.org.main.codedialog.Codedialog;
import com.torsavia.org.web.CcWebActivity;

import qqkj.qqkj_library.imageload.ImageUtil;

public class MineCodeActivity extends BaseActivity {
    CcRoundAngleImageView cardBg;
    CcCircleImageView userHead;
    RelativeLayout userHeadRel;
    TextView userName, userCode, userCard;
    ImageView couponImg1, couponImg2;
    UserInfo userInfo;
    RelativeLayout allbg;
    /**
     * Created once in `initView` and shown again each time the card button is tapped.
     */
    Codedialog dialogs;
    ImageView carcould_buton;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_code);
    }

    @Override
    public void initView() {
        initTitleView(0, null);
        titleLayout.setDefault("我的会员卡");
        StatusBarCompat.compatByColorId(this, R.color.title_bg);
        titleLayout.initRightButton1("会员权益", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the benefits page in the in-app web activity, passing the page title and
                // URL as extras.
                startActivity(new Intent(baseContext, CcWebActivity.class).putExtra("title", "会员权益")
                        .putExtra("url", "http://www.hospital-app.example/data/data/html/hyqy.html"));
            }
        });
        // Applied after the right button is set up, so the finished title layout is the one
        // adjusted for the status bar.
        StatusBarCompat.compatTitleNoFitsSystemWindows(this, titleLayout);
        cardBg = findViewById(R.id.cardBg);
        userHead = findViewById(R.id.userHead);
        userHeadRel = findViewById(R.id.userHeadRel);
        userName = findViewById(R.id.userName);
        userCode = findViewById(R.id.userCode);
        userCard = findViewById(R.id.userCard);
        couponImg1 = findViewById(R.id.couponImg1);
        couponImg2 = findViewById(R.id.couponImg2);
        allbg = findViewById(R.id.all_bg);
        dialogs = new Codedialog(this);
        carcould_buton = findViewById(R.id.carcould_buton);
        carcould_buton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.show();
            }
        });
    }

    @Override
    public void getData() {
        // Each image is loaded from a URL field of `userInfo`; the avatar load also gets the
        // `handimage` drawable.
        ImageUtil.getIns()._load_http_image_none(userInfo.getGradeCardImg(), cardBg);
        ImageUtil.getIns()._load_http_image_none(userInfo.getBarCode(), couponImg1);
        ImageUtil.getIns()._load_http_image_none(userInfo.getQrCode(), couponImg2);
        ImageUtil.getIns()._load_http_image_none(userInfo.getHeadImg(), userHead, R.mipmap.handimage);

        userCard.setText(userInfo.getGradeName());
        userName.setText(userInfo.getNickname());
        // The card number follows a full-width space after its label.
        userCode.setText("会员卡号　" + userInfo.getCardCode());
        couponImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a viewer on a one-element array at index 0, so only the tapped code is
                // shown; the QR listener below does the same.
                startActivity(commomUtil.goHttpImageShow(new String[]{userInfo.getBarCode()}, 0,false));
            }
        });
        couponImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(commomUtil.goHttpImageShow(new String[]{userInfo.getQrCode()}, 0,false));
            }
        });
    }

    @Override
    public void initDefaultData(Intent intent) {
        // The only place `userInfo` is assigned; every read in `getData` depends on it.
        userInfo = commomUtil.getUserInfo();
    }

    @Override
    public void doAction() {

    }

    @Override
    public void registerReceivers() {
    }
}
