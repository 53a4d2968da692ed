/*
 * Shift key: each tap flips the key view's selected state and passes the new state to the
 * keyboard, so the key's selection mirrors the shift flag.
 */
package com.evtanix.ui.style.keyboard.key;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.inputmanager.IHXInputConnection;
import com.evtanix.android.inputmanager.IHXKeyboard;

import unnamed.KeyBinder;

public class CapitalKeyBinder implements KeyBinder {
    @Override
    public void onKeyClick(@NonNull View keyView, @NonNull IHXKeyboard keyboard, @Nullable IHXInputConnection inputConnection) {
        keyView.setSelected(!keyView.isSelected());
        // Reads the state back after it is flipped, so the keyboard and the key stay in step.
        keyboard.setShifted(keyView.isSelected());
    }
}
