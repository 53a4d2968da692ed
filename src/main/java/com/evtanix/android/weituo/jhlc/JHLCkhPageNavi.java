/*
 * Supplies a title-bar button for the host screen and routes its click. After inflation,
 * onFinishInflate looks the button up, hides it and makes this view its click listener.
 * getTitleStruct then moves that same button into the title bar's right slot. A click dispatches a
 * goto-frame action for frame 3049 carrying a "userclass" parameter. The other lifecycle callbacks
 * do nothing, so init must run before getTitleStruct or a click is handled.
 */
package com.evtanix.android.weituo.jhlc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evtanix.android.framework.ui.view.PageNavLinearLayout;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/***
 * 聚合理财 快捷按钮导航
 *
 */
public class JHLCkhPageNavi extends PageNavLinearLayout implements Component, View.OnClickListener, ComponentContainer {

    /**
     * Null until init runs from onFinishInflate; getTitleStruct dereferences it, so the title
     * struct must not be requested before inflation finishes.
     */
    public Button mDJBtn = null;

    public JHLCkhPageNavi(Context context) {
        super(context);
    }

    public JHLCkhPageNavi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after super.onFinishInflate, so the findViewById lookup in init must
        // come after it.
        init();
    }
    
    /**
     * 初始化界面
     */
    private void init(){
    	mDJBtn = (Button)findViewById(R.id.btnDj);
    	mDJBtn.setOnClickListener(this);
    	// Starts hidden; nothing in this class makes it visible again, even after it moves into
    	// the title bar.
    	mDJBtn.setVisibility(View.GONE);
    }
    
    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public int OnNotifyProcess(final String str) {
        return 0;
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // A view can belong to one parent only, so it is detached here first; adding it to the
        // title bar while still attached would throw IllegalStateException.
        if (mDJBtn.getParent() != null) {
        	((ViewGroup) mDJBtn.getParent()).removeView(mDJBtn);
        }
    	titleStruct.setRightView(mDJBtn);
        titleStruct.setLeftVisible(true);
        titleStruct.setRightVisible(true);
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
	public void onClick(View v) {
		// Compared by identity because init registers this listener on this single button only.
		if(v==mDJBtn){
			EQAction action = new EQGotoFrameAction(1, 3049);
			EQGotoParam param = new EQGotoParam(0, "userclass");
			action.setParam(param);
			MiddlewareProxy.executorAction(action);
		}
		
	}
	
}
