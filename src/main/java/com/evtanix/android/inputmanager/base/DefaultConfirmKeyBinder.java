/*
 * Handles a click on the confirm key by hiding the keyboard and, when the bound field's IME action
 * is Next, moving focus to the next focusable view below it. The other KeyBinder callbacks
 * delegate to IKeyBinderDefaults.
 */
package com.evtanix.android.inputmanager.base;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.inputmanager.IHXInputConnection;
import com.evtanix.android.inputmanager.IHXKeyboard;

import unnamed.KeyBinder;
import unnamed.IKeyBinderDefaults;

/**
 * Desc:
 *      默认确认键点击事件
 */
public class DefaultConfirmKeyBinder implements KeyBinder {

    @Override
    public void onKeyClick(@NonNull View view, @NonNull IHXKeyboard keyboardView, @Nullable IHXInputConnection inputConnection) {
        // Hiding happens first and unconditionally, even with no input connection.
        keyboardView.hide();
        // A null connection gives a null view and skips the focus move. Example: imeOptions of
        // IME_ACTION_NEXT combined with IME_FLAG_NO_EXTRACT_UI still masks to IME_ACTION_NEXT, so
        // focus moves.
        TextView bindView = inputConnection == null ? null : inputConnection.getBindView();
        // Action check: the action bits of imeOptions must equal IME_ACTION_NEXT.
        if(bindView != null && (bindView.getImeOptions() & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_NEXT){
            //获得兄弟节点
            View brotherView2 = bindView.getParent().focusSearch(bindView, View.FOCUS_DOWN);
            // focusSearch returns null when no focusable view lies below, leaving focus where it
            // is.
            if (brotherView2 != null) {
                brotherView2.requestFocus();
            }
        }
    }

    @Override
    public HXBaseKeyDecorator addDecorator(HXBaseKeyDecorator decorator) {
        return IKeyBinderDefaults.addDecorator(this, decorator);
    }

    @Override
    public void onBindKeyView(@NonNull View view, boolean isShifted) {
        IKeyBinderDefaults.onBindKeyView(this, view, isShifted);
    }

    @Override
    public boolean onKeyLongClick(@NonNull View view, @NonNull IHXKeyboard keyboardView, @Nullable IHXInputConnection inputConnection) {
        return IKeyBinderDefaults.onKeyLongClick(this, view, keyboardView, inputConnection);
    }
}
