/*
 * Adapter for the city list that shows each city's name and, on the first row of each letter
 * group, the group's letter as a header. A row's section is the first character of getFirstName,
 * so the list must be sorted by that value for each group to be contiguous and its header to
 * appear once.
 */
package com.torsavia.org.base.util.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SectionIndexer;

import com.torsavia.org.R;
import com.torsavia.org.base.circle.app.CcBaseAdapter;
import com.torsavia.org.base.circle.app.CcViewHolder;
import com.torsavia.org.base.commom.CommomUtil;

import java.util.List;

/**
 * 
 * 		城市列表适配器
 */
public class SortAdapter extends CcBaseAdapter<CityPubModel> implements SectionIndexer{
	public SortAdapter(Context context, CommomUtil commomUtil, List<CityPubModel> list) {
		super(context, R.layout.item_text_defaut, commomUtil);
		mDatas.addAll(list);
	}

	@Override
	public void convert(CcViewHolder helper, final CityPubModel item) {
		// Example: first names A, A, B give headers at rows 0 and 2, since getPositionForSection
		// returns 0 for 'A' and 2 for 'B'.
		int section = getSectionForPosition(helper.getPosition());
		if(helper.getPosition() == getPositionForSection(section)){
			helper.setText(R.id.default_text_title, item.getFirstName());
		}else{
			helper.setViewVisible(R.id.default_text_title, View.GONE);
		}
		helper.setText(R.id.default_text, item.getCityName());
		helper.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Broadcasts "updateCity" with the city name, hands the tap on to the list's item
				// click (which sets the screen's result), then finishes the screen, so mContext
				// must be an Activity.
				Intent intent = new Intent("updateCity");
				intent.putExtra("cityName",item.getCityName());
				mContext.sendBroadcast(intent);
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, getItemId(position));
				((Activity)mContext).finish();
			}
		});
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	@Override
	public int getSectionForPosition(int position) {
		CityPubModel mContent = mDatas.get(position);
		return mContent.getFirstName().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan that returns the first row whose uppercased first character equals section,
		// or -1 if there is none.
		for (int i = 0; i < getCount(); i++) {
			CityPubModel mContent = mDatas.get(i);
			String sortStr = mContent.getFirstName();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 */
	private String getAlpha(String str) {
		// Example: " beijing" gives "B" and "123" gives "#"; str must contain a non-space
		// character or substring throws.
		String  sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}
}
