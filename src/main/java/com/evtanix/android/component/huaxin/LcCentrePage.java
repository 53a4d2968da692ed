/*
 * A container page that only sets the themed global background when inflated, asks for a visible
 * title without a left button, and keeps the bottom bar visible; all of its lifecycle callbacks
 * are empty.
 */
package com.evtanix.android.component.huaxin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;

/**
 * 理财中心
 *
 */
public class LcCentrePage extends RelativeLayout implements ComponentContainer {

    /**
     * Constructor
     *
     * @param context
     *            Context
     */
    public LcCentrePage(Context context) {
        super(context);
    }

    /**
     * Constructor
     *
     * @param context
     *            Context
     * @param attrs
     *            AttributeSet
     */
    public LcCentrePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean getBottomVisiable() {
        // true keeps the bottom bar shown for this page.
        return true;
    }

    @Override
    public TitleStruct getTitleStruct() {
        // A new TitleStruct is built on every call, with the title shown and the left element
        // hidden.
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitleVisible(true);
        titleStruct.setLeftVisible(false);
        return titleStruct;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onPageFinishInflate(HXUIController uiController) {

    }

    @Override
    public void onFinishInflate() {
        // super.onFinishInflate is not called here; the only work is applying the theme's global
        // background colour.
        setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.global_bg));

    }

}
