/*
 * Key binder whose click does nothing. View binding, long clicks and decorator chaining go to the
 * IKeyBinderDefaults helpers, which receive this binder as the base. This lets a key take part in
 * binding and decoration without acting on the keyboard or the input connection.
 */
package com.evtanix.android.inputmanager.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.inputmanager.IHXInputConnection;
import com.evtanix.android.inputmanager.IHXKeyboard;

import unnamed.KeyBinder;
import unnamed.IKeyBinderDefaults;

public class DefaultEmptyKeyBinder implements KeyBinder {
    /**
     * Decorators added here wrap this binder through the shared default helper.
     */
    @Override
    public HXBaseKeyDecorator addDecorator(HXBaseKeyDecorator decorator) {
        return IKeyBinderDefaults.addDecorator(this, decorator);
    }

    @Override
    public void onBindKeyView(@NonNull View keyView, boolean isShifted) {
        IKeyBinderDefaults.onBindKeyView(this, keyView, isShifted);
    }

    @Override
    public void onKeyClick(@NonNull View keyView, @NonNull IHXKeyboard keyboardView, @Nullable IHXInputConnection inputConnection) {
        //nothing to do
    }

    @Override
    public boolean onKeyLongClick(@NonNull View keyView, @NonNull IHXKeyboard keyboardView, @Nullable IHXInputConnection inputConnection) {
        // Long clicks get the shared default result rather than a fixed value.
        return IKeyBinderDefaults.onKeyLongClick(this, keyView, keyboardView, inputConnection);
    }
}
