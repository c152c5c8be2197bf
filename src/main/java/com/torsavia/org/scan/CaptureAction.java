/*
 * Declares what a barcode capture screen provides to a ZXing decoder: a camera manager, a crop
 * rectangle, a Handler, and a callback for the decoded Result with a Bundle.
 */
package com.torsavia.org.scan;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;

import com.google.zxing.Result;

import qqkj.qqkj_library.libzxing.camera.CameraManager;

public interface CaptureAction {
    CameraManager getCameraManager();

    Rect getCropRect();

    Handler getHandler();

    void handleDecode(Result rawResult, Bundle bundle);
}
