/*
 * Lets the user preview a picture from an EditModel or crop it in a square frame, then returns the
 * model to the caller. getData needs editModel from initDefaultData: it sets up the gesture
 * detectors, loads and rotates the bitmap, makes a screen-fitted copy and prepares the crop panel.
 * In the crop panel, pinch and drag update a scale and a focus point, and each touch rebuilds the
 * image matrix from them. The photo_ok1 button snapshots the panel to a PNG and records its path
 * in the model. photo_ok2 marks the model uncut. Both send it back with result code 100.
 */
package com.torsavia.org.imageutil.edit.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torsavia.org.R;
import com.torsavia.org.base.activity.BaseActivity;
import com.torsavia.org.base.circle.util.CcFileUtil;
import com.torsavia.org.base.circle.util.CcImageUtil;
import com.torsavia.org.base.circle.util.CcViewUtil;
import com.torsavia.org.base.circle.util.StatusBarCompat;
import com.torsavia.org.base.circle.view.imageview.touch.multitouch.MoveGestureDetector;
import com.torsavia.org.imageutil.edit.model.EditModel;

import java.io.File;

public class ImageCropActivity extends BaseActivity implements View.OnTouchListener {
	RelativeLayout retop, imageLinear, allbgCJ;
	LinearLayout allbg, allbgZSY, title;
	ImageView imageViewZSY, photodel1, photoaction1, photook1;
	ImageView imageViewCJ, photodel2, photoaction2, photook2;
	/**
	 * bitmap is the decoded, rotated source shown in the crop panel; bitmapZSY is a copy sized
	 * against a screenWidth square for the preview; finish recycles both.
	 */
	Bitmap bitmap, bitmapZSY;
	/**
	 * Chooses the panel setAction shows: 0 is the static preview, 1 is the gesture crop panel.
	 */
	int code = 0;

