/*
 * LinearLayout that gives press feedback by fading itself, and with it all its children, to 70%
 * opacity while pressed and back to full opacity on release.
 */
package com.torsavia.org.base.circle.view.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可点击的行布局：按下时变暗，作为点击反馈
 */
public class CcLinearLayout extends LinearLayout {

    public CcLinearLayout(Context context) {
        super(context);
    }

    public CcLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CcLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        // super runs first so background drawables still update their state; the alpha then
        // follows each change of the pressed state.
        super.drawableStateChanged();
        setAlpha(isPressed() ? 0.7f : 1f);
    }
}
