/*
 * ConstraintLayout base that implements every Component callback as an empty method, so subclasses
 * override only the lifecycle hooks they need.
 */
package com.evtanix.android.view.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import unnamed.RuntimeParam;

public abstract class ConstraintLayoutComponent extends ConstraintLayout implements Component {
    public ConstraintLayoutComponent(Context context) {
        super(context);
    }

    public ConstraintLayoutComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayoutComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int OnNotifyProcess(String editContent) {
        // Returns 0 for every input until a subclass overrides it.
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
    public void onPageFinishInflate(HXUIController controller) {

    }

    /**
     * Empty, so a subclass's override loses nothing if it does not call super.
     */
    @Override
    public void onRemove() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {

    }

    @Override
    public void unlock() {

    }
}