	private EditModel editModel;
	private int position;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_crop_image);
		StatusBarCompat.compatByColorId(this, R.color.window_bg);
	}

	@Override
	public void initView() {
		imageViewZSY = findViewById(R.id.imageViewZSY);
		imageLinear = findViewById(R.id.imageLinear);
		photodel1 = this.findViewById(R.id.photo_del1);
		photoaction1 = this.findViewById(R.id.photo_action1);
		photook1 = this.findViewById(R.id.photo_ok1);
		allbgZSY = this.findViewById(R.id.all_bgZSY);
		title = this.findViewById(R.id.title);

		imageViewCJ = findViewById(R.id.imageViewCJ);
		retop = findViewById(R.id.re_top);
		photodel2 = this.findViewById(R.id.photo_del2);
		photoaction2 = this.findViewById(R.id.photo_action2);
		photook2 = this.findViewById(R.id.photo_ok2);
		allbgCJ = this.findViewById(R.id.all_bgCJ);
		allbg = this.findViewById(R.id.all_bg);
	}

	@Override
	public void getData() {
		// The focus starts at the screen centre; onMove shifts it and onTouch centres the scaled
		// image on it.
		mFocusX = screenWidth / 2f;
		mFocusY = screenHeight / 2f;
		mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
		mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());

		initImageData();
		initImageViewCJ();
	}

	public void initImageData() {
		// editModel must already be set by initDefaultData; if it is null this line throws a
		// NullPointerException.
		bitmap = CcImageUtil.readBitmap(editModel.picPath);
		bitmap = CcImageUtil.rotateBitmap(bitmap, editModel.rote, false);
		bitmapZSY = CcImageUtil.getBitmapByScreen(bitmap, screenWidth, screenWidth, false);
	}

	@Override
	public void initDefaultData(Intent mIntent) {
		editModel = (EditModel) mIntent.getSerializableExtra("editModel");
		position = mIntent.getIntExtra("position", 0);
	}

	public void setImageZSY() {
		// Clearing the listener keeps the preview image static.
		imageViewZSY.setOnTouchListener(null);
		imageViewZSY.setImageBitmap(bitmapZSY);
	}

	@Override
	public void registerReceivers() {

	}

	@Override
	public void doAction() {
	}

	/**
	 * Resets the focus, the scale and the matrix so each entry into crop mode starts fresh instead
	 * of from the last gesture.
	 */
	public void refreshValue() {
		mFocusX = screenWidth / 2f;
		mFocusY = screenHeight / 2f;
		mDefaultScale = 1;
		if (mMatrix == null) {
			mMatrix = new Matrix();
		} else {
			mMatrix.reset();
		}
	}

	public void initImageViewCJ() {
		refreshValue();
		// 设置触摸监听
		imageViewCJ.setOnTouchListener(this);
		imageViewCJ.setImageBitmap(bitmap);
		mImageHeight = bitmap.getHeight();
		mImageWidth = bitmap.getWidth();
		mDefaultScale = CcImageUtil.getMaxScale(screenWidth, screenWidth, mImageWidth, mImageHeight);
		mMatrix.postScale(mDefaultScale, mDefaultScale);// //表示在矩阵中添加的疑似在原有基础上后添加
		// After refreshValue the focus is the screen centre, so on a 1080 by 1920 screen this
		// shifts the image by 0 horizontally and 960 - 540 = 420 down.
		mMatrix.postTranslate(mFocusX - (screenWidth / 2), mFocusY - (screenWidth / 2));
		imageViewCJ.setImageMatrix(mMatrix);
	}

	private Matrix mMatrix = new Matrix();
	private ScaleGestureDetector mScaleDetector;
	private MoveGestureDetector mMoveDetector;

	private int mImageHeight, mImageWidth;

	private float mDefaultScale = 1;
	private float mFocusX = 0.f;
	private float mFocusY = 0.f;

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Factors multiply across events, then the result is clamped: a scale of 8 pinched by
			// 1.5 gives 12, which becomes 10.
			mDefaultScale *= detector.getScaleFactor();

			// Don't let the object get too small or too large.
			// 限制最小值和最大值
			mDefaultScale = Math.max(0.1f, Math.min(mDefaultScale, 10.0f));
			return true;
		}
	}

	private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {

		@Override
		public boolean onMove(MoveGestureDetector detector) {

			PointF delta = detector.getFocusDelta();
			// Drag deltas add up with no bounds, so the image can be moved fully off screen.
			mFocusX += delta.x;
			mFocusY += delta.y;
			return true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Both detectors see the event before the matrix is rebuilt, so this frame already uses
		// the updated scale and focus.
		mScaleDetector.onTouchEvent(event);
		mMoveDetector.onTouchEvent(event);

		// Half the scaled size, used to centre the image on the focus: a 2000 px wide bitmap at
		// 0.54 is 1080 wide, half is 540, and with a focus x of 540 its left edge lands at 0.
		float scaledImageCenterX = (mImageWidth * mDefaultScale) / 2;
		float scaledImageCenterY = (mImageHeight * mDefaultScale) / 2;

		// The matrix is rebuilt from zero on every event, so all gesture state lives in
		// mDefaultScale, mFocusX and mFocusY.
		mMatrix.reset();
		// //表示在矩阵中添加的是所传入的值，而不管原来是怎样的
		mMatrix.postScale(mDefaultScale, mDefaultScale);
		mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);

		ImageView view = (ImageView) v;
		view.setImageMatrix(mMatrix);
		// Consuming the event keeps the move and up events of the gesture coming to this listener.
		return true;
	}

	/**
	 * Dispatches by view id: the del buttons close, the action buttons switch panels, photo_ok1
	 * crops and photo_ok2 returns without cropping.
	 */
	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.photo_del1:
			finish();
			break;
		case R.id.photo_action1:
			code = 0;
			setAction();
			break;
		case R.id.photo_ok1:
			// Cleared so a second tap cannot start another crop.
			photook1.setOnClickListener(null);
			// 点击确定进行裁剪
			getCutBitmap();
			break;
		case R.id.photo_ok2:
			// 返回未裁剪的图片
			editModel.setCut("", false);
			goBackEdit();
			break;
		case R.id.photo_del2:
			finish();
			break;
		case R.id.photo_action2:
			code = 1;
			setAction();
			break;

		default:
			break;
		}
	}

	private void setAction() {
		switch (code) {
		case 0:
			allbgZSY.setVisibility(View.VISIBLE);
			allbgCJ.setVisibility(View.GONE);
			setImageZSY();
			break;
		case 1:
			allbgCJ.setVisibility(View.VISIBLE);
			allbgZSY.setVisibility(View.GONE);
			initImageViewCJ();
			break;

		default:
			break;
		}
	}

	@Override
	public void finish() {
		// Also runs after goBackEdit, so both bitmaps are freed on every exit; the isRecycled
		// checks stop a second recycle.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		if (bitmapZSY != null && !bitmapZSY.isRecycled()) {
			bitmapZSY.recycle();
		}
		System.gc();
		super.finish();
	}

	@SuppressWarnings("deprecation")
	private void getCutBitmap() {
		// The crop starts below the title and top bar: with heights of 150 and 120, rows 270 to
		// 270 + screenWidth are kept. The snapshot must be at least that tall and screenWidth
		// wide, or createBitmap throws an IllegalArgumentException.
		int h = CcViewUtil.getViewHeight(title) + CcViewUtil.getViewHeight(retop);
		Bitmap cacheBitmap;
		allbgCJ.setDrawingCacheEnabled(true);
		allbgCJ.buildDrawingCache();
		cacheBitmap = allbgCJ.getDrawingCache();
		Bitmap cropBitmap = Bitmap.createBitmap(cacheBitmap, 0, h, screenWidth, screenWidth);
		allbgCJ.destroyDrawingCache();
		// The current time in milliseconds names the file, inside the temporary directory.
		String filePath = CcFileUtil.fileTemporaryDir + File.separator + System.currentTimeMillis() + ".png";

		CcFileUtil.writeBitmapToSD(filePath, cropBitmap, true);
		cacheBitmap.isRecycled();
		cropBitmap.isRecycled();
		editModel.setCut(filePath, true);
		// 裁剪完返回
		goBackEdit();
	}

	/**
	 * 跳转到编辑
	 */
	private void goBackEdit() {
		Intent intent = new Intent();
		intent.putExtra("editModel", editModel);
		intent.putExtra("position", position);
		// Sends back the updated model along with the position received in the launching intent.
		setResult(100, intent);
		finish();
	}
}
