/*
 * Dialog keyboard that maps each key view to a binder by view id. The backspace, hide, space,
 * capital and confirm ids get their own binders, any other TextView types its label, and other
 * views get none. The inherited action-down background handling applies to every binder returned.
 */
package com.evtanix.ui.style.keyboard.keyboard;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.evtanix.android.inputmanager.R;
import com.evtanix.ui.style.keyboard.key.BackspaceKeyBinder;
import com.evtanix.ui.style.keyboard.key.CapitalKeyBinder;
import com.evtanix.ui.style.keyboard.key.HideKeyBinder;
import com.evtanix.ui.style.keyboard.key.SpaceKeyBinder;
import com.evtanix.ui.style.keyboard.key.TextKeyBinder;

import unnamed.KeyBinder;

public class SimpleDialogKeyboard extends SafeDialogKeyboard {
    public SimpleDialogKeyboard(@LayoutRes int keyboardLayoutResId) {
        super(keyboardLayoutResId);
    }

    public SimpleDialogKeyboard(View rootView) {
        super(rootView);
    }

    @Override
    public KeyBinder getKeyBinderByView(@NonNull View subView) {
        // Ids are checked before type, so a key with one of these ids is never treated as a plain
        // text key, even when it is a TextView.
        if (subView.getId() == R.id.key_id_backspace) {
            return new BackspaceKeyBinder();
        } else if (subView.getId() == R.id.key_id_hide) {
            return new HideKeyBinder();
        } else if (subView.getId() == R.id.key_id_space) {
            return new SpaceKeyBinder();
        } else if (subView.getId() == R.id.key_id_capital) {
            return new CapitalKeyBinder();
        } else if (subView.getId() == R.id.key_id_confirm) {
            // Confirm comes from getConfirmKeyBinder, not from a new ConfirmKeyBinder, unlike the
            // other special keys.
            return getConfirmKeyBinder();
        } else if (subView instanceof TextView) {
            return new TextKeyBinder();
        }
        // A non-TextView view with no known id, such as an image or a layout, gets no binder.
        return null;
    }
}
