/*
 * Callback pair for a sliding drawer: closing carries nothing, while opening passes a string.
 */
package com.evtanix.android.ui.listener;

import unnamed.BaseListener;

public interface SlideDrawerListener extends BaseListener {
    void onDrawerClosed();

    void onDrawerOpened(String str);
}
