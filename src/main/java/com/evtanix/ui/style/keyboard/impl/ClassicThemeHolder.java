/*
 * Registers with the router as the singleton KeyboardThemeHolder and reports the classic keyboard
 * theme, the same style ClassicKeyboardFactory reports.
 */
package com.evtanix.ui.style.keyboard.impl;

import com.evtanix.router.annotation.RouterService;
import com.evtanix.ui.style.keyboard.R;

import unnamed.KeyboardThemeHolder;

@RouterService(interfaces = KeyboardThemeHolder.class, singleton = true)
public class ClassicThemeHolder implements KeyboardThemeHolder {

    @Override
    public int getThemeResId() {
        return R.style.HXKeyboard_ClassicStyle;
    }
}
