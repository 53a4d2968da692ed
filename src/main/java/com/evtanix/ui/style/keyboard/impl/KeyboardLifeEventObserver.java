/*
 * Base class for reacting to a keyboard's show and hide events. Subclasses supply onShow and
 * onHide, and registration is switched on and off explicitly.
 */
package com.evtanix.ui.style.keyboard.impl;

import com.evtanix.android.inputmanager.IHXKeyboard;

import unnamed.KeyboardHideListener;
import unnamed.KeyboardShowListener;

public abstract class KeyboardLifeEventObserver implements KeyboardShowListener, KeyboardHideListener {
    public IHXKeyboard hxKeyboard;

    public KeyboardLifeEventObserver(IHXKeyboard hxKeyboard) {
        // Does not register by default, so callers must call startObserving themselves.
        this(hxKeyboard, false);
    }

    public KeyboardLifeEventObserver(IHXKeyboard hxKeyboard, boolean autoObserving) {
        this.hxKeyboard = hxKeyboard;
        if (autoObserving) {
            startObserving();
        }
    }

    public void startObserving() {
        hxKeyboard.addOnShowListener(this);
        hxKeyboard.addOnHideListener(this);
    }

    public void dispose() {
        // Removes both listeners added by startObserving.
        hxKeyboard.removeOnShowListener(this);
        hxKeyboard.removeOnHideListener(this);
    }
}
