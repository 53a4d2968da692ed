/*
 * Mirrors the LinearLayout base class for a RelativeLayout: each interface callback is an empty
 * default, and the only working method is getInstanceId.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * 继承自RelativeLayout，实现了常用的接口
 */
public class BaseRelativeLayout extends RelativeLayout implements Component, DataReceiver,
    View.OnClickListener, ComponentContainer {

    public BaseRelativeLayout(Context context) {
        super(context);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflation, runtime-parameter, lifecycle and container hooks all do nothing unless a subclass
     * overrides them.
     */
    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {

    }

    /**
     * Always returns 0, whatever text is passed in.
     */
    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void onActivity() {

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
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    /**
     * With these defaults the page shows no title struct and no bottom area, and menu selections
     * are left unhandled.
     */
    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {

    }

    @Override
    public void request() {
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * Registers this layout again on each call and returns the new id. When QueueFullException is
     * thrown, it prints the trace and returns -1, the starting value.
     */
    public int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }
}
