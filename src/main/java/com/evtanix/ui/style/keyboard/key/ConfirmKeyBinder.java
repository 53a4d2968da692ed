/*
 * On click, this binder hides the keyboard. Then, if the bound view's IME action is "next", it
 * moves focus to the view found below it.
 */
package com.evtanix.ui.style.keyboard.key;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.inputmanager.IHXInputConnection;
import com.evtanix.android.inputmanager.IHXKeyboard;

import unnamed.KeyBinder;

public class ConfirmKeyBinder implements KeyBinder {

    @Override
    public void onKeyClick(@NonNull View keyView, @NonNull IHXKeyboard keyboard, @Nullable IHXInputConnection inputConnection) {
        keyboard.hide();
        TextView inputView = inputConnection == null ? null : inputConnection.getBindView();
        if (inputView != null) {
            // imeOptions also carries flag bits, so only the bits under IME_MASK_ACTION are
            // compared with IME_ACTION_NEXT.
            int options = inputView.getImeOptions();
            //设置了跳转到下一个输入框的功能
            if ((options & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_NEXT) {
                // The search goes through the parent, looking downward from the bound view; a null
                // result leaves focus unchanged.
                View nextView = inputView.getParent().focusSearch(inputView, View.FOCUS_DOWN);
                if (nextView != null) {
                    nextView.requestFocus();
                }
            }
        }
    }
}
