/*
 * Base receiver that hands each broadcast to onReceived with a fresh pooled Message. If the
 * receiving context is a finishing Activity, it unregisters itself instead, ignoring any failure,
 * and drops the broadcast.
 */
package com.torsavia.org.base.circle.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

public abstract class CcBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The cast requires the receiver to be registered on an Activity context.
        if (((Activity) context).isFinishing()) {
            try {
                context.unregisterReceiver(this);
            } catch (Exception e) {
            }
        } else {
            Message msg = Message.obtain();
            onReceived(context, intent, msg);
        }
    }

    public abstract void onReceived(Context context, Intent intent, Message msg);

}
