/*
 * Sets a fixed background drawable resource on every key view it binds.
 */
package com.evtanix.ui.style.keyboard.deracotor;

import android.view.View;

import com.evtanix.android.inputmanager.base.HXBaseKeyDecorator;

public class KeyBackgroundDecorator extends HXBaseKeyDecorator {

    public int mBackgroundResId;

    public KeyBackgroundDecorator(int backgroundResId) {
        mBackgroundResId = backgroundResId;
    }

    @Override
    public void onBindKeyView(View keyView, boolean upperState) {
        // The base binding runs first, so this background replaces any set there.
        super.onBindKeyView(keyView, upperState);
        keyView.setBackgroundResource(mBackgroundResId);
    }
}
