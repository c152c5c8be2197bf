/*
 * AppCompatTextView subclass that forwards the standard constructors and adds setTexts, which
 * passes a String directly to setText.
 */
package com.torsavia.org.base.circle.view.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 显示长文本的TextView
 */
public class BigTextView extends AppCompatTextView {

    public BigTextView(Context context) {
        super(context);
    }

    public BigTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BigTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Same result as setText(text), with no extra processing.
     */
    public void setTexts(String text) {
        setText(text);
    }
}
