/*
 * Bottom-docked dialog with year and month NumberPickers that reports the chosen month as
 * year-month text. Instances come from getIns and are set up by chained setters. Because
 * initDefaultValueByMinYear resets the year to the current one, it should be called before
 * setDateWheel2. Pressing OK dismisses the dialog and then passes the formatted value to the
 * callback, if one is set; Cancel only dismisses.
 */
package com.torsavia.org.base.circle.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torsavia.org.R;

import java.util.Calendar;

/**
 * 年月选择对话框（两个滚轮：年、月），确定后回调 "yyyy-MM"
 */
public class WheelDialog extends Dialog {

    public interface OnChooseCallBack {
        void onResult(String result);
    }

    private TextView titleView;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private OnChooseCallBack onChooseCallBack;

    public static WheelDialog getIns(Context context) {
        return new WheelDialog(context);
    }

    private WheelDialog(Context context) {
        super(context);
        // Must come before setContentView, since requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wheel_month);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width at the bottom of the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        titleView = findViewById(R.id.wheel_title);
        yearPicker = findViewById(R.id.wheel_year);
        monthPicker = findViewById(R.id.wheel_month);
        // Blocks focus to the pickers' inner text fields so the soft keyboard does not open and
        // values change only by scrolling.
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Until initDefaultValueByMinYear widens it, the year range holds only the current year.
        yearPicker.setMinValue(year);
        yearPicker.setMaxValue(year);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar.MONTH is zero-based, so +1 maps it onto the picker's 1-12.
        monthPicker.setValue(Calendar.getInstance().get(Calendar.MONTH) + 1);

        findViewById(R.id.wheel_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.wheel_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onChooseCallBack != null) {
                    // %02d zero-pads the month, e.g. month 3 becomes "03", matching the form that
                    // setDateWheel2 parses.
                    onChooseCallBack.onResult(String.format("%d-%02d", yearPicker.getValue(), monthPicker.getValue()));
                }
            }
        });
    }

    /**
     * 年份从 minYear 到今年
     */
    public WheelDialog initDefaultValueByMinYear(int minYear) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // A minYear after the current year collapses the range to the current year.
        yearPicker.setMinValue(Math.min(minYear, year));
        yearPicker.setMaxValue(year);
        yearPicker.setValue(year);
        return this;
    }

    public WheelDialog setDialogTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public WheelDialog setOnChooseCallBack(OnChooseCallBack onChooseCallBack) {
        this.onChooseCallBack = onChooseCallBack;
        return this;
    }

    /**
     * 滚轮定位到 date（"yyyy-MM"），年份超出范围时取最近的一年
     */
    public WheelDialog setDateWheel2(String date) {
        // A null date leaves the pickers unchanged.
        if (date != null) {
            String[] parts = date.split("-");
            try {
                int year = Integer.parseInt(parts[0].trim());
                // The year is clamped into the picker's current range, so a year outside it shows
                // the nearest end.
                yearPicker.setValue(Math.max(yearPicker.getMinValue(), Math.min(year, yearPicker.getMaxValue())));
                if (parts.length > 1) {
                    int month = Integer.parseInt(parts[1].trim());
                    // Months are clamped to 1-12: 13 shows 12, and 0 shows 1.
                    monthPicker.setValue(Math.max(1, Math.min(month, 12)));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return this;
    }
}
