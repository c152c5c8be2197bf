/*
 * Shows a list of ListItemModel names in a dialog 70% of the screen width. Tapping a row dismisses
 * the dialog and hands its position and item to the OnItemClick set with setOnItemClick. The
 * one-argument constructor shows the dialog, sizes the window, swaps in the list layout and
 * attaches the adapter, so data can be supplied afterwards with setData.
 */
package com.torsavia.org.base.circle.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torsavia.org.R;
import com.torsavia.org.base.circle.app.CcBaseAdapter;
import com.torsavia.org.base.circle.app.CcViewHolder;
import com.torsavia.org.base.commom.CommomUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class MessageListDialog extends AlertDialog {

	private CommomUtil commomUtil;
	OnItemClick onItemClick;
	private ListView listView;
	private MessageListAdapter adapter;
	int width;
	int layoutId = R.layout.default_listview_notitle2;
	Window window;
	Context context;

	public MessageListDialog(Context context) {
		super(context);
		this.context = context;
		commomUtil = CommomUtil.getIns(context);
		// show() comes before setContentView because AlertDialog installs its own content when it
		// is first created during show, which would replace a layout set earlier.
		show();
		window = getWindow();

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width =(int) (commomUtil.screenWidth * 0.7);
		window.setAttributes(lp);

		setContentView(layoutId);

		RelativeLayout dialogBg = window.findViewById(R.id.list_bg);
		dialogBg.setBackgroundResource(R.drawable.bg_dialog_pannel);
		AutoUtils.auto(dialogBg);

		listView = window.findViewById(R.id.listView);

		adapter = new MessageListAdapter(context,commomUtil);
		listView.setAdapter(adapter);

	}

	@Override
	public void dismiss() {
		// context is cast to Activity. Dismissing is skipped when context is null or once the
		// Activity is finishing.
		if (context != null && !((Activity) context).isFinishing()) {
			super.dismiss();
		}
	}

	public MessageListDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public MessageListDialog(Context context, int theme) {
		super(context, theme);
	}

	public MessageListDialog setOnItemClick(OnItemClick onItemClick) {
		this.onItemClick = onItemClick;
		return this;
	}

	public MessageListDialog setData(List<ListItemModel> dataList) {
		adapter.update(dataList);
		return this;
	}

	public interface OnItemClick {
		public void choose(int position, ListItemModel item);
	}

	class MessageListAdapter extends CcBaseAdapter<ListItemModel> {

		public MessageListAdapter(Context context, CommomUtil commomUtil) {
			super(context, R.layout.item_text_defaut, commomUtil);
		}

		@Override
		public void convert(final CcViewHolder helper, final ListItemModel item) {

			// Rows show only itemName; the item passed back to the callback still carries itemId.
			helper.setText(R.id.default_text, item.itemName);
			helper.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses before the callback, so the dialog is already closing when choose
					// runs.
					MessageListDialog.this.dismiss();
					if (onItemClick != null)
						onItemClick.choose(helper.getPosition(), item);
				}
			});
		}

	}


}
