/*
 * Shows the member's profile and card details and lets the user replace the avatar. The data comes
 * from the cached UserInfo, or is fetched by userId when none is cached. Tapping the avatar opens
 * a photo picker that answers with a "refreshUserHead" broadcast. The receiver hands the picked
 * path to handlerHead, which writes a resized, rotated copy to a temporary file, uploads it, and
 * passes the first returned value to uploadUserInfo. uploadUserHeadHandler decodes that request's
 * reply and on success updates the cache, the avatar view and other screens.
 */
package com.torsavia.org.mine;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavia.org.R;
import com.torsavia.org.base.activity.BaseActivity;
import com.torsavia.org.base.circle.app.CcBroadcastReceiver;
import com.torsavia.org.base.circle.app.CcHandler;
import com.torsavia.org.base.circle.util.CcFileUtil;
import com.torsavia.org.base.circle.util.CcImageUtil;
import com.torsavia.org.base.circle.util.CcStringUtil;
import com.torsavia.org.base.circle.util.StatusBarCompat;
import com.torsavia.org.base.circle.view.imageview.CcCircleImageView;
import com.torsavia.org.base.circle.view.popup.PopBottomMenu;
import com.torsavia.org.base.circle.view.viewgroup.CcLinearLayout;
import com.torsavia.org.base.commom.CommomUtil;
import com.torsavia.org.base.model.UploadResultModel;
import com.torsavia.org.base.model.UserInfo;
import com.torsavia.org.base.util.UploadFileUtil;
import com.torsavia.org.imageutil.popup.PopBottomMenuMode;
import com.torsavia.org.imageutil.popup.PopBottomPhoto;
import com.torsavia.org.main.MineCodeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 会员信息更改
 */
public class MineInfoEditActivity extends BaseActivity implements View.OnClickListener {
    CcLinearLayout linearminejtdz, linearmineyx, linearminesfzh, linearminezsxm, linearminenc;
    ImageView leftminezh, rightminenc, leftminejtdz, rightminejtdz, leftmineyx, rightmineyx, leftminesfzh, rightminesfzh;
    ImageView leftminezsxm, rightminezsxm;
    TextView userjtdz, useryx, usersfzh, userzsxm, usernc;
    /**
     * A shared upload helper, whose process listener is set again on each avatar upload.
     */
    UploadFileUtil uploadFileUtil = UploadFileUtil.getInstance();

    CcCircleImageView userHead;
    ImageView userBg,userCode;
    LinearLayout allbg;
    /**
     * dgHead covers image preparation and the file upload, and dialogUpload covers the later
     * profile update request.
     */
    Dialog dgHead, dialogUpload;
    TextView isPay,  memberType, memberNumber,userName;
    PopBottomMenu popBottomHead;
    UserInfo userInfo;

