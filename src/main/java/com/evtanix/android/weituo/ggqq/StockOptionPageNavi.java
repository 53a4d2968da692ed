/*
 * Lays out the navigation bar for the stock-option pages. Only onFinishInflate does work: it finds
 * the HXUIButtonBar and registers this view as its selection listener, and the other Component and
 * container callbacks have empty bodies.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

import com.evtanix.android.framework.ui.view.PageNavLinearLayout;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.hxui.widget.buttonbar.HXUIButtonBar;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.SelectedChangeListener;

/***
 * 
 * 个股期权页面导航栏
 * 
 * */
public class StockOptionPageNavi extends PageNavLinearLayout implements Component,
        View.OnClickListener, ComponentContainer, SelectedChangeListener {

    public View refreshView = null;

    /**
     * Null until onFinishInflate runs init().
     */
    public HXUIButtonBar buttonBar;
    
    public StockOptionPageNavi(Context context) {
        super(context);
    }

    public StockOptionPageNavi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockOptionPageNavi(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onRemove() {
    }

    
    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    
    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
        
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
        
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
    
    /**
     * super runs first, then init() looks up the bar among the inflated children.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }
    
    /**
     * Registering here makes the bar report selection changes to onSelectedChange.
     */
    private void init(){
        buttonBar = (HXUIButtonBar)findViewById(R.id.navi_buttonbar);
        buttonBar.setSelectedChangeListener(this);
    }

    /**
     * Returns false for every index and takes no action on the event.
     */
    @Override
    public boolean dispatchSelectedEvent(int index) {
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Receives the bar's selection callbacks but does nothing with the new index, old index or
     * count.
     */
    @Override
    public void onSelectedChange(int newIndex, int mIndex, int count) {
        
    }
}
