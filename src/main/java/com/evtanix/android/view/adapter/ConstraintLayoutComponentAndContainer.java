/*
 * Concrete ConstraintLayout that acts both as a Component and as a ComponentContainer, with every
 * callback left empty. Unlike the abstract variants, it can be created directly through its three
 * view constructors. Its query methods return fixed defaults: no bottom bar, no title structure,
 * no menu item handled, and 0 from OnNotifyProcess.
 */
package com.evtanix.android.view.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class ConstraintLayoutComponentAndContainer extends ConstraintLayout implements Component, ComponentContainer {
    public ConstraintLayoutComponentAndContainer(Context context) {
        super(context);
    }

    public ConstraintLayoutComponentAndContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayoutComponentAndContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean getBottomVisiable() {
        // false is the fixed answer for every instance unless a subclass overrides it.
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Callers get null, so any code reading the title must allow for a missing TitleStruct.
        return null;
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // Returning false reports every menu item as not handled.
        return false;
    }

    @Override
    public int OnNotifyProcess(String editContent) {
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
