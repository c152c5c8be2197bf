/*
 * Image view that adds no behaviour of its own to AppCompatImageView; the one-argument constructor
 * chains to the two-argument one with null attributes, so creation from code and from XML reach
 * the same superclass constructor.
 */
package com.evvivo.samples.test;

import android.content.Context;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

public class NavArrowView extends AppCompatImageView {

    public NavArrowView(Context context) {
        this(context,null);
    }

    public NavArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
