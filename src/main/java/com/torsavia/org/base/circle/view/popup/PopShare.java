/*
 * Shows a full-screen share popup at the bottom of the window, with four share icons, a cancel
 * button and two optional action buttons. Every constructor runs init, which inflates the layout
 * and gives each icon an ItemClickListener holding its index. A click checks the shared
 * CcShareModel, which must be set through setShareModel, and then sends index 0 or 1 to WeChat
 * friends or moments, 2 to QQ and 3 to Weibo. WeChat sharing builds its message on a worker thread
 * and sends it through commomUtil.wxapi. QQ results come back to ShareListener as toasts.
 */
package com.torsavia.org.base.circle.view.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.torsavia.org.R;
import com.torsavia.org.base.circle.model.CcShareModel;
import com.torsavia.org.base.circle.util.CcAppUtil;
import com.torsavia.org.base.circle.util.CcImageUtil;
import com.torsavia.org.base.circle.util.CcStringUtil;
import com.torsavia.org.base.commom.CommomUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PopShare extends PopupWindow {
    View contentView;
    private Context context;
    /**
     * Replaced by a new instance on every shareToQQ or shareToQzone call.
     */
    private Tencent mTencent;
    private CommomUtil commomUtil;
    /**
     * Read by every share path; the share methods dereference it directly, so it must be set
     * before they run.
     */
    private CcShareModel shareModel;
    private Button btn_action1;
    private Button btn_action2;
    private ImageView btn_action_line1;
    private ImageView btn_action_line2;
    /**
     * Only its length bounds the listener loop, so it must keep the same length and order as
     * imagesIds.
     */
    private int[] images = {R.mipmap.share_wechat, R.mipmap.share_wechatmoments, R.mipmap.share_qq,
            R.mipmap.share_sinaweibo};
    /**
     * The index of an id here becomes the ItemClickListener position: 0 WeChat friends, 1 moments,
     * 2 QQ, 3 Weibo.
     */
    private int[] imagesIds = {R.id.share_wechat, R.id.share_wechatmoments, R.id.share_qq, R.id.share_sinaweibo};

    /**
     * All three constructors store the context, fetch CommomUtil and then call init, so commomUtil
     * is ready before initUI reads screenWidth.
     */
    public PopShare(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        commomUtil = CommomUtil.getIns(context);
        init();
    }

    public PopShare(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        commomUtil = CommomUtil.getIns(context);
        init();
    }

    public void setShareModel(CcShareModel shareModel) {
        this.shareModel = shareModel;
    }

    @SuppressWarnings("deprecation")
    public PopShare(Context context) {
        super(context);
        this.context = context;
        commomUtil = CommomUtil.getIns(context);
        init();
    }

    private void init() {
        initUI();
        this.setAnimationStyle(R.style.anim_popup_dir);
        // A non-null background with outside-touchable lets the popup close on outside touches.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
    }

    @SuppressWarnings("deprecation")
    private void initUI() {
        int screenWidth = commomUtil.screenWidth;
        this.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        contentView = View.inflate(context, R.layout.default_share_pop, null);
        // Touches that no child consumes, meaning the empty area around the panel, dismiss the
        // popup; returning false leaves the event unconsumed.
        contentView.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                PopShare.this.dismiss();
                return false;
            }
        });

        Button cancel = contentView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                PopShare.this.dismiss();
            }
        });

        // Each icon gets its own listener carrying index i, and the switch in ItemClickListener
        // depends on that index.
        for (int i = 0; i < images.length; i++) {
            ImageView imageView = contentView.findViewById(imagesIds[i]);
            imageView.setOnClickListener(new ItemClickListener(i));
        }

        this.setContentView(contentView);
    }

    public void show(View view) {
        this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 微信朋友 图文分享
     */
    public void shareToWeChat() {

        // If setWxApi returns false, nothing is sent and the popup is left as it is.
        if (!commomUtil.setWxApi(context)) {
            return;
        }

        commomUtil.setDefaultValue("wxType", "0");
        // 微信朋友
        musicChatShare(0);
    }

    /**
     * 微信朋友圈分享图文分享
     */
    public void shareToWeChatCircle() {
        if (!commomUtil.setWxApi(context)) {

            return;
        }

        commomUtil.setDefaultValue("wxType", "0");
        // 微信朋友圈
        musicChatShare(1);
    }

    /**
     * 分享至新浪微博
     */
    public void shareToWeibo() {
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, so it
            // acts as the install check and also supplies the target package name.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.sina.weibo",
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            Intent weiboIntent = new Intent(Intent.ACTION_SEND);
            weiboIntent.setType("image/*");
            // Detail and URL are joined with no separator; for example, "Look" and "x.com/a"
            // become "Lookx.com/a".
            weiboIntent.putExtra(Intent.EXTRA_TEXT, shareModel.getShareDetail() + shareModel.getUrl());
            weiboIntent.setPackage(info.packageName);
            targetedShareIntents.add(weiboIntent);
            // The only intent is removed from the list to become the chooser target, so
            // EXTRA_INITIAL_INTENTS receives an empty array.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
            if (chooserIntent != null) {
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                context.startActivity(chooserIntent);
            }

        } catch (PackageManager.NameNotFoundException e) {

            Toast.makeText(context, "抱歉，您暂无新浪微博，请下载!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    public void shareToQQ() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        // If the QQ package is not installed, only a toast is shown and no share request is made.
        if (CcAppUtil.isApkInstalled(context, "com.tencent.mobileqq")) {
            ShareListener myListener = new ShareListener();
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            // Title and summary each fall back to "分享" when the model's value is null or empty.
            params.putString("title", CcStringUtil.checkNotEmpty(shareModel.getShareTitle()) ? shareModel.getShareTitle()
                    : "分享");
            params.putString("summary", CcStringUtil.checkNotEmpty(shareModel.getShareDetail()) ? shareModel.getShareDetail()
                    : "分享");
            params.putString("targetUrl", shareModel.getUrl());
            params.putString("imageUrl", shareModel.getPicUrl());

            // The cast requires the popup to have been created with an Activity context; any other
            // Context throws ClassCastException here.
            mTencent.shareToQQ((Activity) context, params, myListener);
        } else {
            Toast.makeText(context, "抱歉，您暂无QQ，请下载!", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Unlike shareToQQ, this runs no install check and passes imageUrl as a one-element string
     * list.
     */
    public void shareToQzone() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        ShareListener myListener = new ShareListener();

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", CcStringUtil.checkNotEmpty(shareModel.getShareTitle()) ? shareModel.getShareTitle()
                : "分享");
        params.putString("summary", CcStringUtil.checkNotEmpty(shareModel.getShareDetail()) ? shareModel.getShareDetail()
                : "分享");
        params.putString("targetUrl", shareModel.getUrl());

        ArrayList<String> list = new ArrayList<String>();
        list.add(shareModel.getPicUrl());

        params.putStringArrayList("imageUrl", list);
        mTencent.shareToQQ((Activity) context, params, myListener);
    }

    /**
     * Blocks on the network for up to 10 seconds each to connect and to read, so it must not run
     * on the main thread. It returns null when the URL is malformed, the connection fails or the
     * stream does not decode.
     */
    public Bitmap returnBitMap(String url) {

        Bitmap bitmap = null;
        try {
            URL myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    /**
     * Shares the web page to WeChat on a background thread.
     *
     * @param scene 0 微信好友，1 微信朋友圈
     */
    private void musicChatShare(final int scene) {

        // Builds the message off the calling thread, since it fetches the thumbnail from picUrl,
        // and then sends it from that worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();

                webpage.webpageUrl = shareModel.getUrl();
                final WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareModel.getShareTitle();
                // For friends (scene 0) only the detail is used; for any other scene, title and
                // detail are joined by a space, for example "Sale" and "Today only" become "Sale
                // Today only".
                msg.description = (scene == 0) ? shareModel.getShareDetail() : shareModel.getShareTitle() + " "
                        + shareModel.getShareDetail();
                // The thumbnail is fetched at 80 by 80 from picUrl; an empty picUrl, or any
                // exception while fetching, falls back to the app logo.
                if (CcStringUtil.checkNotEmpty(shareModel.getPicUrl())) {
                    try {
                        msg.thumbData = CcImageUtil.bmpToByteArray(CcImageUtil.getBitmap(shareModel.getPicUrl(), 80, 80), true);
                    } catch (Exception e) {
                        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.applogo);
                        msg.thumbData = CcImageUtil.bmpToByteArray(thumb, true);
                        e.printStackTrace();
                    }
                } else {
                    Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.applogo);
                    msg.thumbData = CcImageUtil.bmpToByteArray(thumb, true);
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // Any scene other than 0 is sent to the timeline.
                req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                commomUtil.wxapi.sendReq(req);

            }
        }).start();
    }

    /**
     * Builds a transaction id from the given prefix and the current time.
     */
    private String buildTransaction(final String type) {
        // The id is the prefix followed by the current milliseconds, for example "webpage" plus
        // the digits; a null prefix gives the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + String.valueOf(System.currentTimeMillis());
    }

    /**
     * Looks up the button and its divider on every call. Unlike PopBottomMenu, color here is
     * passed to setTextColor as a color value, not a resource id, and 0 keeps the layout color.
     */
    public PopShare setFirstBtn(String title, int color, final OnClickListener onClickListener) {
        btn_action1 = contentView.findViewById(R.id.btn_action1);
        btn_action_line1 = contentView.findViewById(R.id.btn_action_line1);
        // The button and its divider line are made visible together.
        commomUtil.setVisibleViews(View.VISIBLE, new View[]{btn_action1, btn_action_line1});
        btn_action1.setText(title);
        if (color != 0) {
            btn_action1.setTextColor(color);
        }
        // The wrapper dismisses the popup first and then forwards the click; a null listener only
        // dismisses.
        btn_action1.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                PopShare.this.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });
        return this;
    }

    /**
     * Works like setFirstBtn for the second action button and its divider.
     */
    public PopShare setSecondBtn(String title, int color, final OnClickListener onClickListener) {
        btn_action2 = contentView.findViewById(R.id.btn_action2);
        btn_action_line2 = contentView.findViewById(R.id.btn_action_line2);
        commomUtil.setVisibleViews(View.VISIBLE, new View[]{btn_action2, btn_action_line2});
        btn_action2.setText(title);
        if (color != 0) {
            btn_action2.setTextColor(color);
        }
        btn_action2.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                PopShare.this.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });
        return this;
    }

    /**
     * Reports each QQ share outcome to the user as a toast: cancel, complete or error.
     */
    class ShareListener implements IUiListener {

        @Override
        public void onCancel() {

            commomUtil.showToast("分享取消");
        }

        @Override
        public void onComplete(Object response) {

            commomUtil.showToast("分享成功");
        }

        @Override
        public void onError(UiError error) {

            commomUtil.showToast("分享出错");
        }

    }

    private final class ItemClickListener implements OnClickListener {
        /**
         * The index assigned in initUI; it selects the switch case below.
         */
        int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        public void onClick(View v) {
            // Sharing goes ahead only when a model is set and its rt equals "0"; a null model or
            // any other rt takes the error toast branch.
            if (shareModel != null && CcStringUtil.checkNotEmpty(shareModel.getRt())
                    && "0".equals(shareModel.getRt())) {
                switch (position) {
                    case 0:
                        // The WeChat check is repeated here so that a failure also closes the
                        // popup, because shareToWeChat would only return.
                        if (!commomUtil.setWxApi(context)) {
                            dismiss();
                            return;
                        }
                        shareToWeChat();
                        break;
                    case 1:
                        if (!commomUtil.setWxApi(context)) {
                            dismiss();
                            return;
                        }
                        shareToWeChatCircle();
                        break;
                    case 2:
                        shareToQQ();
                        break;
                    case 3:
                        shareToWeibo();
                        break;

                    default:
                        break;
                }

                // After a share has been started, the popup is closed if it is still open.
                if (isShowing()) {
                    dismiss();
                }
            } else {
                // The toast blames the network for every failed guard, including a missing model.
                commomUtil.showToast("抱歉,分享信息失败,请检查您的网络设置");
                dismiss();
            }

        }
    }
}
