/*
 * Commits a key's text to the input: either a fixed specialValue given at construction or the
 * key's own label. Binding keeps the label in line with that choice, either showing specialValue
 * or changing the label's case for the shift state. Long presses are left unhandled.
 */
package com.evtanix.ui.style.keyboard.key;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.inputmanager.IHXInputConnection;
import com.evtanix.android.inputmanager.IHXKeyboard;

import unnamed.InputConnectionUtils;
import unnamed.KeyBinder;

public class TextKeyBinder implements KeyBinder {

    /**
     * When null, the key's visible label is what gets typed.
     */
    public CharSequence specialValue = null;

    public TextKeyBinder() {}

    public TextKeyBinder(@NonNull CharSequence specialValue) {
        this.specialValue = specialValue;
    }

    @Override
    public void onKeyClick(@NonNull View keyView, @NonNull IHXKeyboard keyboard, @Nullable IHXInputConnection inputConnection) {
        // The fixed value is committed only when there is a connection. Otherwise a TextView key
        // falls back to committing its label.
        if (specialValue != null && inputConnection != null) {
            InputConnectionUtils.commitText(inputConnection, specialValue);
        } else if (keyView instanceof TextView) {
            InputConnectionUtils.commitText(inputConnection, ((TextView)keyView).getText().toString());
        }
    }

    @Override
    public boolean onKeyLongClick(@NonNull View keyView, @NonNull IHXKeyboard keyboard, @Nullable IHXInputConnection inputConnection) {
        // Returning false reports the long press as not handled.
        return false;
    }

    @Override
    public void onBindKeyView(@NonNull View keyView, boolean shift) {
        if (keyView instanceof TextView) {
            TextView textView = ((TextView)keyView);
            if (specialValue == null) {
                String text = textView.getText().toString();
                // Changes case with the default locale. For example, label "a" with shift true
                // becomes "A", and "A" with shift false becomes "a".
                textView.setText(shift ? text.toUpperCase() : text.toLowerCase());
            } else {
                // Replaces whatever label the layout gave the key.
                textView.setText(specialValue);
            }
        }
    }
}
