/*
 * Handler that dismisses its optional dialog on every message, then routes by msg.what. The
 * no-network and timeout codes show a toast (when isShowNoNet is true) and call hasNoNet; any
 * other code sets isSuccess and calls dealMessage. An exception from that handling also goes to
 * hasNoNet, and finalMessage runs last in every case. Extra constructor arguments are kept so
 * subclasses can read them back by index.
 */
package com.torsavia.org.base.circle.app;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.torsavia.org.R;
import com.torsavia.org.base.http.ErrorCode;

import java.util.List;

public abstract class CcHandler extends Handler {
    public boolean isSuccess = false;
    private Object[] object;
    private Dialog dialog;
    public ErrorCode errorCode;
    public String str1, str2;
    public int arg1, arg2, arg3;
    /** 是否显示网络无效状态 */
    public boolean isShowNoNet;

    public CcHandler(Dialog dialog, Object... object) {
        isSuccess = false;
        this.dialog = dialog;
        // Read once, during construction, from the overridable isShowNoNet(); a subclass override
        // runs before the subclass's own fields are initialised.
        isShowNoNet = isShowNoNet();
        // With no extra arguments object stays null, so getObject(int) needs setObject to be
        // called first.
        if (object.length > 0) {
            this.object = object;
        }
    }

    /** 当Handler执行NoNet时，是否有提示 */
    public boolean isShowNoNet() {
        return true;
    }

    public CcHandler() {
        // The null goes to the dialog parameter, leaving the varargs array empty.
        this(null);
    }

    public void setObject(Object[] object) {
        this.object = object;
    }

    /* 如果要增加可变参数，不需要addObject 直接调用setObject来设置，setObject会把参数全部重置 */
    @SuppressWarnings("unchecked")
    public <T> T getObject(int position) {
        // Indexes past the end give null, e.g. two stored arguments and position 2 returns null.
        if (position < object.length) {
            return (T) object[position];
        }
        return null;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        dismissDialog();
        try {
            // -100: 无网络，-101: 网络超时
            if (msg.what == -100) {
                if (isShowNoNet) {
                    CcViewInject.toast(R.string.fail_nonet);
                }
                hasNoNet();
            } else if (msg.what == -101) {
                if (isShowNoNet) {
                    CcViewInject.toast(R.string.fail_nonet_out);
                }
                hasNoNet();
            } else {
                // Set before dealMessage, so it stays true even if dealMessage throws and hasNoNet
                // runs.
                isSuccess = true;
                dealMessage(msg);
            }
        } catch (Exception e) {
            // Any failure in the toast or in dealMessage is reported as no network.
            hasNoNet();
        } finally {
            finalMessage(msg);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T> List<T> getList(Message msg) {
        if (msg.obj != null) {
            return (List<T>) msg.obj;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected <T> T getObject(Message msg) {
        if (msg.obj != null) {
            return (T) msg.obj;
        }
        return null;
    }

    public abstract void dealMessage(Message msg);

    public abstract void hasNoNet();

    public void finalMessage(Message msg) {

    }

}
