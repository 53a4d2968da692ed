/*
 * Abstract ConstraintLayout base for ComponentContainer views that supplies empty container
 * lifecycle callbacks and fixed defaults: no bottom bar, no TitleStruct and no menu item handled.
 * Subclasses override only the parts they need.
 */
package com.evtanix.android.view.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evtanix.android.ui.ComponentContainer;

import unnamed.TitleStruct;

public abstract class ConstraintLayoutComponentContainer extends ConstraintLayout implements ComponentContainer {
    public ConstraintLayoutComponentContainer(Context context) {
        super(context);
    }

    public ConstraintLayoutComponentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayoutComponentContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        // null means there is no title structure, and callers must allow for it.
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
        // false for every item until a subclass handles menu selection.
        return false;
    }
}
