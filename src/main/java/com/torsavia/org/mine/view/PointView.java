/*
 * A compound view for choosing a whole-number amount through an EditText, decrease, increase and
 * max buttons. goldnum is the upper bound, and two labels show the amount and amount times num.
 * Clicks change amount and rewrite the text; typing is handled in afterTextChanged, which also
 * runs for every programmatic setText, so many button paths pass through it again.
 * setGoods_storage should be called first, because while goldnum is 0 only the value 1 is accepted
 * from typing. The OnAmountChangeListener receives the amount after each click and after each
 * accepted edit.
 */
package com.torsavia.org.mine.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavia.org.R;
import com.torsavia.org.base.circle.app.CcViewInject;
import com.zhy.autolayout.AutoLinearLayout;

public class PointView extends AutoLinearLayout implements View.OnClickListener, TextWatcher {


	private static final String TAG = "PointView";
	/**
	 * Current amount; stays in step with the EditText only after the first click or edit.
	 */
	private int amount = 0;
	/**
	 * Upper bound from setGoods_storage; 0 means no bound has been set yet.
	 */
	private int goldnum = 0;
	/**
	 * Multiplier for the second label, for example amount 3 and num 10 show 30.
	 */
	private int num;
	public int firstnum = 1;

	private OnAmountChangeListener mListener;
	private Context context;

	private TextView amountpoint;
	private TextView amountmomey;
	private TextView etAmout_max;
	public LinearLayout etAmount_layout;
	private TextView point_button_max;
	public PointView(Context context) {
		this(context, null);
	}

	public PointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.point_view, this);
		etAmount = findViewById(R.id.etAmount);
		btnDecrease = findViewById(R.id.btnDecrease);
		btnIncrease = findViewById(R.id.btnIncrease);
		amountpoint = findViewById(R.id.amount_point);
		amountmomey = findViewById(R.id.amount_money);
		etAmout_max = findViewById(R.id.etAmout_max);
		etAmount_layout=findViewById(R.id.etAmount_layout);
		point_button_max=findViewById(R.id.point_button_max);
		// Set before the watcher is added, so this 0 is not turned into 1 by afterTextChanged.
		etAmount.setText("0");
		btnDecrease.setOnClickListener(this);
		btnIncrease.setOnClickListener(this);
		point_button_max.setOnClickListener(this);
		etAmount_layout.setOnClickListener(this);
		etAmount.addTextChangedListener(this);
	}

	public void setOnAmountChangeListener(OnAmountChangeListener listener) {
		mListener = listener;
	}

	public EditText etAmount;
	private ImageView btnDecrease;
	private ImageView btnIncrease;

	/**
	 * Stores the bound and multiplier and resets the labels; the first label is fixed at 1 while
	 * the second shows amount times num, 0 if amount is still 0.
	 */
	public void setGoods_storage(int goldNum, int num, Context context) {

		this.goldnum = goldNum;
		this.context = context;
		this.num = num;
		etAmout_max.setText(" /" + goldNum);
		amountmomey.setText("1唐道币");
		amountpoint.setText((amount * num) + "积分");
	}

	void checkMin(int newValue) {

	}

	/**
	 * Every click, even one that changes nothing, ends by clearing focus and reporting the current
	 * amount to the listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDecrease:// 减少
			// Text of 1, 0 or blank is set to 1; setText runs afterTextChanged at once, which sets
			// amount to 1, so the selection is placed at index 1.
			if ("1".equals(etAmount.getText().toString().trim())
					|| "".equals(etAmount.getText().toString().trim())||"0".equals(etAmount.getText().toString().trim())) {
				etAmount.setText("1");
				etAmount.setSelection(String.valueOf("" + amount).length());
				CcViewInject.toast("已是最小额度");
				break;
			}
			// For example amount 3 and num 10 becomes 2 and 20; setText also passes through
			// afterTextChanged, which sets the same labels.
			if (amount > 1) {
				amount--;
				etAmount.setText("" + amount);
				amountmomey.setText(amount + "唐道币");
				amountpoint.setText((amount * num) + "积分");
				if (amount == 1) {
					etAmount.setText("1");
					amountmomey.setText(amount + "唐道币");
					amountpoint.setText((amount * num) + "积分");
				}

			} else {

				if (Integer.valueOf(etAmount.getText().toString()) == 1) {
					CcViewInject.toast("已是最小额度");
				}
			}
			break;
		case R.id.btnIncrease:// 增加
			// Increase stops at goldnum: with goldnum 5 and amount 5, only the maximum toast is
			// shown.
			if (amount < goldnum) {
				amount++;
				etAmount.setText("" + amount);
				amountmomey.setText(amount + "唐道币");
				amountpoint.setText((amount * num) + "积分");
			} else {
				CcViewInject.toast("已是最大额度");
			}

			break;
		case R.id.etAmount_layout:
			etAmount.requestFocus();
			break;
		case R.id.point_button_max:
			// Does nothing while no bound is set; setText also runs afterTextChanged, which sets
			// amount to goldnum before the assignment below does.
			if(goldnum!=0) {
				etAmount.setText("" + goldnum);
				amountmomey.setText(goldnum + "唐道币");
				amountpoint.setText((goldnum * num) + "积分");
				amount = goldnum;
			}
			break;
		default:
			break;
		}
		etAmount.clearFocus();

		if (mListener != null) {
			mListener.onAmountChange(this, amount);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Runs for user typing and for each setText made by this class, so the clamps below can call
	 * themselves once more.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// A blank field stays blank while amount becomes 1, and the listener is not called.
		if (s.toString().isEmpty()) {
			amountmomey.setText(1+"唐道币");
			amountpoint.setText((1*num)+"积分");
			amount = 1;
			return;
		}
		// Rewriting 0 as 1 fires this method again with "1", and that nested call reports to the
		// listener; this outer call then returns.
		if("0".equals(s.toString())){
				amountmomey.setText("1唐道币");
				amountpoint.setText((1 * num) + "积分");
				etAmount.setText("1");
				amount=1;
				etAmount.setSelection(String.valueOf("" + etAmount.getText().toString()).length());
				return;
			}

			// The trimmed text becomes the new amount before any bound check.
			amount = Integer.parseInt(s.toString().trim());
		if(goldnum!=0) {
			// clamp the entered value to the available amount
			if (amount > goldnum) {
				amountmomey.setText(goldnum + "唐道币");
				amountpoint.setText((goldnum * num) + "积分");
				etAmount.setText("" + goldnum);
				etAmount.setSelection(String.valueOf("" + goldnum).length());
				return;
			} else {
				amountmomey.setText(amount + "唐道币");
				amountpoint.setText((amount * num) + "积分");
			}
		}else{
			// With no bound set, any value other than 1 is rewritten to 1; the nested call sets
			// amount to 1, so both calls report 1.
			if(amount==1||"1".equals(amount))
			{

			}else{
				etAmount.setText("1");
				etAmount.setSelection(String.valueOf("1").length());
			}
		}

		if (mListener != null) {
			mListener.onAmountChange(this, amount);
		}
	}

	/**
	 * Receives this view and the amount after a click or an accepted edit.
	 */
	public interface OnAmountChangeListener {
		public void onAmountChange(View view, int amount);
	}
}
