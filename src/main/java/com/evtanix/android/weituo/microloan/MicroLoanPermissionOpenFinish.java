/*
 * Shows the last screen of the permission-opening flow. Once the page layout is inflated, it marks
 * all five steps as done in the progress header and wires the next button to jump to frame 3423.
 * The title bar shows a fixed middle text and the bottom bar is reported as not visible. The other
 * component and container lifecycle callbacks do nothing.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 开通权限流程
 */
public class MicroLoanPermissionOpenFinish extends LinearLayout implements Component, View.OnClickListener,
        ComponentContainer {

    public MicroLoanPermissionOpenTopC permissionOpenTop;
    public Button nextStepBtn; 

    public MicroLoanPermissionOpenFinish(Context context) {
        super(context);
    }

    public MicroLoanPermissionOpenFinish(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run only after the layout is inflated, since it looks up child views by id;
     * onPageFinishInflate calls it, and until then both fields stay null.
     */
    private void init(){
        permissionOpenTop = (MicroLoanPermissionOpenTopC)findViewById(R.id.microloan_open_permisssion_top);
        // STEP5 is index 4, so setStep colors all five header steps as reached.
        permissionOpenTop.setStep(MicroLoanPermissionOpenTopC.STEP5);
        nextStepBtn = (Button)findViewById(R.id.next_step);
        nextStepBtn.setOnClickListener(this);
    }
    
    //设置界面的标题  
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct(); 
        title.setMiddleView(TitleBarViewBuilder.buildMiddleTextView(getContext(),"权限开通"));      
        return title;
    }
    
    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onBackground() {
     
    }

    @Override
    public void onForeground() {
       
    }

    @Override
    public void onActivity() {
     
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onClick(View v) {
        // The id check means only a click on the next button triggers the jump, even if this
        // listener is attached to other views.
        if(v.getId() == R.id.next_step){
            MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3423));
        }
    }

    @Override
    public boolean getBottomVisiable() {
        // Reports the bottom bar as not visible for this page.
        return false;
    }
    
    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }
    
    @Override
    public void onPageFinishInflate(HXUIController hxui) {
        init();
    }
    
}
