// Stand-in for qqkj_library's CameraManager (in-house library, not served): only the members this app calls.
package qqkj.qqkj_library.libzxing.camera;

/**
 * The scanner's camera. The app only names the type (CaptureAction.getCameraManager()) and
 * calls none of its members.
 */
public class CameraManager {
}
