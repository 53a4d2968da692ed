/*
 * Animates a view's layout height linearly from a start height to a target height, setting the
 * layout params and requesting layout on each frame.
 */
package com.evtanix.android.inputmanager.dialogplus;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {
    public final View view;
    public final int originalHeight;
    public float perValue;

    public HeightAnimation(View view, int originalHeight, int targetHeight) {
        this.view = view;
        this.originalHeight = originalHeight;
        perValue = targetHeight - originalHeight;
    }

    /**
     * Example: from 100 to 300, perValue is 200, so at interpolatedTime 0.5 the height is 200.
     */
    @Override public void applyTransformation(float interpolatedTime, Transformation t) {
        view.getLayoutParams().height = (int) (originalHeight + perValue * interpolatedTime);
        view.requestLayout();
    }

    @Override public boolean willChangeBounds() {
        return true;
    }
}
