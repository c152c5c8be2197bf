/*
 * Receives one request's result on the main thread. HttpUtils sends a Message whose what selects
 * success, no-data or error, with a Bundle carrying the result code, the server message and an
 * optional success text. handleMessage records the code, shows a toast when needed, then calls the
 * matching hook. Because finalMessage sits in a finally block, the dialog closes even if a hook
 * throws. Results are kept in per-handler fields, so getSuccess and getResCode reflect the last
 * message delivered.
 */
package com.torsavia.org.base.http;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.torsavia.org.base.activity.CirCleApplication;
import com.torsavia.org.base.model.ResultCode;

import java.util.List;

/**
 * HttpUtils 的结果回调，在主线程执行。每次请求只会走 dealMessage(成功) / hasNoData(无数据) /
 * hasError(失败) 中的一个，最后总会执行 finalMessage（关闭 setDialog 设置的对话框）。
 * 成功时 msg.obj 为解析后的对象（List 模式为 List）。
 */
public abstract class HttpHandler extends Handler {

    // msg.what：请求结果
    static final int WHAT_SUCCESS = 0;
    static final int WHAT_NO_DATA = 1;
    static final int WHAT_ERROR = 2;
    // msg.getData() 中的键
    static final String KEY_RES_CODE = "resCode";
    static final String KEY_RES_MSG = "resMsg";
    static final String KEY_SUCCESS_MSG = "successMsg";
    // 网络不通、超时
    static final int CODE_NO_NET = -100;

    private Dialog dialog;
    private boolean success = false;
    /**
     * Controls only the error toast; hasError is called whether this is true or false.
     */
    private boolean isShowError = true;
    private int arg1;
    private int resCode;

    public HttpHandler() {
        // Bound to the main looper so hooks can touch views, whichever thread created the handler.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Reset for every message so a previous success does not carry over into an error or
        // no-data result.
        success = false;
        Bundle data = msg.peekData();
        // peekData returns null when no Bundle was attached; the code then defaults to 0.
        resCode = data == null ? 0 : data.getInt(KEY_RES_CODE, 0);
        try {
            switch (msg.what) {
                case WHAT_SUCCESS:
                    success = true;
                    String successMsg = data == null ? null : data.getString(KEY_SUCCESS_MSG);
                    if (!TextUtils.isEmpty(successMsg)) {
                        toast(successMsg);
                    }
                    dealMessage(msg);
                    break;
                case WHAT_NO_DATA:
                    hasNoData();
                    break;
                // Any what other than 0 or 1 is handled as an error.
                default:
                    if (isShowError) {
                        toast(getErrorMsg(resCode, data == null ? null : data.getString(KEY_RES_MSG)));
                    }
                    hasError();
                    break;
            }
        } finally {
            finalMessage(msg);
        }
    }

    /**
     * Picks the text in this order: the fixed network message for -100, then the server's resMsg
     * if it is non-empty, then the text ResultCode gives for the code. For example, code -1 with
     * no resMsg falls through to ResultCode.
     */
    private static String getErrorMsg(int code, String resMsg) {
        if (code == CODE_NO_NET) {
            return "网络连接失败,请检查您的网络设置";
        }
        if (!TextUtils.isEmpty(resMsg)) {
            return resMsg;
        }
        return ResultCode.INSTANCE.getResultMsg(code);
    }

    private static void toast(String msg) {
        Toast.makeText(CirCleApplication.getIns(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 请求成功且有数据
     */
    public abstract void dealMessage(Message msg);

    /**
     * 请求成功但没有数据（resCode 10007，或 data 为空）
     */
    public abstract void hasNoData();

    /**
     * 请求失败（网络异常、服务器返回错误码、解析失败）
     */
    public abstract void hasError();

    /**
     * 每次请求最后都会执行，子类重写时需调用 super
     */
    public void finalMessage(Message msg) {
        // The isShowing check skips a dialog that is already closed, so a handler without a dialog
        // does nothing here.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 请求结束时关闭的对话框
     */
    public HttpHandler setDialog(Dialog dialog) {
        this.dialog = dialog;
        return this;
    }

    /**
     * 失败时是否提示错误信息，默认提示
     */
    public void setIsShowError(boolean isShowError) {
        this.isShowError = isShowError;
    }

    /**
     * 本次请求是否走了 dealMessage
     */
    public boolean getSuccess() {
        return success;
    }

    /**
     * A caller-owned int stored on the handler; nothing in this class reads it.
     */
    public int getArg1() {
        return arg1;
    }

    public void setArg1(int arg1) {
        this.arg1 = arg1;
    }

    /**
     * 本次请求的结果码：服务器的 resCode，网络异常时为 -100
     */
    public int getResCode() {
        return resCode;
    }

    /**
     * Unchecked cast: the element type is whatever the caller names, and a mismatch only shows up
     * as a ClassCastException when an element is read.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getList(Message msg) {
        if (msg.obj != null) {
            return (List<T>) msg.obj;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T> T getObject(Message msg) {
        if (msg.obj != null) {
            return (T) msg.obj;
        }
        return null;
    }
}
