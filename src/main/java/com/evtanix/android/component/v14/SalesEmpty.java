/*
 * Shows an empty-state page whose one button opens frame 2012, and turns one kind of runtime
 * parameter into a jump to frame 1722. After inflation, button clicks come back to onClick, which
 * builds and runs the goto action. Most lifecycle and container callbacks do nothing, and the
 * query methods return fixed defaults.
 */
package com.evtanix.android.component.v14;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.IntPair;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 无营业部时显示的页面，提供添加营业部入口
 *
 */
public class SalesEmpty extends RelativeLayout implements Component, View.OnClickListener, ComponentContainer{

    public Button addYYB; //添加营业部按钮
    
    public TextView mMenuText;
    
    public SalesEmpty(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public SalesEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SalesEmpty(Context context) {
        super(context);
    }
    
    @Override
    public void onActivity() {
    }
    
    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {
    }
    
    @Override
    public void onForeground() {
    }
    
    @Override
    public void onRemove() {
    }
    
    @Override
    public void onBackground() {
    }
    
    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }
    
    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }
    
    @Override
    public boolean getBottomVisiable() {
        return false;
    }
    
    @Override
    public void onClick(View arg0) {
        // Only the add button is matched; clicks from any other view are ignored.
        if(arg0.getId() == R.id.btn_add_yyb){
            gotoAddYYB();
        }
    }
    
    private void gotoAddYYB(){
        // Frame 2012 opens with a type-0 parameter holding -1, and the action is marked not to run
        // on the UI thread.
        EQGotoFrameAction ac = new EQGotoFrameAction(0, 
                2012);
        ac.setParam(new RuntimeParam(0, Integer.valueOf(-1)));
        ac.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(ac);
    }
    
    @Override
    public void onFinishInflate() {
        // Runs after the children are inflated, so the layout must contain btn_add_yyb; otherwise
        // findViewById gives null and setOnClickListener throws.
        super.onFinishInflate();
        addYYB = (Button) findViewById(R.id.btn_add_yyb);
        addYYB.setOnClickListener(this);
    }
    
    @Override
    public void onComponentContainerForeground() {
    }
    
    @Override
    public void onComponentContainerRemove() {
    }
    
    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem paramMenuItem) {
        // Returns false for every menu item, so no selection is handled here.
        return false;
    }
    
    @Override
    public void lock() {
    }
    
    @Override
    public void unlock() {
    }
    
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only a non-null parameter of value type 30 is inspected, and its value must be an
        // IntPair or the cast throws. When the pair starts at 6812, frame 1722 is opened; every
        // other parameter is ignored.
        if (param != null) {
            if (param.getValueType() == 30){
                IntPair ip = (IntPair)param.getValue();
                if(ip.getStart() == 6812){
                    EQGotoFrameAction ac = new EQGotoFrameAction(
                            1, 1722);
                    MiddlewareProxy.executorAction(ac);
                }
                
            }
            
        }
    }

}
