/*
 * Runs an image pick flow with no UI of its own. initDefaultData reads the request from the
 * launching intent and at once starts either a gallery chooser (request 0) or, once camera and
 * storage permissions are granted, the camera (request 1). When cropping is requested, the chosen
 * image goes on to the system crop action (request 100). onActivityResult can end a path by
 * broadcasting an intent whose action is returnName, with the file path in picPath for single
 * images, and then finishing; a cancelled step finishes without a broadcast. path holds the source
 * image and picPath the crop output across these callbacks.
 */
package com.torsavia.org.imageutil.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;

import com.torsavia.org.base.activity.BaseActivity;
import com.torsavia.org.base.circle.util.CcFileUtil;
import com.torsavia.org.base.circle.util.CcMathUtil;
import com.torsavia.org.base.circle.util.tedpermission.PermissionListener;
import com.torsavia.org.imageutil.activity.choose.ImageMoreChooseActivity;
import com.torsavia.org.imageutil.activity.choose.ImageSingleChooseActivity;
import com.torsavia.org.imageutil.popup.PopBottomMenuMode;
import com.torsavia.org.imageutil.utils.ImageMoreValue;
import com.torsavia.org.imageutil.utils.ImageSingleValue;

import java.io.File;
import java.util.ArrayList;

public class ImagePopActivity extends BaseActivity {

	boolean isMore;
	boolean isCut;
	boolean isEdit = false;
	String returnName;
	String picPath = "";
	int max = 9;
	int picType;
	final static int RESULT_REQUEST_CODE = 100;
	private String path = "";
	/**
	 * Aspect pair from CcMathUtil.getMinScale(w, h), read as aspectX and aspectY by
	 * startPhotoZoom. It is filled only when isCut is set, and startPhotoZoom is called only on
	 * isCut branches.
	 */
	int[] WHResult;

	PermissionListener permissionlistenerPhoto;

	int w;
	int h;

	@Override
	public void setRootView() {

	}

	@Override
	public void initView() {

	}

	@Override
	public void initDefaultData(Intent intent) {
		picType = intent.getIntExtra("picType", PopBottomMenuMode.PIC_PHOTO);
		isMore = intent.getBooleanExtra("isMore", false);
		isCut = intent.getBooleanExtra("isCut", false);
		returnName = intent.getStringExtra("returnName");

		if (isMore) {
			max = intent.getIntExtra("max", 9);
		}
		if (isCut) {
			w = intent.getIntExtra("w", PopBottomMenuMode.DEFAUTL_CUT_W);
			h = intent.getIntExtra("h", PopBottomMenuMode.DEFAUTL_CUT_H);
			WHResult = CcMathUtil.getMinScale(w, h);
		}
		// The listener must exist before initByPicType, because the camera branch passes it
		// straight to checkPermission.
		initPerListener();
		initByPicType();
	}

	public void initPerListener() {
		permissionlistenerPhoto = new PermissionListener() {
			@Override
			public void onPermissionGranted() {
				getPhoto();
			}

			@Override
			public void onPermissionDenied(ArrayList<String> deniedPermissions) {
				// A denial re-runs the same permission check rather than finishing the activity.
				checkPhotoPermission();
			}
		};
	}

	@Override
	public void doAction() {
	}

	@Override
	public void registerReceivers() {

	}

	private void initByPicType() {
		switch (picType) {
		case PopBottomMenuMode.PIC_PHOTO:
			if (isMore) {
				if (!isEdit) {
					// The chooser limit is set in the shared ImageMoreValue holder before the
					// chooser starts.
					ImageMoreValue.initChoose(max);
					Intent intent = new Intent(this, ImageMoreChooseActivity.class);
					startActivityForResult(intent, 0);
				}
			} else {
				Intent intent = new Intent(this, ImageSingleChooseActivity.class);
				startActivityForResult(intent, 0);
			}
			break;
		case PopBottomMenuMode.PIC_CAMERA:
			checkPhotoPermission();
			break;
		// Any other picType launches nothing, and the activity stays open.
		default:
			break;
		}
	}

