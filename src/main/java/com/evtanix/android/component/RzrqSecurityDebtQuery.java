/*
 * A LinearLayout page that takes part in the page lifecycle and data delivery but does nothing
 * itself: every lifecycle callback and receive has an empty body, and OnNotifyProcess returns 0.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class RzrqSecurityDebtQuery extends LinearLayout implements PageLifecycle, DataReceiver {
    public RzrqSecurityDebtQuery(Context context) {
        super(context);
    }

    public RzrqSecurityDebtQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    /**
     * Packets of any type are dropped without being read or stored.
     */
    @Override
    public void receive(StuffBaseStruct packet) {
    }

    @Override
    public void request() {
    }

    @Override
    public void unlock() {
    }
}
