/*
 * Exercises BaseActivity.checkPermission on a login screen started through AppHost. Each listener
 * callback is recorded as a string in calls, so order and count can be compared. The grant test
 * relies on host.run acting as the user's grant. The denial test feeds onRequestPermissionsResult
 * by hand with a mixed result, then idles the main looper so the message dialog appears. Only that
 * dialog's positive button delivers the denied list.
 */
package com.torsavia.org.base.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.torsavia.org.base.circle.util.tedpermission.PermissionListener;
import com.torsavia.org.host.AppHost;
import com.torsavia.org.login.MainLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** checkPermission on a screen: asks at run time; granted -> onPermissionGranted; denied -> the message, then onPermissionDenied. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * The denial test compares the dialog's message to this text exactly.
     */
    private static final String MSG = "如果您不授予相机权限,程序将无法正常为您服务";

    private final AppHost host = new AppHost();
    /**
     * JUnit creates a new instance for each test method, so this list starts empty in every test;
     * each entry is granted, or denied followed by the list's text.
     */
    private final List<String> calls = new ArrayList<>();
    private final PermissionListener listener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            calls.add("granted");
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            // Recording the list's toString, e.g. [android.permission.CALL_PHONE], lets the
            // assertion see exactly which permissions were reported.
            calls.add("denied " + deniedPermissions);
        }
    };

    private BaseActivity screen() {
        // The screen is started by explicit class name inside the app package so BaseActivity's
        // methods run on a real screen; the cast fails if the login screen stops extending
        // BaseActivity.
        return (BaseActivity) host.start(new Intent().setClassName("com.torsavia.org", MainLoginActivity.class.getName()));
    }

    @Test
    public void grantedPermissionsReachTheListener() {
        BaseActivity screen = screen();
        screen.checkPermission(listener, MSG, Manifest.permission.CAMERA);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // checkPermission returns right after asking, so nothing is reported before the request is
        // answered.
        assertTrue(calls.isEmpty());

        host.run(200); // the user grants
        assertEquals(List.of("granted"), calls);

        // already granted: no new request
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        screen.checkPermission(listener, MSG, Manifest.permission.CAMERA);
        assertEquals(asked, shadowOf(screen).getLastRequestedPermission());
        assertEquals(List.of("granted", "granted"), calls);
    }

    @Test
    public void aDenialShowsTheMessageAndReportsOnlyWhenItIsClosed() {
        BaseActivity screen = screen();
        screen.checkPermission(listener, MSG, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // CAMERA is answered granted and CALL_PHONE denied, so the denied list should hold
        // CALL_PHONE alone.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // The dialog is posted to the main looper and exists only after idling it.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(MSG, shadowOf(dialog).getMessage().toString());
        // Nothing is reported while the dialog is open; the denial reaches the listener only after
        // the positive button.
        assertTrue(calls.isEmpty());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("denied [" + Manifest.permission.CALL_PHONE + "]"), calls);
    }
}
