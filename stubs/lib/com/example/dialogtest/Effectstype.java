// Stand-in for the com.example.dialogtest dialog effects (a sample module, not served): only the members this app calls.
package com.example.dialogtest;

/**
 * The dialog entrance effects; getAnimator gives a new effect to start on a view.
 */
public enum Effectstype {
    RotateBottom;

    public BaseEffects getAnimator() {
        switch (this) {
            case RotateBottom:
            default:
                return new com.example.dialogtest.RotateBottom();
        }
    }
}
