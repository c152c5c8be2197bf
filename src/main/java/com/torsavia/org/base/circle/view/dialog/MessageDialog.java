/*
 * Message dialog with an optional title, icon and text, and either one button or a left/right
 * pair, configured by chained setters after getIns. getIns fills the parent's shared static layout
 * and context, and construction then shows the dialog at once. Each setter looks up its views on
 * first use, caches them and makes them visible. The setters take loose Object arrays read by
 * position, and every button click dismisses the dialog before calling the stored callback.
 */
package com.torsavia.org.base.circle.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavia.org.R;
import com.torsavia.org.base.circle.util.CcStringUtil;
import com.torsavia.org.base.circle.view.button.CcButton;

public class MessageDialog extends DialogBuilder {


	/**
	 * Last dialog returned by getIns. The button handlers dismiss the dialog that owns the button.
	 */
	static MessageDialog instance;
	public CcButton btn_single, btn_double_left, btn_double_right;
	public LinearLayout linear_double;

	TextView dialog_title, dialog_msg;
	ImageView dialog_image;

	private OnSingleBtnClick onSingleBtnClick;

	private OnDoubleBtnClick onDoubleBtnClick;

	public MessageDialog(Context context) {

		this(context, R.style.dialog_untran);
	}

	public MessageDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	// 获取dialog的实例
	public static MessageDialog getIns(Context context, MessageDialog dialog) {
		// A null dialog gets a new one built on this context, with tmpContext and layoutId set
		// first because the constructor inflates and shows at once. A non-null dialog is shown
		// again and keeps whatever tmpContext is already set.
		if (dialog == null) {
			tmpContext = context;
			layoutId =R.layout.show_dialog_msg_default2;
			dialog = new MessageDialog(context, R.style.dialog_untran);
		} else {
			dialog.show();
		}

		instance=dialog;
		return dialog;
	}

	/**
	 * 设置dialog的title
	 *
	 * @param params
	 * @return
	 */
	public MessageDialog setDialogTitle(Object... params) {
		if (dialog_title == null) {
			dialog_title = mDialogView
					.findViewById(R.id.dialog_msg_title);
		}
		dialog_title.setVisibility(View.VISIBLE);

		// params[0] is the text and params[1] a color resource id given as a number. Later entries
		// are ignored, and a null entry keeps the current value, so setDialogTitle(null, id)
		// changes only the color.
		for (int i = 0; i < params.length; i++) {
			switch (i) {
				case 0:
					if (params[0] != null) {
						dialog_title.setText(params[0].toString());
					}
					break;
				case 1:
					// The color is resolved through tmpContext's resources, not this dialog's own
					// context.
					if (params[1] != null
							&& CcStringUtil.isNumber(params[1].toString())) {
						dialog_title
								.setTextColor(tmpContext.getResources().getColor(
										CcStringUtil.toInt(params[1])));
					}
					break;
				default:
					break;
			}

		}
		return this;
	}

	/**
	 * 设置dialog的图标
	 *
	 * @param resourceId
	 * @return
	 */
	public MessageDialog setDialogImage(int resourceId) {

		if (dialog_image == null) {
			dialog_image = mDialogView
					.findViewById(R.id.dialog_images);
		}
		dialog_image.setVisibility(View.VISIBLE);

		dialog_image.setBackgroundResource(resourceId);

		return this;
	}

	/**
	 * 设置dialog的内容
	 *
	 * @param params
	 * @return
	 */
	public MessageDialog setDialogMsg(Object... params) {

		if (dialog_msg == null) {
			dialog_msg = mDialogView.findViewById(R.id.dialog_msg);
		}
		dialog_msg.setVisibility(View.VISIBLE);


		// Reads params exactly like setDialogTitle: the text first, then a color resource id.
		for (int i = 0; i < params.length; i++) {
			switch (i) {
				case 0:
					if (params[0] != null) {
						dialog_msg.setText(params[0].toString());
					}
					break;
				case 1:
					if (params[1] != null
							&& CcStringUtil.isNumber(params[1].toString())) {
						dialog_msg
								.setTextColor(tmpContext.getResources().getColor(
										CcStringUtil.toInt(params[1])));
					}
					break;
				default:
					break;
			}

		}
		return this

				;
	}

