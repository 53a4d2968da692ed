/*
 * Dialog keyboard base that can resize its keys. When a height dimension is set, each key's binder
 * is wrapped in a KeyHeightDecorator using a per-key factor from the subclass, and setKeyHeight
 * rebinds the keys at once if the keyboard is attached.
 */
package com.evtanix.ui.style.keyboard.impl;

import android.view.View;

import androidx.annotation.FloatRange;

import com.evtanix.ui.style.keyboard.deracotor.KeyHeightDecorator;
import com.evtanix.ui.style.keyboard.keyboard.SimpleDialogKeyboard;

import unnamed.KeyBinder;

public abstract class BaseHeightRenderDialogKeyboard extends SimpleDialogKeyboard {

    /**
     * Null means no height override; keys then render at their layout height.
     */
    public Integer keyRenderHeightDimen = null;

    public BaseHeightRenderDialogKeyboard(int layoutId) {
        super(layoutId);
    }

    public BaseHeightRenderDialogKeyboard(View contentView) {
        super(contentView);
    }

    @Override
    public KeyBinder renderKeyBinder(View keyView, KeyBinder keyBinder) {
        if (keyRenderHeightDimen != null) {
            // A null factor leaves that one key at its layout height, even while an override is
            // set.
            Float factor = getKeyHeightFactorByView(keyView);
            if (factor != null) {
                // The height decorator wraps the existing binder, so the key's own behaviour still
                // runs; with factor 0.5 the key gets half the dimension.
                keyBinder = new KeyHeightDecorator(keyRenderHeightDimen, factor).decorate(keyBinder);
            }
        }
        // The wrapped binder goes on to the base rendering.
        return super.renderKeyBinder(keyView, keyBinder);
    }

    public void setKeyHeight(int keyRenderHeightDimen) {
        this.keyRenderHeightDimen = keyRenderHeightDimen;
        // Detached keyboards just store the value; it takes effect the next time keys are
        // rendered.
        if (isAttached()) {
            rebindKeys();
        }
    }

    /**
     * The annotation states a lower bound of 0.1 for returned factors; null is also allowed.
     */
    @FloatRange(from=0.1)
    public abstract Float getKeyHeightFactorByView(View keyView);
}
