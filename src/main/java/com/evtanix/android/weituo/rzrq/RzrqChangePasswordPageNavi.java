/*
 * Lays out the navigation page for the margin-trading password change: once inflated it paints the
 * global background, finds the navigation button bar and hides it when the rzrq_zjmmxg switch
 * returns 10000. Every Component callback here is empty.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.framework.ui.view.PageNavLinearLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.WeiTuoButtonBar;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;

/**
 * 融资融券修改密码
 */
public class RzrqChangePasswordPageNavi extends PageNavLinearLayout implements Component{

    /**
     * Filled in init from navi_buttonbar, then either hidden or left as laid out.
     */
    public WeiTuoButtonBar barttonBar;
    
    public RzrqChangePasswordPageNavi(Context context) {
        super(context);
    }
    
    public RzrqChangePasswordPageNavi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }
    
    private void init(){
        setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.global_bg));
        this.barttonBar = (WeiTuoButtonBar)findViewById(R.id.navi_buttonbar);
        // 10000 is also the default value, so the bar stays hidden unless the switch is configured
        // to some other value.
        if(10000 == MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_zjmmxg", 10000)){
        	barttonBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
        
    }

    @Override
    public int OnNotifyProcess(String arg0) {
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
    public void lock() {
        
    }

    @Override
    public void unlock() {
        
    }

}
