/*
 * Themed empty page container: on inflation it only sets the global background colour. Its
 * ComponentContainer methods report no bottom bar and no title struct, leave menu selections
 * unhandled, and ignore every lifecycle callback.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;

public class CustomService extends LinearLayout implements ComponentContainer {
    public CustomService(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.global_bg));
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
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
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }
}
