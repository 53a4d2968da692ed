/*
 * A full-screen container page with neither a title bar nor a bottom bar that turns image
 * downloading off when sent to the background and back on when it returns to the foreground. Menu
 * items are not handled, and the inflate, page-inflate and remove hooks do nothing.
 */
package com.evtanix.android.lgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import unnamed.ImageDownLoadUtil;
import unnamed.TitleStruct;

public class LgtAlertPage extends RelativeLayout implements ComponentContainer {

    public LgtAlertPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LgtAlertPage(Context context) {
        super(context);
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        // A fresh TitleStruct is built on each call with only visibility changed, and it is turned
        // off.
        TitleStruct title = new TitleStruct();
        title.setTitleBarVisible(false);
        return title;
    }

    @Override
    public void onComponentContainerBackground() {
        // This switch is global to ImageDownLoadUtil, so it affects every image load, not just
        // this page's.
        ImageDownLoadUtil.setDownloadEnabled(false);
    }

    @Override
    public void onComponentContainerForeground() {
        ImageDownLoadUtil.setDownloadEnabled(true);
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

}
