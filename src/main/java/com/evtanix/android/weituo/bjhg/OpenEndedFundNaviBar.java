/*
 * A title-bar navigation component for the open-ended fund pages. It plugs into the Component and
 * ComponentContainer lifecycles, and each of those callbacks here is left empty. Its one behavior
 * is in getTitleStruct: it supplies a right-side "介绍" button whose click runs an EQGotoFrameAction
 * with arguments 1 and 2974 through MiddlewareProxy.
 */
package com.evtanix.android.weituo.bjhg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 开放式基金 导航条
 */
public class OpenEndedFundNaviBar extends LinearLayout implements View.OnClickListener, Component,
        ComponentContainer {

    public OpenEndedFundNaviBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OpenEndedFundNaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenEndedFundNaviBar(Context context) {
        super(context);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onFinishInflate()
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
    }

    @Override
    public boolean getBottomVisiable() {
        // Reports that the bottom bar should stay hidden for this page.
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // Returns false, so no menu item is handled here.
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
    public TitleStruct getTitleStruct() {
        // A new TitleStruct and button are built on each call, so each caller gets its own view.
        TitleStruct titleStruct = new TitleStruct();
        View viewButton = TitleBarViewBuilder.buildButton(getContext(), "介绍");
        viewButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click only dispatches the frame action; nothing is sent to the server from
                // here.
                MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2974));
            }
        });
        titleStruct.setRightView(viewButton);
        return titleStruct;
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        // Returns 0 for every notification, since none is processed.
        return 0;
    }

}
