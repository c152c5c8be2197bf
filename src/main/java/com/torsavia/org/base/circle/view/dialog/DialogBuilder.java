/*
 * Base dialog that inflates a layout, sizes itself to 80% of the screen width, and plays a
 * RotateBottom animation on its background view when shown. Subclasses set the static layoutId and
 * tmpContext before constructing, then call init, which inflates the layout, attaches the show
 * listener and shows the dialog. Because both fields are static, every instance reads the latest
 * values. onCreate also turns off cancelling.
 */
package com.torsavia.org.base.circle.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.example.dialogtest.BaseEffects;
import com.example.dialogtest.Effectstype;
import com.torsavia.org.R;
import com.torsavia.org.base.commom.CommomUtil;
import com.zhy.autolayout.utils.AutoUtils;

public class DialogBuilder extends Dialog implements DialogInterface {

	protected View mDialogView;
	/**
	 * init reads this, so it must be set before a subclass constructor calls init.
	 */
	protected static int layoutId;

	protected static Context tmpContext;
	protected LinearLayout dialogBg;
	protected static int code = -10;

	private Effectstype type = null;
	// 默认的动画持续时间
	private int mDuration = 300;
	// 定义dialog是否可以用取消
	private boolean isCancelable = true;

	public DialogBuilder(Context context, int theme) {
		super(context, theme);

	}

	public DialogBuilder(Context context) {
		this(context, R.style.dialog_untran);
	}

	/**
	 * 设置 dialog的宽高
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = (int) (CommomUtil.getIns().screenWidth * 0.8);
		getWindow().setAttributes(lp);
		setCancelable(false);

	}

	protected void init(Context context) {

		mDialogView = View.inflate(context, layoutId, null);
		AutoUtils.autoSize(mDialogView);
		dialogBg = mDialogView.findViewById(R.id.dialog_bg);
		setContentView(mDialogView);

		setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				dialogBg.setVisibility(View.VISIBLE);
				type = Effectstype.RotateBottom;
				start(type);
			}
		});

		show();
	}

	@Override
	public void show() {
		// tmpContext is cast to Activity, so it must be one. Nothing is shown while it is null or
		// while the Activity is finishing.
		if (tmpContext != null && !((Activity) tmpContext).isFinishing()) {
			super.show();
		}
	}

	private void start(Effectstype type) {

		BaseEffects animator = type.getAnimator();
		// With the default of 300, setDuration(300) is called. A value of -1 skips setting a
		// duration.
		if (mDuration != -1) {
			animator.setDuration(Math.abs(mDuration));
		}
		animator.start(dialogBg);
	}

	@Override
	public void dismiss() {
		if (tmpContext != null && !((Activity) tmpContext).isFinishing()) {
			super.dismiss();
		}
	}

}
