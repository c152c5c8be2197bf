package com.torsavia.org.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The host's part for broadcasts: on a phone a receiver gets the context that registered it (an activity's receiver
 * gets the activity); Robolectric hands it the sender's ContextImpl. This passes the registering activity, as a phone
 * does. robolectric.properties registers it; the test JVM sets robolectric.createActivityContexts=true, so that each
 * activity has its own context as on a phone (Robolectric otherwise shares the application's).
 */
@Implements(BroadcastReceiver.class)
public class ShadowReceiverContext extends ShadowBroadcastReceiver {

    @RealObject
    private BroadcastReceiver self;

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        // Finds this receiver among the application's registrations by identity. A receiver that
        // is not registered there keeps the context Robolectric passed.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() == self) {
                context = outer(w.getContext());
                // If the same receiver was registered twice, the first registration's context is
                // used.
                break;
            }
        }
        super.onReceive(context, intent, abort);
    }

    private static Context outer(Context registered) {
        try {
            // getDeclaredMethod searches only the registered context's own class. When that class
            // has no getOuterContext, the reflection fails and the registered context is passed on
            // unchanged.
            java.lang.reflect.Method m = registered.getClass().getDeclaredMethod("getOuterContext");
            m.setAccessible(true);
            return (Context) m.invoke(registered);
        } catch (ReflectiveOperationException e) {
            return registered;
        }
    }
}
