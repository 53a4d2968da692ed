/*
 * Connects a keyboard to the clicked TextView and shows it if it is not already visible.
 */
package com.evtanix.android.inputmanager.util;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.evtanix.android.inputmanager.IHXKeyboard;

import java.lang.ref.WeakReference;

public class KeyboardBindViewOnClickListener implements View.OnClickListener {

    public IHXKeyboard keyboard;
    public WeakReference<LifecycleOwner> lifecycleOwnerRef;

    public KeyboardBindViewOnClickListener(IHXKeyboard keyboard, LifecycleOwner lifecycleOwner) {
        this.keyboard = keyboard;
        this.lifecycleOwnerRef = new WeakReference<>(lifecycleOwner);
    }

    @Override public void onClick(View v) {
        // The owner comes from a weak reference and may be null. The clicked view must be a
        // TextView.
        connectAndShow(keyboard, lifecycleOwnerRef.get(), (TextView) v);
    }

    public void connectAndShow(IHXKeyboard keyboard,LifecycleOwner lifecycleOwner,  TextView textView) {
        // The keyboard connects to the clicked view every time, even when it is already showing,
        // so a click switches its target.
        keyboard.connect(textView, lifecycleOwner);
        if (!keyboard.isShowing()) {
            keyboard.show();
        }
    }
}
