/*
 * A bottom menu with "take photo" and "choose from album" buttons that starts the image picker.
 * The constructor uses state to pick the target activity and build one Intent. Both buttons reuse
 * that Intent, setting picType to camera or album before starting it. The chained setters write
 * their values into the same Intent, so they take effect only if called after construction and
 * before a tap. show opens the menu when checkSD passes and shows a toast otherwise.
 */
package com.torsavia.org.imageutil.popup;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torsavia.org.base.circle.util.CcAppUtil;
import com.torsavia.org.base.circle.view.popup.PopBottomMenu;
import com.torsavia.org.imageutil.activity.ImagePopActivity;
import com.torsavia.org.imageutil.edit.ImagePopEditActivity;

public class PopBottomPhoto extends PopBottomMenu {

	/**
	 * Built once in initByCode and shared by both buttons and every setter; for a state other than
	 * 0, 1 or 2 no case matches and it stays null.
	 */
	Intent intent = null;
	private int state = PopBottomMenuMode.PHOTO_MODEL_1; // 判断模式
	String returnName = "refreshCutPic";
	int Max = 9;
	boolean isCut = true; // 默认裁剪
	int w = PopBottomMenuMode.DEFAUTL_CUT_W, h = PopBottomMenuMode.DEFAUTL_CUT_H;

	/**
	 * @param context
	 * @param state
	 *            0：拍照/相册 1：多图片选择 2：多图片选择/编辑
	 */
	@SuppressWarnings("unused")
	public PopBottomPhoto(Context context, int state) {
		super(context);
		this.state = state;
		initByCode();
	}

	/**
	 * 通过代码进行配置
	 */
	private void initByCode() {
		// The three cases set the same title and buttons and differ only in which Intent they
		// build.
		switch (state) {
		case PopBottomMenuMode.PHOTO_MODEL_1:
			// 拍照跟相册
			intent = getSingleIntent();

			setTitle("选择照片", 0, 0)
					.setFirstBtn("拍照", 0, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 打开相机
							openCameras();

						}
					}).setSecondBtn("从相册选择", 0, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 相册
							intent.putExtra("picType", PopBottomMenuMode.PIC_PHOTO);
							context.startActivity(intent);
						}
					});
			break;
		case PopBottomMenuMode.PHOTO_MODEL_2:
			intent = getMoreIntent();

			setTitle("选择照片", 0, 0)
					.setFirstBtn("拍照", 0, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 打开相机
							openCameras();

						}
					}).setSecondBtn("从相册选择", 0, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 相册
							intent.putExtra("picType", PopBottomMenuMode.PIC_PHOTO);
							context.startActivity(intent);
						}
					});
			break;
		case PopBottomMenuMode.PHOTO_MODEL_3:
			// Unlike the other two, this Intent targets the edit activity and carries no state or
			// isMore extras.
			intent = getMoreEditIntent();
			setTitle("选择照片", 0, 0)
					.setFirstBtn("拍照", 0, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 打开相机
							openCameras();

						}
					}).setSecondBtn("从相册选择", 0, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 相册
							intent.putExtra("picType", PopBottomMenuMode.PIC_PHOTO);
							context.startActivity(intent);
						}
					});
			break;

		default:
			break;
		}

	}

	private void openCameras() {
		intent.putExtra("picType", PopBottomMenuMode.PIC_CAMERA);
		context.startActivity(intent);
	}

	// 单图片
	private Intent getSingleIntent() {
		intent = new Intent(context, ImagePopActivity.class);
		intent.putExtra("state", state);
		intent.putExtra("isMore", false);

		// 默认裁剪
		intent.putExtra("isCut", true);

		return intent;
	}

	// 多图片
	private Intent getMoreIntent() {
		intent = new Intent(context, ImagePopActivity.class);
		intent.putExtra("state", state);
		intent.putExtra("isMore", true);
		return intent;
	}

	private Intent getMoreEditIntent() {
		intent = new Intent(context, ImagePopEditActivity.class);
		return intent;
	}

	@Override
	public PopBottomMenu setTitle(String title, int textColor, int vis) {
		return super.setTitle(title, textColor, vis);
	}

	/**
	 * 返回数据名称
	 * 
	 * @param returnName
	 * @return
	 */
	public PopBottomPhoto setReturn(String returnName) {
		this.returnName = returnName;
		// The extra goes straight into the shared Intent, so the next button tap sends it.
		intent.putExtra("returnName", returnName);
		return this;
	}

	/**
	 * 最多图片数
	 */
	public PopBottomPhoto setMax(int Max) {
		this.Max = Max;
		intent.putExtra("max", Max);
		return this;
	}

	/**
	 * 图片裁剪
	 * 
	 * @param isCut
	 * @param w
	 * @param h
	 * @return
	 */
	public PopBottomPhoto setCut(boolean isCut, int w, int h) {
		this.isCut = isCut;
		this.w = w;
		this.h = h;
		// Overwrites the isCut extra, so single mode can turn off its default crop.
		intent.putExtra("isCut", isCut);
		intent.putExtra("w", w);
		intent.putExtra("h", h);
		return this;
	}

	private final static String oopText = "暂无内存卡";

	@Override
	public void show(View view) {
		// Without a memory card the menu is not shown, and a toast with oopText appears instead.
		if (CcAppUtil.checkSD()) {
			super.show(view);
		} else {
			commomUtil.showToast(oopText);
		}
	}
}
