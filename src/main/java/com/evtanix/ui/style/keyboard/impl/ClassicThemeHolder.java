package com.evtanix.ui.style.keyboard.impl;

import com.evtanix.router.annotation.RouterService;
import com.evtanix.ui.style.keyboard.R;

import unnamed.ThemeProvider;

/**
 * Registered as a singleton router service; the style must match
 * ClassicKeyboardFactory.getThemeResId.
 */
@RouterService(interfaces = ThemeProvider.class, singleton = true)
public class ClassicThemeHolder implements ThemeProvider {

    @Override
    public int getThemeResId() {
        return R.style.HXKeyboard_ClassicStyle;
    }
}
