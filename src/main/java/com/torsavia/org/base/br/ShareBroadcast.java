/*
 * Handles a share broadcast that carries a share id and a target platform. It asks the server for
 * share details about either a photo wall or a post, then opens the matching share action.
 * onReceive stores the context and extras and, only when shareCode is present, messages handler.
 * handler shows a loading dialog and sends the request through baseInterface. The reply goes to
 * shareHandler, which checks rt and picks the share method from shareCode.
 */
package com.torsavia.org.base.br;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.torsavia.org.BaseInterface;
import com.torsavia.org.base.circle.app.CcHandler;
import com.torsavia.org.base.circle.model.CcShareModel;
import com.torsavia.org.base.circle.util.CcStringUtil;
import com.torsavia.org.base.circle.view.popup.PopShare;
import com.torsavia.org.base.commom.CommomUtil;

public class ShareBroadcast extends BroadcastReceiver {
    Context baseContext; // 上下文
    CommomUtil commomUtil; // 通用方法类
    BaseInterface baseInterface; // 发送请求接口

    public ShareBroadcast(int code) {
        this.code = code;
    }

    String shareId = "0"; // 分享id, 比如: 帖子id,照片墙id
    int shareCode = -1; // 分享平台:朋友圈(0),QQ空间(1),微博(2)
    /**
     * Set by the constructor after the field initializer runs; any value other than 0 or 1 leaves
     * param empty.
     */
    int code = 0; // 0 照片墙, 1 帖子

    @Override
    public void onReceive(Context context, Intent intent) {
        baseContext = context;
        commomUtil = CommomUtil.getIns(context);
        baseInterface = commomUtil.baseInterface;
        // getStringExtra returns null when the extra is absent, and that null would then be
        // inserted into the request text.
        shareId = intent.getStringExtra("shareId");
        shareCode = intent.getIntExtra("shareCode", -1);
        // -1 is the default passed to getIntExtra, so a broadcast without shareCode starts no
        // request.
        if (shareCode != -1) {
            handler.sendEmptyMessage(0);
        }
    }

    //请求获取分享model
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 调用分享接口
            dialogShare = commomUtil.showLoadDialog();
            shareHandler.setDialog(dialogShare);
            shareHandler.str1 = shareId;
            String param = "";
            switch (code) {
                case 0:
                    // shareId is placed between the tags as it is, with no escaping.
                    param = "<opType>getSharePhotoWallUrl</opType>" + "<photoWallId>" + shareId + "</photoWallId>";
                    break;
                case 1:
                    param = "<opType>sharePost</opType>" + "<postId>" + shareId + "</postId>";
                    break;
            }
            // The reply arrives in shareHandler.dealMessage, which uses the context and shareCode
            // stored by onReceive.
            baseInterface.getCcObjectInfo("", param, new CcShareModel(), shareHandler);
        }
    };
    Dialog dialogShare;
    private CcHandler shareHandler = new CcHandler() {
        @Override
        public void hasNoNet() {
        }

        @Override
        public void dealMessage(Message msg) {
            if (msg.obj != null) {
                CcShareModel shareModel = (CcShareModel) msg.obj;
                // Only an rt of "0" counts as success; any other value shows the network toast.
                if (shareModel != null && CcStringUtil.checkNotEmpty(shareModel.getRt()) && "0".equals(shareModel.getRt())) {
                    PopShare popShare = new PopShare(baseContext);
                    popShare.setShareModel(shareModel);
                    // A shareCode outside 0 to 2 builds the popup but calls no share method.
                    switch (shareCode) {
                        case 0: // 朋友圈
                            popShare.shareToWeChatCircle();
                            break;
                        case 1: // QQ空间
                            popShare.shareToQzone();
                            break;
                        case 2: // 微博
                            popShare.shareToWeibo();
                    }
                } else {
                    commomUtil.showToast("抱歉,分享信息失败,请检查您的网络设置");
                }
            } else {
                // A reply with a null obj gets a separate error toast.
                commomUtil.showToast("分享信息出错");
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

}
