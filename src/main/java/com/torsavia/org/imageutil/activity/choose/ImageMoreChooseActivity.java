/*
 * Lets the user pick several JPEG and PNG images from the media store, browsing them by folder. A
 * worker thread reads the rows newest first and builds two virtual folders, the newest maxCount
 * images and all images. It also builds one folder per parent directory, all kept in
 * mImageFloders, which also backs the folder popup. mHandler shows the newest list in the grid
 * once that list is complete, and mHandler2 ends the scan and refreshes the popup, which cannot
 * open before then. The bottom buttons commit or cancel the selection held in ImageMoreValue.
 */
package com.torsavia.org.imageutil.activity.choose;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsavia.org.R;
import com.torsavia.org.base.activity.BaseActivity;
import com.torsavia.org.base.circle.util.CcStringUtil;
import com.torsavia.org.base.circle.util.StatusBarCompat;
import com.torsavia.org.base.util.ThreadPoolUtils;
import com.torsavia.org.imageutil.bean.ImageFloder;
import com.torsavia.org.imageutil.imageloader.ListImageDirPopupWindow;
import com.torsavia.org.imageutil.utils.ImageMoreValue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageMoreChooseActivity extends BaseActivity implements
		ListImageDirPopupWindow.OnImageDirSelected {

	LinearLayout all_bg;

	private ProgressDialog mProgressDialog;
	private int mPicsSize;
	/**
	 * 当前选择的文件夹
	 */
	private File mImgDir;
	/**
	 * 所有的图片
	 */
	private List<String> mImgs;
	private GridView mGirdView;
	private ImageMoreAdapter mAdapter;
	/**
	 * 扫描拿到所有的图片文件夹
	 */
	private Map<String, ImageFloder> mDirPaths = new HashMap<String, ImageFloder>();
	private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
	private RelativeLayout mBottomLy;
	private TextView mChooseDir;
	private TextView mImageCount;
	private LinearLayout id_bottom_choose;
	private TextView photo_choose_num;
	private ListImageDirPopupWindow mListImageDirPopupWindow;

	ImageFloder imageFloderNew;
	ImageFloder imageFloderAll;

	File parentFile;
	int totalCount = 0;
	/** Set on the main thread once the scan has ended; until then the worker still adds to the folders. */
	boolean scanned;

	/**
	 * Caps the virtual "newest" folder; rows come sorted by modification date, newest first, so it
	 * keeps the latest 100 accepted images.
	 */
	int maxCount = 100;

	@Override
	public void initDefaultData(Intent intent) {
		// Asks the media scanner to scan the external storage root, so that recently added files
		// can reach the media store that getImages queries.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + Environment.getExternalStorageDirectory())));
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_image_choose);
		all_bg = findViewById(R.id.all_bg);
		initHead_button(this);
	}

	@Override
	public void initView() {
		mGirdView = findViewById(R.id.id_gridView);
		mChooseDir = findViewById(R.id.id_choose_dir);
		mImageCount = findViewById(R.id.id_total_count);
		photo_choose_num = findViewById(R.id.photo_choose_num);

		mBottomLy = findViewById(R.id.id_bottom_ly);
		id_bottom_choose = findViewById(R.id.id_bottom_choose);

		initListDirPopupWindw();

	}

	@Override
	protected void initHead_button(Activity activitys) {

		initTitleView(0, null);

		StatusBarCompat.compatByColorId(this, R.color.title_bg3);

		titleLayout.setDefault("选择照片");

		titleLayout.initRightButton1("取消", 0, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears the pending choice before closing, as onBackPressed does.
				ImageMoreValue.cancelChoose();
				finish();
			}
		});
	}

	@Override
	public void getData() {

		// Both virtual folders use an empty dir; selected() relies on that to show their own
		// list with an empty dirPath.
		imageFloderNew = new ImageFloder();
		// Added before the scan starts, so both virtual folders head the popup list ahead of every
		// directory folder the worker appends.
		imageFloderNew.setCode(1);
		imageFloderNew.setDir("");
		mImageFloders.add(imageFloderNew);

		imageFloderAll = new ImageFloder();
		imageFloderAll.setCode(2);
		imageFloderAll.setDir("");
		mImageFloders.add(imageFloderAll);

		/* 获得图片列表 */
		getImages();

		/* 初始化事件 */
		initEvent();
	}

	@Override
	public void registerReceivers() {

	}

	@Override
	public void doAction() {

	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		ImageMoreValue.cancelChoose();
		super.onBackPressed();
	}

	/**
	 * 初始化展示文件夹的pupWindw
	 */
	private void initListDirPopupWindw() {

		// The popup is full width and 70% of the screen height; its dismiss listener restores the
		// window alpha that the bottom-bar click lowers to 0.3.
		mListImageDirPopupWindow = new ListImageDirPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.7), mImageFloders,
				LayoutInflater.from(getApplicationContext()).inflate(R.layout.default_listview_notitle2, null));

		mListImageDirPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						// 恢复背景亮度
						WindowManager.LayoutParams lp = getWindow()
								.getAttributes();
						lp.alpha = 1.0f;
						getWindow().setAttributes(lp);
					}
				});
		// 设置选择文件夹的回调
		mListImageDirPopupWindow.setOnImageDirSelected(this);
	}

	/**
	 * <p>Title: getImages</p>
	 * <p>Description: 利用ContentProvider扫描手机中的图片，此方法在运行在子线程中 完成图片的扫描，最终获得jpglist</p>
	 */
	private void getImages() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无存储卡", Toast.LENGTH_SHORT).show();
			return;
		}
		// 显示进度条
		mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
		// The query and all folder building run off the main thread; results reach the views only
		// through mHandler and mHandler2.
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				// Holds the first accepted path, which is the newest one, and it becomes the cover
				// of both virtual folders.
				String firstImage = null;

				Uri mImageUri = Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = ImageMoreChooseActivity.this
						.getContentResolver();
				// 只查询jpeg和png的图片
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						Media.DATE_MODIFIED + " desc");
				int i = 0;
				// count includes rows that are later rejected by the picture check or the
				// temporary-path filter, while i counts only the accepted ones.
				int count = mCursor.getCount();
				while (mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor
							.getColumnIndex(Media.DATA));

					if (CcStringUtil.checkIsPicture(path)
							&& !path.contains("tangtown/temporary")) {

						// 判断是否为图片文件

						imageFloderAll
								.setCount(imageFloderAll.getCount() + 1);
						// 拿到第一张图片的路径
						if (firstImage == null) {
							firstImage = path;
						}

						// Only the first maxCount accepted paths enter the newest list. Virtual
						// lists drop the leading slash: "/storage/DCIM/a.jpg" becomes
						// "storage/DCIM/a.jpg", and an adapter with an empty dirPath rebuilds
						// "/storage/DCIM/a.jpg". That is the same key a directory folder builds
						// from its dir and file name.
						if (i < maxCount) {
							if (!CcStringUtil.checkNotEmpty(imageFloderNew.getFirstImagePath())) {
								// 设置最新的图片首页
								imageFloderNew
										.setFirstImagePath(firstImage);
							}
							// 最新的图片
							imageFloderNew.getListPicture().add(
									path.substring(path.indexOf("/") + 1));
						}
						if (!CcStringUtil.checkNotEmpty(imageFloderAll.getFirstImagePath())) {
							// 设置所有的图片首页
							imageFloderAll.setFirstImagePath(firstImage);
						}
						// 所有的图片
						imageFloderAll.getListPicture().add(
								path.substring(path.indexOf("/") + 1));

						i++;

						// Fires the first handler once: at the maxCount-th image when there are
						// more rows, otherwise at the last row. If filtering drops rows, i may
						// reach neither, and the first handler is fired after the loop.
						if (count > maxCount && i == maxCount || count <= maxCount
								&& i == count) {

							// 设置数量
							imageFloderNew.setCount(i);
							// Shows the grid mid-scan on the "newest" list, which is full by
							// now; the background thread keeps appending to the other lists.
							mHandler.obtainMessage(0).sendToTarget();
						}

						// Directory folders store only the file name; the first path seen in a
						// directory, its newest image, becomes that folder's cover.
						String fileName = path.substring(path
								.lastIndexOf("/") + 1);
						parentFile = new File(path).getParentFile();
						// 获取该图片的父路径名
						if (parentFile == null) {
							// An image with no parent is still counted in both virtual folders but
							// joins no directory folder.
							continue;
						}
						String dirPath = parentFile.getAbsolutePath();
						// mDirPaths maps each directory path to its folder, so each directory is
						// added to mImageFloders once.
						ImageFloder imageFloder = null;
						// 利用一个HashMap来保存图片的路径
						if (mDirPaths.containsKey(dirPath)) {
							imageFloder = mDirPaths.get(dirPath);
						} else {
							imageFloder = new ImageFloder();
							imageFloder.setDir(dirPath);
							imageFloder.setFirstImagePath(path);
							mDirPaths.put(dirPath, imageFloder);
							mImageFloders.add(imageFloder);
						}

						imageFloder.setCount(imageFloder.getCount() + 1);
						imageFloder.getListPicture().add(fileName);
					}

				}
				mCursor.close();
				// Fires mHandler when filtering kept i from reaching the trigger inside the loop.
				// Example: count 5 with 2 rows rejected leaves i at 3, and 3 != 5 fires here. With
				// no rows at all, i equals count, neither branch fires, and only mHandler2 runs.
				if (i < maxCount && i != count) {
					imageFloderNew.setCount(i);
					mHandler.obtainMessage(0).sendToTarget();
				}
				// Sent after any mHandler message, so scanned becomes true only once every folder
				// list is final.
				mHandler2.obtainMessage(0).sendToTarget();
			}
		});
	}

	/**
	 * 扫描出列表之后的操作
	 */
	private Handler mHandler = new Handler() {
		// Created in a field initializer on the main thread, so handleMessage runs there and can
		// touch the views.
		@Override
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();
			data2View();
		}
	};

	private Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();
			scanned = true;
			mListImageDirPopupWindow.updateList();
		}
	};

	/**
	 * 为View绑定数据
	 */
	private void data2View() {
		// The grid uses the "newest" list with an empty dirPath, as the header text and count
		// describe the "newest" folder.
		if (imageFloderNew.getListPicture().size() == 0) {
			Toast.makeText(getApplicationContext(), "抱歉，一张图片没扫描到", Toast.LENGTH_SHORT).show();
		} else {

			// mImgs is the newest list itself, which no longer grows once mHandler has fired.
			mImgs = imageFloderNew.getListPicture();
			mAdapter = new ImageMoreAdapter(ImageMoreChooseActivity.this, mImgs,
					R.layout.item_image_grid, "", photo_choose_num);
			mGirdView.setAdapter(mAdapter);
			mChooseDir.setText(imageFloderNew.getName());
			mImageCount.setText(imageFloderNew.getCount() + " 张");
			photo_choose_num.setText("0");
		}
	}

	/**
	 * 初始化展示弹出列表框事件
	 */
	private void initEvent() {

		/** 为底部的布局设置点击事件，弹出popupWindow */
		mBottomLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!scanned) {
					showToast("正在加载相册数据,请稍后再试");
					return;
				}
				mListImageDirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
				mListImageDirPopupWindow.showAsDropDown(mBottomLy, 0, 0);

				// 设置背景颜色变暗
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				// Dims the window behind the popup; onDismiss sets the alpha back to 1.0.
				lp.alpha = .3f;
				getWindow().setAttributes(lp);
			}
		});

		id_bottom_choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// RESULT_OK is set only when addChoose returns true; the activity finishes either
				// way and otherwise keeps the default canceled result.
				if (ImageMoreValue.addChoose()) {
					setResult(Activity.RESULT_OK);
				}
				finish();
			}
		});
	}

	/**
	 * 选择图片结果回调
	 */
	@Override
	public void selected(ImageFloder floder) {

		// Real directories store bare file names and need their dir as prefix; virtual folders
		// store prefix-free paths and use their own list.
		if (CcStringUtil.checkNotEmpty(floder.getDir())) {

			// The prefix is the folder's absolute directory, so a file gets the same selection key
			// here as in a virtual folder.
			mImgDir = new File(floder.getDir());
			mAdapter = new ImageMoreAdapter(ImageMoreChooseActivity.this,
					floder.getListPicture(), R.layout.item_image_grid,
					mImgDir.getAbsolutePath(), photo_choose_num);
		} else {
			mAdapter = new ImageMoreAdapter(ImageMoreChooseActivity.this,
					floder.getListPicture(), R.layout.item_image_grid,
					"", photo_choose_num);
		}

		mGirdView.setAdapter(mAdapter);

		mImageCount.setText(floder.getCount() + " 张");
		mChooseDir.setText(floder.getName());
		// Each pick builds a new adapter over the folder's list, updates the count and name, then
		// closes the popup.
		mListImageDirPopupWindow.dismiss();
	}

}
