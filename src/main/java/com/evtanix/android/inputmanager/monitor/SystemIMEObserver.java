/*
 * Turns global layout passes into keyboard show and hide events. On each pass it asks the
 * KeyboardLayoutMonitor for the current height and compares it with the last height seen. It then
 * notifies every registered observer. After a hide it recycles the monitor, so the monitor must be
 * initialised again before the next keyboard can be detected.
 */
package com.evtanix.android.inputmanager.monitor;

import android.view.ViewTreeObserver;

import androidx.collection.ArraySet;

import java.util.Set;

import unnamed.KeyboardHeightProvider;
import unnamed.KeyboardLayoutMonitor;

public class SystemIMEObserver implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Last height seen, starting at 0, so the first positive reading counts as a show.
     */
    public int currentKeyboardHeight;
    /**
     * Being a set, adding the same observer twice still yields one callback per event.
     */
    public Set<KeyboardHeightProvider.KeyboardStateObserver> eventListeners = new ArraySet<>();

    public KeyboardLayoutMonitor keyboardLayoutMonitor;

    public SystemIMEObserver(KeyboardLayoutMonitor keyboardLayoutMonitor) {
        this.keyboardLayoutMonitor = keyboardLayoutMonitor;
    }

    @Override
    public void onGlobalLayout() {
        int keyboardHeight = keyboardLayoutMonitor.computeHeight();
        // Show fires on any change to a positive height, so a resize from 800 to 900 reports show
        // again with 900. Hide fires only on a drop from a positive height to 0 or below.
        boolean isShowing = currentKeyboardHeight != keyboardHeight && keyboardHeight > 0;
        boolean isHiding = currentKeyboardHeight > 0 && keyboardHeight <= 0;
        currentKeyboardHeight = keyboardHeight;
        if (isShowing) {
            onSystemKeyboardShow(keyboardHeight);
        } else if (isHiding) {
            onSystemKeyboardHide();
            // For AdjustNothingIMEMonitor this dismisses the popup and removes both layout
            // listeners.
            keyboardLayoutMonitor.recycle();
        }
    }


    public void addObserver(KeyboardHeightProvider.KeyboardStateObserver listener) {
        eventListeners.add(listener);
    }


    public void removeObserver(KeyboardHeightProvider.KeyboardStateObserver listener) {
        eventListeners.remove(listener);
    }


    public void onSystemKeyboardShow(int height) {
        for (KeyboardHeightProvider.KeyboardStateObserver listener : eventListeners) {
            listener.onSystemKeyboardShow(height);
        }
    }


    public void onSystemKeyboardHide() {
        for (KeyboardHeightProvider.KeyboardStateObserver listener : eventListeners) {
            // Every hide is reported with the argument true.
            listener.onSystemKeyboardHide(true);
        }
    }



}
