/*
 * Shows a keyboard on the view that gains focus and hides it when focus leaves.
 */
package com.evtanix.android.inputmanager.util;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.evtanix.android.inputmanager.IHXKeyboard;

import java.lang.ref.WeakReference;

import unnamed.InputMethodController;

public class KeyboardBindViewFocusChangeListener implements View.OnFocusChangeListener {

    public IHXKeyboard keyboard;
    public InputMethodController inputManager;
    /**
     * A weak reference, so this listener does not keep the owner alive. A collected owner is
     * passed on as null.
     */
    public WeakReference<LifecycleOwner> lifecycleOwnerRef;

    public KeyboardBindViewFocusChangeListener(InputMethodController inputManager, IHXKeyboard keyboard, LifecycleOwner lifecycleOwner) {
        this.inputManager = inputManager;
        this.keyboard = keyboard;
        this.lifecycleOwnerRef = new WeakReference<>(lifecycleOwner);
    }



    @Override public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The focused view is cast to TextView, so it must be one.
            inputManager.showKeyboard(keyboard, lifecycleOwnerRef.get(), (TextView) v);
        }else {
            keyboard.hide();
        }
    }

}
