/*
 * Scales each ViewPager page linearly by its distance from the centre. Position 0 gets MAX_SCALE
 * (1.2), and positions at or beyond ±1 get MIN_SCALE (0.6).
 */
package com.torsavia.org.base.circle.view.tubatu;

import android.os.Build;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {
    public static final float MAX_SCALE = 1.2f;
    public static final float MIN_SCALE = 0.6f;

    @Override
    public void transformPage(View page, float position) {
        // Clamping keeps tempScale in 0..1 so the scale never leaves the 0.6–1.2 range.
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }
        // For example, position -0.5 gives tempScale 0.5 and a scale of 0.6 + 0.5 × 0.6 = 0.9.
        float tempScale = position < 0 ? 1 + position : 1 - position;

        float slope = (MAX_SCALE - MIN_SCALE) / 1;
        float scaleValue = MIN_SCALE + tempScale * slope;
        page.setScaleX(scaleValue);
        page.setScaleY(scaleValue);
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
            page.getParent().requestLayout();
        }
    }
}
