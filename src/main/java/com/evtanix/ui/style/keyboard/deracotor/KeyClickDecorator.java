/*
 * Passes key clicks on to a plain View.OnClickListener.
 */
package com.evtanix.ui.style.keyboard.deracotor;

import android.view.View;

import com.evtanix.android.inputmanager.IHXInputConnection;
import com.evtanix.android.inputmanager.IHXKeyboard;
import com.evtanix.android.inputmanager.base.HXBaseKeyDecorator;

public class KeyClickDecorator extends HXBaseKeyDecorator {

    /**
     * Public, so the listener can be swapped after construction; it is read on every click.
     */
    public View.OnClickListener listener;

    public KeyClickDecorator(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onKeyClick(
            View keyView, IHXKeyboard boundKeyboard, IHXInputConnection inputConnection) {
        super.onKeyClick(keyView, boundKeyboard, inputConnection);
        // Runs after the base click handling and receives only the key view, not the keyboard or
        // input connection.
        listener.onClick(keyView);
    }
}