	protected void checkPhotoPermission() {
		checkPermission(permissionlistenerPhoto, "拍照功能需要您打开拍照相关权限,否则将无法正常使用该功能\n\n请前往 [设置] > [权限] 打开相关的权限", Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	public void getPhoto() {
		// 判断是否挂载了SD卡
		String sdStatus = Environment.getExternalStorageState();
		// Without mounted external storage nothing is launched, and the activity is left open.
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			File dirr = new File(CcFileUtil.getImageDownloadDir(this));
			if (!dirr.exists()) {
				dirr.mkdir();
			}
			// The capture file is named by the current time in milliseconds, and its path is kept
			// in path for onActivityResult.
			File file = new File(dirr, "" + System.currentTimeMillis() + ".jpg");
			path = file.getPath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// From Android N a file URI cannot be handed to another app, so the file is shared
			// through the FileProvider with a read grant. Older versions get the plain file URI.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Uri imageUri = FileProvider.getUriForFile(baseContext, "com.torsavia.org.provider", file);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			} else {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			}
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, from any request, just finishes.
		if (resultCode == RESULT_OK) {
			Intent intent;
			switch (requestCode) {
			case 0:
				if (!isMore) {
					// The single chooser leaves its pick in ImageSingleValue.selectPath, which is
					// copied before refresh is called on the holder.
					path = ImageSingleValue.selectPath;
					ImageSingleValue.refresh();
					if (isCut) {
						startPhotoZoom(getImageContentUri(new File(path)));
					} else {
						intent = new Intent(returnName);
						intent.putExtra("picPath", path);
						sendBroadcast(intent);
						finish();
					}
				} else {
					if (!isEdit) {
						// In multi mode the broadcast carries no extras.
						intent = new Intent(returnName);
						sendBroadcast(intent);
						finish();
					}
				}
				break;
			case 1:
				// The media scanner broadcast lets the gallery index the new photo.
				intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = getImageContentUri(new File(path));
				intent.setData(uri);
				sendBroadcast(intent);
				if (!isMore) {
					if (isCut) {
						startPhotoZoom(getImageContentUri(new File(path)));
					} else {
						intent = new Intent(returnName);
						intent.putExtra("picPath", path);
						sendBroadcast(intent);
						finish();
					}
				} else {
					if (!isEdit) {
						// A camera shot in multi mode is appended to ImageMoreValue.selectPath
						// before the broadcast.
						ImageMoreValue.selectPath.add(path);
						intent = new Intent(returnName);
						sendBroadcast(intent);
						finish();
					}
				}
				break;
			case RESULT_REQUEST_CODE:
				File f = new File(picPath);
				// A crop that wrote no file finishes without a broadcast.
				if (f.exists()) {
					intent = new Intent(returnName);
					intent.putExtra("picPath", picPath);
					sendBroadcast(intent);
				}
				finish();
				break;
			}
		} else {
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// 获取一个URI
	public Uri getImageContentUri(File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
				new String[] { filePath }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			Uri baseUri = Uri.parse("content://media/external/images/media");
			return Uri.withAppendedPath(baseUri, "" + id);
		} else {
			if (cursor != null) {
				cursor.close();
			}
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}

	public void startPhotoZoom(Uri uri) {
		// The crop output goes to a time-named file in the temporary directory, kept in picPath
		// for the request 100 result.
		picPath = CcFileUtil.fileTemporaryDir + File.separator + System.currentTimeMillis() + ".jpg";
		Uri outputUri = Uri.fromFile(new File(picPath));
		Intent intent = new Intent("com.android.camera.action.CROP");
		// The crop input depends on the version: from N a FileProvider URI for path, from KITKAT
		// up to N a file URI for path, and only below KITKAT the uri argument.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri imageUri = FileProvider.getUriForFile(baseContext, "com.torsavia.org.provider", new File(path));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.putExtra("noFaceDetection", true);
			intent.setDataAndType(imageUri, "image/*");
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		} else {
			intent.setDataAndType(uri, "image/*");
		}

		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", WHResult[0]);
		intent.putExtra("aspectY", WHResult[1]);
		// outputX and outputY ask for the w by h size read from the launching intent.
		intent.putExtra("outputX", w);
		intent.putExtra("outputY", h);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		intent.putExtra("outputFormat", "JPEG");
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	@Override
	public void getData() {

	}
}
