/*
 * Sets a key's label text while binding, following the keyboard's upper-case state unless told not
 * to.
 */
package com.evtanix.ui.style.keyboard.deracotor;

import android.view.View;
import android.widget.TextView;

import com.evtanix.android.inputmanager.base.HXBaseKeyDecorator;

public class KeyTextDecorator extends HXBaseKeyDecorator {
    public String text;
    /**
     * When true, the text is shown exactly as given, whatever upperState is.
     */
    public boolean ignoreCapital;

    public KeyTextDecorator(String text) {
        this(text, false);
    }

    public KeyTextDecorator(String text, boolean ignoreCapital) {
        this.text = text;
        this.ignoreCapital = ignoreCapital;
    }

    @Override
    public void onBindKeyView(View keyView, boolean upperState) {
        super.onBindKeyView(keyView, upperState);
        // Keys that are not TextViews are left unchanged.
        if (!(keyView instanceof TextView)) return;
        // With text "q": ignoreCapital shows "q"; otherwise upperState true shows "Q" and false
        // shows "q". The case change uses the default locale.
        String displayText =
                ignoreCapital
                        ? text
                        : upperState ? text.toUpperCase() : text.toLowerCase();
        ((TextView) keyView).setText(displayText);
    }
}
