/*
 * Picks images through ImageMoreChooseActivity or by taking one camera photo, then sends each
 * picked image in turn to ImageCropActivity and gathers the results. Request code 0 is the picker,
 * 1 the camera and 100 one crop step, and position tracks which image is being edited. Picked
 * paths are read from the shared ImageMoreValue.selectPath, turned into EditModel entries, and
 * then ImageMoreValue.refresh is called. After the last image the list is broadcast under the
 * action passed as returnName and the screen finishes; a cancelled picker or camera finishes
 * without broadcasting.
 */
package com.torsavia.org.imageutil.edit;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;

import com.torsavia.org.base.activity.BaseActivity;
import com.torsavia.org.base.circle.util.CcFileUtil;
import com.torsavia.org.base.circle.util.tedpermission.PermissionListener;
import com.torsavia.org.imageutil.CcArrayList;
import com.torsavia.org.imageutil.activity.choose.ImageMoreChooseActivity;
import com.torsavia.org.imageutil.edit.model.EditModel;
import com.torsavia.org.imageutil.edit.util.ImageCropActivity;
import com.torsavia.org.imageutil.popup.PopBottomMenuMode;
import com.torsavia.org.imageutil.utils.ImageMoreValue;

import java.io.File;
import java.util.ArrayList;

/**
 * 多图选择并编辑：从相册(picType 0)或相机(picType 1)取图，逐张进入ImageCropActivity编辑，
 * 完成后以returnName广播编辑结果(extra "editModels")
 */
public class ImagePopEditActivity extends BaseActivity {

	String returnName;
	int max = 9;
	int picType;
	/**
	 * Output file of the camera shot, set by getPhoto and read when request 1 returns.
	 */
	private String path = "";
	//编辑中的图片
	CcArrayList<EditModel> editModels = new CcArrayList<>();
	//当前编辑位置
	int position = 0;

	PermissionListener permissionlistenerPhoto;

	@Override
	public void setRootView() {

	}

	@Override
	public void initView() {

	}

	@Override
	public void initDefaultData(Intent intent) {
		// Only PIC_CAMERA opens the camera; any other value, including the default, opens the
		// multi-picker.
		picType = intent.getIntExtra("picType", PopBottomMenuMode.PIC_PHOTO);
		returnName = intent.getStringExtra("returnName");
		max = intent.getIntExtra("max", 9);
		permissionlistenerPhoto = new PermissionListener() {
			@Override
			public void onPermissionGranted() {
				getPhoto();
			}

			@Override
			public void onPermissionDenied(ArrayList<String> deniedPermissions) {
				// A denial runs the permission check again rather than finishing the screen.
				checkPhotoPermission();
			}
		};
		if (picType == PopBottomMenuMode.PIC_CAMERA) {
			checkPhotoPermission();
		} else {
			ImageMoreValue.initChoose(max);
			startActivityForResult(new Intent(this, ImageMoreChooseActivity.class), 0);
		}
	}

	protected void checkPhotoPermission() {
		checkPermission(permissionlistenerPhoto, "拍照功能需要您打开拍照相关权限,否则将无法正常使用该功能\n\n请前往 [设置] > [权限] 打开相关的权限", Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	public void getPhoto() {
		// Without mounted external storage there is nowhere for the photo to go, so the screen
		// closes without broadcasting.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			finish();
			return;
		}
		File dirr = new File(CcFileUtil.getImageDownloadDir(this));
		if (!dirr.exists()) {
			dirr.mkdir();
		}
		// A millisecond timestamp keeps each capture's name distinct.
		File file = new File(dirr, "" + System.currentTimeMillis() + ".jpg");
		path = file.getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// From API 24 a file Uri handed to another app throws, so a FileProvider content Uri with
		// a read grant is sent instead; its authority must match the provider declared in the
		// manifest. Older versions take the file Uri directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri imageUri = FileProvider.getUriForFile(baseContext, "com.torsavia.org.provider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		}
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
		case 1:
			// Cancelling either the picker or the camera ends the whole flow with no broadcast.
			if (resultCode != RESULT_OK) {
				finish();
				return;
			}
			if (requestCode == 1) {
				// The camera photo joins the shared selection so both paths build the edit list
				// the same way.
				ImageMoreValue.selectPath.add(path);
			}
			editModels.clear();
			for (String picPath : ImageMoreValue.selectPath) {
				EditModel model = new EditModel();
				model.picPath = picPath;
				editModels.add(model);
			}
			ImageMoreValue.refresh();
			position = 0;
			editNext();
			break;
		case 100:
			// ImageCropActivity返回编辑后的图片；取消则保留原图
			if (resultCode == 100 && data != null) {
				editModels.set(position, (EditModel) data.getSerializableExtra("editModel"));
			}
			// Moves on whether or not the crop returned a model, so one cancelled crop does not
			// stop the remaining images.
			position++;
			editNext();
			break;
		}
	}

	/**
	 * 编辑下一张，全部编辑完成后广播结果
	 */
	private void editNext() {
		// Starts one crop per image in order: with 3 images, positions 0, 1 and 2 each open the
		// crop screen and position 3 sends the broadcast.
		if (position < editModels.size()) {
			Intent intent = new Intent(this, ImageCropActivity.class);
			intent.putExtra("editModel", editModels.get(position));
			intent.putExtra("position", position);
			startActivityForResult(intent, 100);
		} else {
			Intent intent = new Intent(returnName);
			intent.putExtra("editModels", editModels);
			sendBroadcast(intent);
			finish();
		}
	}

	@Override
	public void getData() {

	}

	@Override
	public void registerReceivers() {

	}

	@Override
	public void doAction() {

	}
}
