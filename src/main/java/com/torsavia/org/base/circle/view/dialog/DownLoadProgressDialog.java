/*
 * Progress dialog that neither the back key nor a touch outside can dismiss; it must be closed in
 * code.
 */
package com.torsavia.org.base.circle.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 下载进度对话框，下载过程中不能取消
 */
public class DownLoadProgressDialog extends ProgressDialog {

    public DownLoadProgressDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
