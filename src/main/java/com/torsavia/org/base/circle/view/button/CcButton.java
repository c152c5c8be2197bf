/*
 * Button that dims itself to 70% opacity while pressed.
 */
package com.torsavia.org.base.circle.view.button;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * 按钮：按下时变暗，作为点击反馈
 */
public class CcButton extends AppCompatButton {

    public CcButton(Context context) {
        super(context);
    }

    public CcButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CcButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // drawableStateChanged runs whenever the pressed state changes, so the alpha follows each
        // press and release, and releasing restores full opacity.
        setAlpha(isPressed() ? 0.7f : 1f);
    }
}