	/**
	 * 设置单个按钮的dialog样式
	 *
	 * @param params
	 * @return
	 */
	public MessageDialog setSingleBtn(Object... params) {

		if (btn_single == null) {
			btn_single = mDialogView.findViewById(R.id.btn_single);
		}

		btn_single.setVisibility(View.VISIBLE);
		// The double row is hidden only if setDoubleBtn has already looked it up; before that it
		// keeps its layout visibility.
		if (linear_double != null) {
			linear_double.setVisibility(View.GONE);
		}


		for (int i = 0; i < params.length; i++) {
			switch (i) {
				case 0:
					if (params[0] != null) {
						btn_single.setText(params[0].toString());
					}
					break;
				case 1:
					if (params[1] != null
							&& CcStringUtil.isNumber(params[1].toString())) {
						btn_single
								.setTextColor(tmpContext.getResources().getColor(
										CcStringUtil.toInt(params[1])));
					}

					break;
				case 2:
					// A third entry that is not an OnSingleBtnClick throws ClassCastException.
					// With fewer than three entries, the earlier callback stays.
					onSingleBtnClick = (OnSingleBtnClick) params[2];
					break;
				default:
					break;
			}

		}

		// The listener is set again on each call and reads the callback field at click time.
		btn_single.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(onSingleBtnClick!=null)
					onSingleBtnClick.onClick(v);
			}
		});
		return this;
	}

	public interface OnSingleBtnClick {
		public void onClick(View v);
	}

	/**
	 * 设置双按钮的dialog样式
	 *
	 * @param params
	 * @return
	 */
	public MessageDialog setDoubleBtn(Object... params) {

		if (linear_double == null) {
			linear_double = mDialogView
					.findViewById(R.id.linear_double);
		}
		if (btn_double_left == null) {
			btn_double_left = mDialogView
					.findViewById(R.id.btn_double_left);
		}
		if (btn_double_right == null) {
			btn_double_right = mDialogView
					.findViewById(R.id.btn_double_right);
		}
		linear_double.setVisibility(View.VISIBLE);
		if (btn_single != null) {
			btn_single.setVisibility(View.GONE);
		}


		for (int i = 0; i < params.length; i++) {
			switch (i) {
				case 0:
					if (params[0] != null) {

						// params[0] must be an Object array with at least two entries, left text
						// then right text. params[1] likewise holds two color resource ids as an
						// Integer array.
						Object[] texts = (Object[]) params[0];
						btn_double_left.setText(texts[0].toString());
						btn_double_right.setText(texts[1].toString());
					}
					break;
				case 1:
					if (params[1] != null) {
						Integer[] colors = (Integer[]) params[1];
						btn_double_left.setTextColor(tmpContext.getResources()
								.getColor(colors[0]));
						btn_double_right.setTextColor(tmpContext.getResources()
								.getColor(colors[1]));
					}

					break;
				case 2:
					onDoubleBtnClick = (OnDoubleBtnClick) params[2];
					break;
				default:
					break;
			}

		}

		// Both buttons dismiss first and then report to the same OnDoubleBtnClick, as a left or a
		// right click.
		btn_double_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(onDoubleBtnClick!=null)
					onDoubleBtnClick.onClickLeft(v);
			}
		});

		btn_double_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(onDoubleBtnClick!=null)
					onDoubleBtnClick.onClickRight(v);
			}
		});



		return this;
	}

	// 双按钮的回调接口
	public interface OnDoubleBtnClick {
		public void onClickLeft(View v);

		public void onClickRight(View v);
	}

}
