/*
 * A click deletes through InputConnectionUtils, while a long click empties the whole input view at
 * once.
 */
package com.evtanix.ui.style.keyboard.key;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.inputmanager.IHXInputConnection;
import com.evtanix.android.inputmanager.IHXKeyboard;

import unnamed.InputConnectionUtils;
import unnamed.KeyBinder;

public class BackspaceKeyBinder implements KeyBinder {

    @Override
    public void onKeyClick(@NonNull View keyView, @NonNull IHXKeyboard keyboard, @Nullable IHXInputConnection inputConnection) {
        if (inputConnection != null) {
            InputConnectionUtils.backspace(inputConnection);
        }
    }

    @Override
    public boolean onKeyLongClick(@NonNull View keyView, @NonNull IHXKeyboard keyboard, @Nullable IHXInputConnection inputConnection) {
        // The connection and its input view may each be absent, and either one being absent leaves
        // the text untouched.
        if (inputConnection != null && inputConnection.getInputView() != null) {
            inputConnection.getInputView().setText("");
        }
        // This returns true even when nothing was cleared, so the long click always counts as
        // handled.
        return true;
    }
}
