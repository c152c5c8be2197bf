package com.torsavia.org.host;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The host's part for starting activities: a phone parcels the intent at startActivity, so the started screen gets
 * a copy of its extras as they were then; Robolectric hands on the caller's own objects. This passes a parcelled
 * copy, as a phone does. robolectric.properties registers it.
 */
@Implements(Instrumentation.class)
public class ShadowParcelledIntent extends ShadowInstrumentation {

    @Implementation
    @Override
    protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
            Activity target, Intent intent, int requestCode, Bundle options) {
        // Only the started activity gets the copy; the caller keeps its own intent, so extras it
        // changes afterwards never reach the new screen.
        return super.execStartActivity(who, contextThread, token, target, parcelled(intent), requestCode, options);
    }

    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // Rewinds to the start of the written data; without it, createFromParcel would read
            // from the end.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            // Runs even when writing fails, for example on an extra that cannot be parcelled, so
            // the parcel always goes back to the pool.
            parcel.recycle();
        }
    }
}
