/*
 * Placeholder key whose taps do nothing. When clearStyle is set, binding blanks the key view's
 * text or image so the key shows nothing.
 */
package com.evtanix.ui.style.keyboard.key;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.inputmanager.IHXInputConnection;
import com.evtanix.android.inputmanager.IHXKeyboard;

import unnamed.KeyBinder;

public class EmptyKeyBinder implements KeyBinder {

    /**
     * Defaults to true, and the no-argument constructor also passes true. When false, binding
     * leaves the view as it is.
     */
    public boolean clearStyle = true;

    public EmptyKeyBinder() {
        this(true);
    }

    public EmptyKeyBinder(boolean clearStyle) {
        this.clearStyle = clearStyle;
    }

    /**
     * Taps are ignored whatever the connection.
     */
    @Override
    public void onKeyClick(@NonNull View keyView, @NonNull IHXKeyboard keyboard, @Nullable IHXInputConnection inputConnection) {
    }

    @Override
    public void onBindKeyView(@NonNull View keyView, boolean shift) {
        if (clearStyle) {
            // Views that are neither a TextView nor an ImageView are left unchanged.
            if (keyView instanceof TextView) {
                ((TextView)keyView).setText("");
                // View.setForeground exists only from API 23, so on older devices the foreground
                // stays and only the text is cleared.
                if (Build.VERSION.SDK_INT >= 23) {
                    keyView.setForeground(null);
                }
            } else if (keyView instanceof ImageView) {
                ((ImageView) keyView).setImageDrawable(null);
            }
        }
    }
}