    String title = "会员信息更改";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_edit);
        allbg = findViewById(R.id.all_bg);
        StatusBarCompat.compatByColorId(this, R.color.bg_default);
    }

    @Override
    public void initView() {
        initTitleView(0, null);
        titleLayout.setDefault(title);

        leftminezh = findViewById(R.id.left_mine_zh);

        leftminejtdz = findViewById(R.id.left_mine_jtdz);
        userjtdz = findViewById(R.id.user_jtdz);
        rightminejtdz = findViewById(R.id.right_mine_jtdz);
        linearminejtdz = findViewById(R.id.linear_mine_jtdz);

        leftmineyx = findViewById(R.id.left_mine_yx);
        useryx = findViewById(R.id.user_yx);
        rightmineyx = findViewById(R.id.right_mine_yx);
        linearmineyx = findViewById(R.id.linear_mine_yx);

        leftminesfzh = findViewById(R.id.left_mine_sfzh);
        usersfzh = findViewById(R.id.user_sfzh);
        rightminesfzh = findViewById(R.id.right_mine_sfzh);
        linearminesfzh = findViewById(R.id.linear_mine_sfzh);

        leftminezsxm = findViewById(R.id.left_mine_zsxm);
        userzsxm = findViewById(R.id.user_zsxm);
        rightminezsxm = findViewById(R.id.right_mine_zsxm);
        linearminezsxm = findViewById(R.id.linear_mine_zsxm);

        leftminezh = findViewById(R.id.left_mine_zh);
        usernc = findViewById(R.id.user_nc);
        rightminenc = findViewById(R.id.right_mine_nc);
        linearminenc = findViewById(R.id.linear_mine_nc);
        userBg = findViewById(R.id.userBg);
        userHead = findViewById(R.id.userHead);
        userCode = findViewById(R.id.userCode);
        userName = findViewById(R.id.userName);
        memberType = findViewById(R.id.memberType);
        isPay = findViewById(R.id.isPay);
        memberNumber = findViewById(R.id.memberNumber);

        userHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editUserHead();
            }
        });

        // Called last so that every view looked up above exists before it is filled.
        initByUserInfo();
    }

    public void onLinearClick(View v) {

    }

    private void editUserHead() {
        // The picker is built once and reused. Its return action must match the one registered in
        // registerReceivers, or the picked photo never reaches this page.
        if (popBottomHead == null) {
            popBottomHead = new PopBottomPhoto(baseContext, PopBottomMenuMode.PHOTO_MODEL_1).setReturn("refreshUserHead")
                    .setTitle("选择头像2", 0, 0);

        }

        popBottomHead.show(titleLayout);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void getData() {

    }

    @Override
    public void initDefaultData(Intent intent) {
        userInfo = commomUtil.getUserInfo();

    }

    @Override
    public void registerReceivers() {
        // Ties the picker's return action to the avatar flow; this receiver is what starts the
        // upload.
        addReceivers("refreshUserHead", broadcastReceiverHead);
    }

    @Override
    public void doAction() {

    }


    private void initByUserInfo() {
        // With no cached user, the profile is fetched and this method runs again from the success
        // callback. Failure or no network leaves the views empty.
        if (userInfo != null) {
            userjtdz.setText(userInfo.getAddress());
            useryx.setText(userInfo.getEmail());
            usersfzh.setText(userInfo.getIdCardNumber());
            userzsxm.setText(userInfo.getRealName());
            usernc.setText(userInfo.getUserName());
            commomUtil.imageLoaderUtil.display(userInfo.getUserHead(), userHead);
            userName.setText(userInfo.getRealName());
            memberNumber.setText(userInfo.getCardCode()) ;
            memberType.setText(userInfo.getCardTypeName()) ;
            isPay.setText(userInfo.getConsumeState() );
            userCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(baseContext,MineCodeActivity.class));

                }
            });
            commomUtil.imageLoaderUtil.display(userInfo.getCardImg(), userBg);

        } else {
            commomUtil.getUserInfoById(userId, new CommomUtil.OnFinishGetUserInfo() {
                @Override
                public void getSuccess(UserInfo userInfo) {
                    MineInfoEditActivity.this.userInfo = userInfo;
                    initByUserInfo();
                }

                @Override
                public void getFail(int code) {
                }

                @Override
                public void getNoNet() {
                }
            }, true);
        }
    }



    BroadcastReceiver broadcastReceiverHead = new CcBroadcastReceiver() {
        @Override
        public void onReceived(Context context, Intent intent, Message msg) {
            // The picked file path rides in the message so the image work moves to handlerHead
            // rather than running inside the receiver.
            msg.obj = intent.getStringExtra("picPath");
            handlerHead.sendMessage(msg);
        }
    };
    List<String> listHead = new ArrayList<>();
    /**
     * Created with the activity, so this Handler runs on the main thread's looper, where the
     * dialogs and toasts it triggers are shown.
     */
    Handler handlerHead = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The list is a field reused across picks, so it is cleared first and only the newest
            // photo is uploaded.
            listHead.clear();
            String path = msg.obj.toString();
            dgHead = commomUtil.showLoadDialog();
            try {
                // A fresh timestamp name keeps successive picks from overwriting each other in the
                // temporary directory.
                String targetPath = CcFileUtil.fileTemporaryDir + File.separator + System.currentTimeMillis() + ".jpg";
                // Writes a copy of the picked file into targetPath, using the 480 and 800 bounds
                // and the rotation read from the source; that copy, not the original, is what gets
                // uploaded.
                CcImageUtil.revitionImageSize(path, targetPath, 480, 800, CcImageUtil.readPictureDegree(path));
                listHead.add(targetPath);
                uploadFileUtil.uploadFileByPath(listHead, "http://upload.service.example:8080/files/image/uploadImgs", new String[]{"image0"}, true);
                uploadFileUtil.setOnUploadProcessListener(new UploadFileUtil.OnUploadProcessListener() {
                    @Override
                    public void onUploadSuccess(String interfaceName, UploadResultModel resultModel) {
                        // Only the first returned value is used, since the list holds one file,
                        // and it becomes the avatar value sent in the profile update.
                        uploadUserInfo(UPLOAD_USER_HEAD, resultModel.data.get(0));
                    }

                    @Override
                    public void onUploadFail(String interfaceName) {
                    }

                    @Override
                    public void onUploadNoFile(String interfaceName) {
                    }

                    @Override
                    public void onUploadFinally() {
                        // Runs after either outcome: it closes the dialog and deletes the
                        // temporary directory, including the resized copy.
                        dgHead.dismiss();
                        CcFileUtil.deleteFile(new File(CcFileUtil.fileTemporaryDir));
                    }
                });
            } catch (Exception e) {
                // If resizing or starting the upload throws, the loading dialog opened above is
                // closed here.
                dgHead.dismiss();
                e.printStackTrace();
                e.printStackTrace();
            }

        }
    };
    private static final int UPLOAD_USER_HEAD = 0;

    CcHandler uploadUserHeadHandler = new CcHandler() {
        @Override
        public void hasNoNet() {
        }

        @Override
        public void dealMessage(Message msg) {
            UploadResultModel resultModel = (UploadResultModel) msg.obj;
            if (resultModel != null) {
                // The first data item is a status code, with 1 given to toInt as the fallback.
                // Unparseable text therefore shows the failure message, and codes outside 0 to 3
                // show nothing.
                switch (CcStringUtil.toInt(resultModel.data.get(0), 1)) {
                    case 0:
                        showToast("上传头像成功!");
                        // getObject(0) returns the value stored by setObject in uploadUserInfo, so
                        // the cache and the view use the same avatar value that was sent to the
                        // server.
                        commomUtil.setUserInfoValue("userHead", (String) getObject(0));
                        imageViewUtil.display((String) getObject(0), userHead);
                        sendBroadcast(new Intent("refreshUserInfo"));
                        break;
                    case 1:
                        showToast("上传头像失败!");
                        break;
                    case 2:
                        showToast("未获取到用户信息");
                        break;
                    case 3:
                        showToast("服务器异常");
                        break;
                }
            } else {
                showToast("上传头像失败!");
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10 triggers the reload: the cache is read again, the views are refilled
        // and a refreshUserInfo broadcast goes out.
        if (resultCode == 10) {
            userInfo = commomUtil.getUserInfo();
            initByUserInfo();
            sendBroadcast(new Intent("refreshUserInfo"));
        }

    }

    /**
     * The handler receives the dialog and the value before the request goes out, so dealMessage
     * can read the value back with getObject(0).
     */
    private void uploadUserInfo(int type, String value) {
        dialogUpload = commomUtil.showLoadDialog();
        String param = null;
        switch (type) {
            case UPLOAD_USER_HEAD:
                uploadUserHeadHandler.setDialog(dialogUpload);
                uploadUserHeadHandler.setObject(new Object[]{value});
                // The value is inserted into the userHead element without escaping.
                param = "<opType>updateUserHead</opType>" +
                        "<userId>" + userId + "</userId>" +
                        "<userHead>" + value + "</userHead>";
                baseInterface.getCcObjectInfo("", param, new UploadResultModel(), uploadUserHeadHandler);
                break;
        }
    }



}
