/*
 * Base for key binders that wrap another binder. decorate stores the inner binder and returns
 * this, so wrappers can be chained. Click, bind and long-click calls pass through to the inner
 * binder, and subclasses can override them to add behavior around it.
 */
package com.evtanix.android.inputmanager.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.inputmanager.IHXInputConnection;
import com.evtanix.android.inputmanager.IHXKeyboard;

import unnamed.KeyBinder;
import unnamed.IKeyBinderDefaults;

/**
 * Desc: 装饰器，用于处理复杂view
 */
public abstract class HXBaseKeyDecorator implements KeyBinder {

    /**
     * 可级联的装饰器
     */
    public HXBaseKeyDecorator decorate(KeyBinder keyBinder) {
        // Replaces any earlier inner binder. Passing null leaves nothing to forward to.
        this.keyBinder = keyBinder;
        return this;
    }

    public KeyBinder keyBinder;


    @Override
    public void onKeyClick(View keyButton, IHXKeyboard keyboard, IHXInputConnection inputConnection) {
        // Click and bind are silently skipped when no inner binder is set.
        if (keyBinder != null) {
            keyBinder.onKeyClick(keyButton, keyboard, inputConnection);
        }
    }

    @Override
    public void onBindKeyView(View keyView, boolean isShifted){
        if (keyBinder != null) {
            keyBinder.onBindKeyView(keyView, isShifted);
        }
    }


    @Override
    public boolean onKeyLongClick(@NonNull View keyView, @NonNull IHXKeyboard keyboardView, @Nullable IHXInputConnection inputConnection) {
        if (keyBinder != null) {
            return keyBinder.onKeyLongClick(keyView, keyboardView, inputConnection);
        }
        // With no inner binder, a long click is reported as handled.
        return true;
    }

    @Override
    public HXBaseKeyDecorator addDecorator(HXBaseKeyDecorator decorator) {
        return IKeyBinderDefaults.addDecorator(this, decorator);
    }

}
