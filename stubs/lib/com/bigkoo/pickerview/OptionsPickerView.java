// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview, not served): only the members this app calls.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Picks one item from a list, or an item and then one of its sub-items (two linked columns).
 * 确定 calls OnOptionsSelectListener with the chosen indexes.
 */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String titleText;
        private int contentTextSize = 18;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }

    private final OnOptionsSelectListener listener;
    private final NumberPicker picker1;
    private final NumberPicker picker2;
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private int secondFor = -1;

    private OptionsPickerView(Builder builder) {
        super(builder.context, builder.titleText, builder.contentTextSize);
        listener = builder.listener;
        picker1 = addPicker();
        picker2 = addPicker();
        picker2.setVisibility(View.GONE);
        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillSecond();
            }
        });
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null);
    }

    /** Keeps the lists handed in; they are read when the picker is shown, so items added later show too. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
    }

    @Override
    public void show() {
        fill(picker1, options1Items);
        picker2.setVisibility(options2Items != null ? View.VISIBLE : View.GONE);
        fillSecond();
        super.show();
    }

    private void fillSecond() {
        if (options2Items != null) {
            int index = picker1.getValue();
            fill(picker2, index < options2Items.size() ? options2Items.get(index) : null);
            secondFor = index;
        }
    }

    private static void fill(NumberPicker picker, List<?> items) {
        int count = items == null || items.isEmpty() ? 1 : items.size();
        String[] texts = new String[count];
        for (int i = 0; i < count; i++) {
            texts[i] = items == null || items.isEmpty() ? "" : String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(count - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(0);
        picker.setWrapSelectorWheel(false);
    }

    @Override
    protected void onSubmit(View v) {
        if (options2Items != null && secondFor != picker1.getValue()) {
            // The first column was set without a change event: show its own sub-items first.
            fillSecond();
        }
        if (listener != null) {
            listener.onOptionsSelect(picker1.getValue(), options2Items != null ? picker2.getValue() : 0, 0, v);
        }
    }
}
