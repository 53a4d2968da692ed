/*
 * Callback for a key event, passing its code and event value.
 */
package com.android.jalvirex.framework.keyboard2;

public interface OnClickKeyListener {
    public void onKeyEvent(int keyCode, int event);
}
