/*
 * Process-wide helper that holds app-level state and shared actions: saved preferences, the
 * logged-in user, a loading dialog, toasts, screen navigation, broadcast registration, the WX API
 * and several server calls. getIns(context) creates the single instance on first use. Each
 * non-null context then overwrites its context, screen width and image loader, so dialogs,
 * navigation and receivers use whichever context was passed last. Preferences and toasts use the
 * application object instead. The user is kept in memory and also in preferences as a Base64
 * string of Java serialization, read lazily by getUserInfo and rewritten by setUserInfo.
 */
package com.torsavia.org.base.commom;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torsavia.org.BaseInterface;
import com.torsavia.org.BaseInterfaceImpl;
import com.torsavia.org.R;
import com.torsavia.org.base.activity.CirCleApplication;
import com.torsavia.org.base.circle.util.CcImageLoaderUtil;
import com.torsavia.org.base.circle.util.CcStringUtil;
import com.torsavia.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.torsavia.org.base.circle.view.viewgroup.TitleLayout;
import com.torsavia.org.base.http.HttpHandler;
import com.torsavia.org.base.http.HttpUtils;
import com.torsavia.org.base.model.CheckMessage;
import com.torsavia.org.base.model.UserInfo;
import com.torsavia.org.main.MainNewActivity;
import com.torsavia.org.web.CcWebActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 通用方法（单例）：本地存储、登录用户、加载框、提示等。
 * getIns(context) 会记下最近一次传入的界面，加载框和广播注册都用它。
 */
public class CommomUtil {

    private static final String PREFERENCES_NAME = "torsavia";
    private static final String KEY_USER_INFO = "userInfo";
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String URL_LOGIN = "http://app-server.example:8088/api/member/loginByCode";
    private static final String URL_MEMBER_INFO = "http://app-server.example:8088/api/member/getMemberInfo";
    private static final String URL_RED_POINT = "http://app-server.example:8088/api/note/getAllRedPoint";

    /**
     * The single shared instance, created lazily in getIns(Context).
     */
    private static CommomUtil commomUtil;

    // 最近一次 getIns(context) 传入的上下文（一般是当前界面）
    private Context context;
    /**
     * In-memory cache of the logged-in user, null until getUserInfo loads it or setUserInfo sets
     * it.
     */
    private UserInfo userInfo;

    /**
     * Width in pixels of the last context's display, refreshed on each getIns(context).
     */
    public int screenWidth;
    public CcImageLoaderUtil imageLoaderUtil;
    public IWXAPI wxapi;
    public BaseInterface baseInterface = new BaseInterfaceImpl();

    private CommomUtil() {
    }

    /**
     * Uses the application object as the context only when no instance exists yet; after that it
     * returns the instance without touching its stored context.
     */
    public static CommomUtil getIns() {
        if (commomUtil == null) {
            return getIns(CirCleApplication.getIns());
        }
        return commomUtil;
    }

    /**
     * Synchronized so two threads cannot create two instances. A null context still returns the
     * instance and leaves its fields unchanged.
     */
    public static synchronized CommomUtil getIns(Context context) {
        if (commomUtil == null) {
            commomUtil = new CommomUtil();
        }
        if (context != null) {
            commomUtil.context = context;
            commomUtil.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            commomUtil.imageLoaderUtil = CcImageLoaderUtil.getIns(context);
        }
        return commomUtil;
    }

