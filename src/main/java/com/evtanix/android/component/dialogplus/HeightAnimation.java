/*
 * Animates a view's layout height linearly from a start height toward a target height, rewriting
 * its layout params and requesting a new layout on every animation frame.
 */
package com.evtanix.android.component.dialogplus;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {
    public final View view;
    public final int originalHeight;
    public float perValue;

    public HeightAnimation(View v, int originalHeight, int targetHeight) {
        this.view = v;
        this.originalHeight = originalHeight;
        this.perValue = targetHeight - originalHeight;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // For example, original 100 and target 300 give perValue 200, so at interpolatedTime 0.5
        // the height becomes 200, truncated to int.
        view.getLayoutParams().height = (int) (originalHeight + perValue
                * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
