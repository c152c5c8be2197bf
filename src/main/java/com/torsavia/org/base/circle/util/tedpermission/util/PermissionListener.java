/*
 * Receives a granted signal, or the list of denied permission strings.
 */
package com.torsavia.org.base.circle.util.tedpermission.util;

import java.util.ArrayList;

public interface PermissionListener {
	void onPermissionGranted();
	void onPermissionDenied(ArrayList<String> deniedPermissions);
}
