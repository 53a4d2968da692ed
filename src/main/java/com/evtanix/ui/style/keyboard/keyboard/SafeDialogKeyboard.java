/*
 * Base for dialog keyboards whose key backgrounds depend on whether key presses are observed on
 * touch-down. A Boolean tracks this: null means never set, which reads as true but leaves binders
 * undecorated. Setting a new value stores it and rebinds keys if attached. renderKeyBinder then
 * wraps each binder in a background decorator that picks one of two theme attributes.
 */
package com.evtanix.ui.style.keyboard.keyboard;

import android.view.View;

import androidx.annotation.LayoutRes;

import com.evtanix.android.inputmanager.base.HXBaseDialogKeyboard;
import com.evtanix.ui.style.keyboard.api.R;
import com.evtanix.ui.style.keyboard.deracotor.KeyBackgroundDecorator;

import unnamed.ActionDownObservable;
import unnamed.KeyBinder;
import unnamed.ThemeAttrUtils;

public abstract class SafeDialogKeyboard extends HXBaseDialogKeyboard implements ActionDownObservable {

    /**
     * Has three states: null until set, then true or false.
     */
    public Boolean isActionDownObservable;

    public SafeDialogKeyboard(@LayoutRes int keyboardLayoutResId) {
        super(keyboardLayoutResId);
    }

    public SafeDialogKeyboard(View rootView) {
        super(rootView);
    }

    @Override
    public final boolean isActionDownObservable() {
        // An unset value counts as observable.
        return isActionDownObservable == null ? true : isActionDownObservable;
    }

    @Override
    public void setActionDownObservable(boolean observable) {
        // Skips work when the value is unchanged. The first call always stores it, even when it is
        // true, and that turns on decoration.
        if ((isActionDownObservable == null) || (isActionDownObservable != observable)) {
            isActionDownObservable = observable;
            if (isAttached()) {
                // Rebinding runs renderKeyBinder again, so the new background appears on the keys.
                rebindKeys();
            }
        }
    }

    @Override
    public KeyBinder renderKeyBinder(View keyView, KeyBinder keyBinder) {
        if (isActionDownObservable != null) {
            // Observable keys get key_background and the others get key_background_no_action, both
            // resolved from the key view's theme.
            int resId = isActionDownObservable() ? R.attr.hxui_keyboard_key_background : R.attr.hxui_keyboard_key_background_no_action;
            int background = ThemeAttrUtils.getAttrResourceId(keyView.getContext(), resId);
            // The decorator wraps the binder before the base class renders it.
            keyBinder = new KeyBackgroundDecorator(background).decorate(keyBinder);
        }
        return super.renderKeyBinder(keyView, keyBinder);
    }
}
