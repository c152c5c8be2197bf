// Stand-in for the com.example.dialogtest dialog effects (a sample module, not served): only the members this app calls.
package com.example.dialogtest;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * An entrance animation for a dialog's view, run as an AnimatorSet.
 */
public abstract class BaseEffects {

    private static final long DURATION = 700;

    protected long mDuration = DURATION;

    /** Puts the effect's animators for view into set. */
    protected abstract void setupAnimation(AnimatorSet set, View view);

    public void start(View view) {
        AnimatorSet set = new AnimatorSet();
        setupAnimation(set, view);
        set.setDuration(mDuration);
        set.start();
    }

    public BaseEffects setDuration(long duration) {
        this.mDuration = duration;
        return this;
    }
}
