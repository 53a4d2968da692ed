/*
 * Inserts one space on a tap through InputConnectionUtils.commitText. It keeps TextKeyBinder's
 * long-press and binding behaviour and overrides only the tap, so the key's label is never
 * committed.
 */
package com.evtanix.ui.style.keyboard.key;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.inputmanager.IHXInputConnection;
import com.evtanix.android.inputmanager.IHXKeyboard;

import unnamed.InputConnectionUtils;

public class SpaceKeyBinder extends TextKeyBinder {
    @Override
    public void onKeyClick(@NonNull View keyView, @NonNull IHXKeyboard keyboard, @Nullable IHXInputConnection inputConnection) {
        InputConnectionUtils.commitText(inputConnection, " ");
    }
}
