/*
 * Adapts a CheckBox to the SwitchButton2 interface and reports every setChecked call, including
 * those from user toggles, to a single registered change listener.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import unnamed.SwitchButton2;

public class SwitchCheckBoxImp extends CheckBox implements SwitchButton2 {

    /**
     * Only one listener is kept; registering again replaces it, and null stops notifications.
     */
    public HXSwitchButton.OnChangedListener listener;

    @Override
    public void initTheme() {

    }

    @Override
    public void clear() {

    }

    public SwitchCheckBoxImp(Context context) {
        super(context);
    }

    public SwitchCheckBoxImp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchCheckBoxImp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setChecked(boolean checked) {
        // The base state is updated first, so the listener sees the new value; a call made from
        // the superclass constructor finds listener still null and notifies no one.
        super.setChecked(checked);
        if (listener != null) {
            listener.onChanged(this, checked);
        }
    }

    @Override
    public void setOnChangedListener(HXSwitchButton.OnChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTextColor(int color) {

    }

    @Override
    public int getTextColor() {
        return 0;
    }
}
