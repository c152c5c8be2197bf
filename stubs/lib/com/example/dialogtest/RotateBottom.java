// Stand-in for the com.example.dialogtest dialog effects (a sample module, not served): only the members this app calls.
package com.example.dialogtest;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The view swings up into place about its bottom edge while it rises and fades in.
 */
public class RotateBottom extends BaseEffects {

    @Override
    protected void setupAnimation(AnimatorSet set, View view) {
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight());
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.ROTATION_X, 90, 0),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 300, 0),
                ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1));
    }
}
