/*
 * Binds the same image grid as the several-image adapter, but keeps at most one selection, the
 * path string in ImageSingleValue.selectPathNew. An empty string means nothing is picked, and
 * photo_choose_num shows 0 or 1. The keys are mDirPath plus File.separator plus the item.
 */
package com.torsavia.org.imageutil.activity.choose;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavia.org.R;
import com.torsavia.org.base.circle.util.CcStringUtil;
import com.torsavia.org.base.commom.CommomUtil;
import com.torsavia.org.imageutil.utils.CommonAdapter;
import com.torsavia.org.imageutil.utils.ImageSingleValue;
import com.torsavia.org.imageutil.utils.ViewHolder;

import java.io.File;
import java.util.List;

public class ImageSingleAdapter extends CommonAdapter<String> {

	protected CommomUtil commomUtil;
	private String mDirPath;
	private TextView photo_choose_num;

	public ImageSingleAdapter(Context context, List<String> mDatas,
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
				// Tapping the picked image clears it; tapping another image selects it only while
				// nothing is picked, otherwise the toast appears. Example: with "/a/x.jpg" picked,
				// tapping "/a/y.jpg" leaves the choice as it was.
				if (ImageSingleValue.selectPathNew.equals(mDirPath
						+ File.separator + item)) {
					ImageSingleValue.selectPathNew = "";
					mSelect.setImageResource(R.mipmap.pictures_unselected);
					mImageView.setColorFilter(null);
					photo_choose_num.setText("0");
				} else if (!CcStringUtil.checkNotEmpty(ImageSingleValue.selectPathNew)) {
					// 未选择该图片
					ImageSingleValue.selectPathNew = mDirPath + File.separator
							+ item;
					mSelect.setImageResource(R.mipmap.pictures_selected);
					mImageView.setColorFilter(Color.parseColor("#77000000"));
					photo_choose_num.setText("1");
				} else {
					commomUtil.showToast("只能选择1张");
				}
			}
		});

		// Recomputed on every bind from the shared string, so only a cell whose key equals the
		// stored path shows the mark and tint.
		if (ImageSingleValue.selectPathNew.equals(mDirPath + File.separator
				+ item)) {
			mSelect.setImageResource(R.mipmap.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		} else {
			mSelect.setImageResource(R.mipmap.pictures_unselected);
			mImageView.setColorFilter(null);
		}

	}

}
