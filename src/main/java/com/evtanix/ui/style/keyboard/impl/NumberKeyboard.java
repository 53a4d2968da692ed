/*
 * Numeric keyboard, registered with the router as the singleton INumberKeyboard implementation. It
 * maps the hide and decimal-point keys to replaceable binders and leaves other keys to the parent.
 * Backspace and confirm are made twice the height of the other keys.
 */
package com.evtanix.ui.style.keyboard.impl;

import android.view.View;

import androidx.annotation.NonNull;

import com.evtanix.router.annotation.RouterService;
import com.evtanix.ui.style.keyboard.R;
import com.evtanix.ui.style.keyboard.key.HideKeyBinder;
import com.evtanix.ui.style.keyboard.key.TextKeyBinder;
import com.evtanix.ui.style.keyboard.keyboard.impl.INumberKeyboard;

import unnamed.KeyBinder;

@RouterService(interfaces = INumberKeyboard.class, singleton = true)
public class NumberKeyboard extends BaseHeightRenderDialogKeyboard implements INumberKeyboard {
    public KeyBinder hideKeyBinder = new HideKeyBinder();

    public KeyBinder pointKeyBinder = new TextKeyBinder(".");

    public NumberKeyboard() {
        super(R.layout.hxui_style_keyboard_123);
    }

    public NumberKeyboard(int layoutId) {
        super(layoutId);
    }

    public NumberKeyboard(View view) {
        super(view);
    }

    @Override
    public KeyBinder getKeyBinderByView(@NonNull View childView) {
        if (childView.getId() == R.id.key_id_hide) {
            return hideKeyBinder;
        } else if (childView.getId() == R.id.key_id_point) {
            return pointKeyBinder;
        }
        return super.getKeyBinderByView(childView);
    }

    @Override
    public Float getKeyHeightFactorByView(View childView) {
        // 退格键和确认键放大一倍
        if ((childView.getId() == R.id.key_id_backspace) || (childView.getId() == R.id.key_id_confirm)) {
            return 2f;
        }
        // Every other key, including hide and point, gets factor 1. The parent's factors are not
        // consulted.
        return 1f;
    }

    @Override
    public void setHideKeyBinder(KeyBinder keyBinder) {
        // Rebinds the on-screen key only while the keyboard is attached; otherwise only the field
        // changes. A null binder is accepted here.
        if (hideKeyBinder != keyBinder) {
            hideKeyBinder = keyBinder;
            if (isAttached()) {
                bindKey(findViewById(R.id.key_id_hide), keyBinder);
            }
        }
    }

    @Override
    public void setPointKeyBinder(KeyBinder keyBinder) {
        // Unlike the hide setter, this one ignores null, so the point key keeps its current
        // binder.
        if (keyBinder != null && pointKeyBinder != keyBinder) {
            pointKeyBinder = keyBinder;

            if (isAttached()) {
                bindKey(findViewById(R.id.key_id_point), pointKeyBinder);
            }
        }
    }
}
