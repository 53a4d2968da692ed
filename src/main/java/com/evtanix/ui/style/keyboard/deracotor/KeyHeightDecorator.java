/*
 * Resizes a key view's height while binding, using a dimension resource scaled by a factor.
 */
package com.evtanix.ui.style.keyboard.deracotor;

import android.view.View;

import com.evtanix.android.inputmanager.base.HXBaseKeyDecorator;

public class KeyHeightDecorator extends HXBaseKeyDecorator {

    public int keyRenderHeightDimenResId;
    public float factor;

    /**
     * Factor 1 keeps the dimension's height unchanged.
     */
    public KeyHeightDecorator(int keyRenderHeightDimenResId) {
        this(keyRenderHeightDimenResId, 1F);
    }

    public KeyHeightDecorator(int keyRenderHeightDimenResId, float factor) {
        this.keyRenderHeightDimenResId = keyRenderHeightDimenResId;
        this.factor = factor;
    }

    @Override
    public void onBindKeyView(View keyView, boolean upperState) {
        super.onBindKeyView(keyView, upperState);
        // getDimension returns pixels: a 48dp dimension at density 2 gives 96px, and factor 1.5
        // makes Math.round(144.0) = 144. Needs the view to have layout params, so it must already
        // sit in a parent.
        keyView.getLayoutParams().height =
                Math.round(factor * keyView.getResources().getDimension(keyRenderHeightDimenResId));
        // Assigning the params again makes the view request a new layout, which editing the height
        // field alone does not.
        keyView.setLayoutParams(keyView.getLayoutParams());
    }
}