    public void showToast(String msg) {
        // Uses the application object, so toasts work whatever context is stored.
        Toast.makeText(CirCleApplication.getIns(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 在当前界面显示加载框
     */
    public Dialog showLoadDialog() {
        // Passing null makes the overload build a new dialog on each call.
        return showLoadDialog(null);
    }

    /**
     * dialog 不为空时重新显示它，否则新建一个加载框并显示
     */
    public Dialog showLoadDialog(Dialog dialog) {
        if (dialog == null) {
            // Built on the stored context, which must be a screen (set through getIns(activity))
            // for the dialog window to show.
            dialog = new Dialog(context, R.style.BaseCoreLoadDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.base_load_dialog);
            dialog.setCanceledOnTouchOutside(false);
        }
        // An already showing dialog is returned unchanged.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    private SharedPreferences getPreferences() {
        // A private preferences file on the application context, shared by every key in this
        // class.
        return CirCleApplication.getIns().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void setDefaultValue(String key, String value) {
        // commit() writes synchronously before returning, so a read right after it sees the value.
        getPreferences().edit().putString(key, value).commit();
    }

    /**
     * 没有保存过时返回 ""
     */
    public String getDefaultValue(String key) {
        return getPreferences().getString(key, "");
    }

    /**
     * 已登录：保存了用户ID和用户信息
     */
    public boolean checkIsLogin() {
        // Both conditions must hold: a non-empty saved userId, and a user that can be loaded from
        // memory or preferences.
        return CcStringUtil.checkNotEmpty(getDefaultValue("userId")) && getUserInfo() != null;
    }

    public UserInfo getUserInfo() {
        // Preferences are read only while the cache is empty; later calls return the cached
        // object.
        if (userInfo == null) {
            String saved = getDefaultValue(KEY_USER_INFO);
            if (CcStringUtil.checkNotEmpty(saved)) {
                try {
                    // Reverses setUserInfo with a Base64 decode followed by Java deserialization;
                    // any failure leaves the result null.
                    ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.DEFAULT)));
                    userInfo = (UserInfo) in.readObject();
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return userInfo;
    }

    /**
     * 保存登录用户的信息
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        // A null user, or a failure while serializing, stores the empty string, which getUserInfo
        // treats as no user.
        String saved = "";
        if (userInfo != null) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bos);
                out.writeObject(userInfo);
                out.close();
                saved = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setDefaultValue(KEY_USER_INFO, saved);
    }

    /**
     * 按字段名修改登录用户的一个字段并保存
     */
    public void setUserInfoValue(String filedName, String value) {
        UserInfo info = getUserInfo();
        if (info == null || filedName == null) {
            return;
        }
        try {
            // Looks up a field declared in UserInfo itself by its exact name, so only such fields
            // whose type accepts a String can be set. An unknown name or a wrong type throws, is
            // caught, and nothing is saved.
            Field field = UserInfo.class.getDeclaredField(filedName);
            field.setAccessible(true);
            field.set(info, value);
            // Saves the whole object again so the change survives a restart.
            setUserInfo(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机号 + 验证码登录：保存 userId、cardCode、loginType 和用户信息，isFinish 为 true 时关闭登录界面
     */
    public void loginForPhone(String phone, String code, final boolean isFinish) {
        // Captured now because another getIns call may replace the shared context before the reply
        // arrives, so finish() still targets the screen that started the login.
        final Context loginContext = context;
        Dialog dialog = showLoadDialog();
        new HttpUtils().setUrl(URL_LOGIN).setParams("phone", phone, "code", code)
                .setMode(HttpUtils.Mode.Object).setClass(UserInfo.class)
                .post(new HttpHandler() {
                    @Override
                    public void dealMessage(Message msg) {
                        // The id and card code are also saved on their own, because checkIsLogin
                        // reads userId and getAllRedPoint sends cardCode.
                        UserInfo info = getObject(msg);
                        setDefaultValue("userId", info.getId());
                        setDefaultValue("cardCode", info.getCardCode());
                        setDefaultValue("loginType", "1");
                        setUserInfo(info);
                        showToast("登录成功");
                        if (isFinish && loginContext instanceof Activity) {
                            ((Activity) loginContext).finish();
                        }
                    }

                    @Override
                    public void hasNoData() {
                        showToast("登录失败,请稍后重试");
                    }

                    @Override
                    public void hasError() {
                    }
                }.setDialog(dialog));
    }

    /**
     * 按会员ID查询用户信息，isSave 为 true 时保存为登录用户的信息
     */
    public void getUserInfoById(String userId, final OnFinishGetUserInfo onFinishGetUserInfo, final boolean isSave) {
        // Queries with pType 1 and the id as pValue; the reply is parsed as a list and only its
        // first entry is used.
        new HttpUtils().setUrl(URL_MEMBER_INFO).setParams("pType", 1, "pValue", userId)
                .setMode(HttpUtils.Mode.List).setClass(UserInfo.class)
                .post(new HttpHandler() {
                    @Override
                    public void dealMessage(Message msg) {
                        List<UserInfo> list = getList(msg);
                        UserInfo info = list.get(0);
                        if (isSave) {
                            setUserInfo(info);
                        }
                        onFinishGetUserInfo.getSuccess(info);
                    }

                    @Override
                    public void hasNoData() {
                        onFinishGetUserInfo.getFail(getResCode());
                    }

                    @Override
                    public void hasError() {
                        // A code of -100 is reported to the callback through getNoNet, and every
                        // other error code goes to getFail.
                        if (getResCode() == -100) {
                            onFinishGetUserInfo.getNoNet();
                        } else {
                            onFinishGetUserInfo.getFail(getResCode());
                        }
                    }
                });
    }

    /**
     * Results of getUserInfoById: success with the first returned user, failure with the response
     * code, or no network.
     */
    public interface OnFinishGetUserInfo {
        void getSuccess(UserInfo userInfo);

        void getFail(int code);

        void getNoNet();
    }

    /**
     * 进入首页并关闭当前界面
     */
    public void goMainUI() {
        // Uses the last stored context. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity, and only an Activity is finished afterwards.
        Intent intent = new Intent(context, MainNewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * 全屏查看网络图片：打开 urls[index]
     */
    public Intent goHttpImageShow(String[] urls, int index, boolean isLocal) {
        // Opens the chosen image URL in the web screen; an index outside urls throws
        // ArrayIndexOutOfBoundsException.
        return new Intent(context, CcWebActivity.class).putExtra("title", "查看图片").putExtra("url", urls[index]);
    }

    /**
     * 在当前界面上注册广播，由界面自己注销
     */
    public void registerReceiver(BroadcastReceiver receiver, String action) {
        // Registered on the stored context, so the caller must unregister on that same context,
        // usually the current screen.
        context.registerReceiver(receiver, new IntentFilter(action));
    }

    /**
     * 下拉刷新头/加载尾的主题色
     */
    public void setRefreshColor(Context context, RefreshLayout refreshLayout) {
        refreshLayout.setPrimaryColorsId(R.color.base_refresh_primary, android.R.color.white);
    }

    /**
     * 列表刷新控件的提示文字（当前控件没有可设置的文字，保持默认）
     */
    public void initIndicatorPullToRefresh(PullToRefreshBase pullToRefresh) {
    }

    public void setVisibleViews(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * view 本身或其中的第一个标题栏，没有时返回 null
     */
    public TitleLayout findTitleLayout(View view) {
        // Depth-first: the view itself, then each child subtree in order, so the first TitleLayout
        // in layout order is returned.
        if (view instanceof TitleLayout) {
            return (TitleLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TitleLayout title = findTitleLayout(group.getChildAt(i));
                if (title != null) {
                    return title;
                }
            }
        }
        return null;
    }

    /**
     * 初始化微信接口，未安装微信时提示并返回 false
     */
    public boolean setWxApi(Context context) {
        // Created once and reused, so contexts passed in later calls are ignored here.
        if (wxapi == null) {
            wxapi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        }
        // Checked on every call, so an install made later is detected the next time.
        if (!wxapi.isWXAppInstalled()) {
            showToast("您还未安装微信客户端");
            return false;
        }
        // Registration is repeated on each successful call.
        wxapi.registerApp(WX_APP_ID);
        return true;
    }

    /**
     * 获取各类消息的红点标记
     */
    public void getAllRedPoint(final OnRedPointCallBack onRedPointCallBack) {
        HttpHandler handler = new HttpHandler() {
            @Override
            public void dealMessage(Message msg) {
                // The reply is parsed as one CheckMessage and passed directly to the callback.
                CheckMessage checkMessage = getObject(msg);
                onRedPointCallBack.onResult(checkMessage);
            }

            @Override
            public void hasNoData() {
                // No-data and error both report an empty message, so callers cannot tell the two
                // apart.
                onRedPointCallBack.onFail("");
            }

            @Override
            public void hasError() {
                onRedPointCallBack.onFail("");
            }
        };
        // 红点是后台刷新，失败时不提示
        handler.setIsShowError(false);
        // Sends the cardCode saved at login; if none is saved, the empty string is sent.
        new HttpUtils().setUrl(URL_RED_POINT).setParams("cardCode", getDefaultValue("cardCode"))
                .setMode(HttpUtils.Mode.Object).setClass(CheckMessage.class).post(handler);
    }

    public interface OnRedPointCallBack {
        void onResult(CheckMessage checkMessage);

        void onFail(String msg);
    }
}
