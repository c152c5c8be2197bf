// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview, not served): only the members this app calls.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date/time with one column per field that setType turns on (year, month, day, hour,
 * minute, second), starting at setDate (today if none) within the years of setRange.
 * 确定 calls OnTimeSelectListener with the chosen date.
 */
public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private Calendar date;
        private int startYear = 1900;
        private int endYear = 2100;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRange(int startYear, int endYear) {
            this.startYear = startYear;
            this.endYear = endYear;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final Calendar calendar = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];

    private TimePickerView(Builder builder) {
        super(builder.context, null, 18);
        listener = builder.listener;
        if (builder.date != null) {
            calendar.setTimeInMillis(builder.date.getTimeInMillis());
        }
        int[] min = {builder.startYear, 1, 1, 0, 0, 0};
        int[] max = {builder.endYear, 12, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readPickers();
            }
        };
        for (int i = 0; i < FIELDS.length; i++) {
            if (builder.type != null && i < builder.type.length && builder.type[i]) {
                NumberPicker picker = addPicker();
                picker.setMinValue(min[i]);
                picker.setMaxValue(max[i]);
                picker.setWrapSelectorWheel(false);
                // Calendar months count from 0, the column from 1.
                picker.setValue(calendar.get(FIELDS[i]) + (i == 1 ? 1 : 0));
                picker.setOnValueChangedListener(onChange);
                pickers[i] = picker;
            }
        }
        readPickers();
    }

    /** Copies the columns into the calendar, keeping the day within the chosen month. */
    private void readPickers() {
        int day = pickers[2] != null ? pickers[2].getValue() : calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        if (pickers[0] != null) {
            calendar.set(Calendar.YEAR, pickers[0].getValue());
        }
        if (pickers[1] != null) {
            calendar.set(Calendar.MONTH, pickers[1].getValue() - 1);
        }
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, maxDay));
        for (int i = 3; i < FIELDS.length; i++) {
            if (pickers[i] != null) {
                calendar.set(FIELDS[i], pickers[i].getValue());
            }
        }
        if (pickers[2] != null) {
            pickers[2].setMaxValue(maxDay);
            pickers[2].setValue(calendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Override
    protected void onSubmit(View v) {
        readPickers();
        if (listener != null) {
            listener.onTimeSelect(calendar.getTime(), v);
        }
    }
}
