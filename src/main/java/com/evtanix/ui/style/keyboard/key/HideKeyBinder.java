/*
 * Hides the keyboard on a tap and leaves the input alone. The connection is never read, so a null
 * connection makes no difference.
 */
package com.evtanix.ui.style.keyboard.key;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.inputmanager.IHXInputConnection;
import com.evtanix.android.inputmanager.IHXKeyboard;

import unnamed.KeyBinder;

public class HideKeyBinder implements KeyBinder {
    @Override
    public void onKeyClick(@NonNull View keyView, @NonNull IHXKeyboard keyboard, @Nullable IHXInputConnection inputConnection) {
        keyboard.hide();
    }
}
