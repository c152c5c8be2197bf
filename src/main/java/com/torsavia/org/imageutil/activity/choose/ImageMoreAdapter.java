/*
 * Binds a grid of image names and toggles each image's selection in the shared
 * ImageMoreValue.selectPathNew collection. Each image's key is mDirPath plus File.separator plus
 * the item. A cell shows the selected mark and a dark tint while its key is in that collection,
 * and photo_choose_num shows the collection's size after every toggle.
 */
package com.torsavia.org.imageutil.activity.choose;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavia.org.R;
import com.torsavia.org.base.commom.CommomUtil;
import com.torsavia.org.imageutil.utils.CommonAdapter;
import com.torsavia.org.imageutil.utils.ImageMoreValue;
import com.torsavia.org.imageutil.utils.ViewHolder;

import java.io.File;
import java.util.List;

public class ImageMoreAdapter extends CommonAdapter<String> {

	protected CommomUtil commomUtil;
	private String mDirPath;
	private TextView photo_choose_num;

	public ImageMoreAdapter(Context context, List<String> mDatas,
			int itemLayoutId, String dirPath, TextView photo_choose_num) {
		super(context, mDatas, itemLayoutId);
		commomUtil = CommomUtil.getIns(context);
		mDirPath = dirPath;
		this.photo_choose_num = photo_choose_num;
	}

	@Override
	public void convert(final ViewHolder helper, final String item) {

		helper.setImageResource(R.id.id_item_image, R.mipmap.defaultpannel); // 加载默认占位图
		helper.setImageResource(R.id.id_item_select,
				R.mipmap.pictures_unselected);
		helper.setImageByUrl(R.id.id_item_image, mDirPath + File.separator
				+ item);

		final ImageView mImageView = helper.getView(R.id.id_item_image);
		final ImageView mSelect = helper.getView(R.id.id_item_select);
		mImageView.setColorFilter(null);
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 已经选择过该图片
				// A tap removes the key if it is present; otherwise it adds the key only while the
				// new picks plus the earlier picks in selectPath stay below MAX. Example: with MAX
				// 9, 3 in selectPath and 6 in selectPathNew, the sum 9 is not below 9, so nothing
				// is added and the toast shows 6 (9 − 3).
				if (ImageMoreValue.selectPathNew.size() != 0
						&& ImageMoreValue.selectPathNew.contains(mDirPath
								+ File.separator + item)) {
					ImageMoreValue.selectPathNew.remove(mDirPath
							+ File.separator + item);
					mSelect.setImageResource(R.mipmap.pictures_unselected);
					mImageView.setColorFilter(null);
					photo_choose_num
							.setText(ImageMoreValue.selectPathNew.size() + "");
				} else if (ImageMoreValue.selectPathNew.size()
						+ ImageMoreValue.selectPath.size() < ImageMoreValue.MAX) {
					// 未选择该图片
					ImageMoreValue.selectPathNew.add(mDirPath + File.separator
							+ item);
					mSelect.setImageResource(R.mipmap.pictures_selected);
					mImageView.setColorFilter(Color.parseColor("#77000000"));
					photo_choose_num
							.setText(ImageMoreValue.selectPathNew.size() + "");
				} else {
					commomUtil.showToast("只能选择"
							+ (ImageMoreValue.MAX - ImageMoreValue.selectPath
									.size()) + "张");
				}
			}
		});

		// Runs on every bind, after the listener is attached, so the mark and tint come from the
		// shared collection and not from what this view showed for an earlier item.
		if (ImageMoreValue.selectPathNew.size() != 0
				&& ImageMoreValue.selectPathNew.contains(mDirPath + File.separator
						+ item)) {
			mSelect.setImageResource(R.mipmap.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		} else {
			mSelect.setImageResource(R.mipmap.pictures_unselected);
			mImageView.setColorFilter(null);
		}

	}

}
