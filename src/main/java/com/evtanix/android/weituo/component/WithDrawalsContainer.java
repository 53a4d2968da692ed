/*
 * Wraps a WithDrawals child view and a refresh button in a RelativeLayout that acts as a
 * ComponentContainer. After inflation it finds both children, and clicking the button calls the
 * child's refreshRequest. Each time the container comes to the foreground, the button background
 * is reloaded through ThemeManager. It handles no menu items, reports the bottom bar as hidden,
 * and leaves background, page-inflate and remove callbacks empty.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.FrameIdProvider;
import unnamed.TitleStruct;

/**
 * 包装WithDrawals
 */

public class WithDrawalsContainer extends RelativeLayout implements ComponentContainer {
    public WithDrawalsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public WithDrawalsContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public WithDrawalsContainer(Context context) {
        super(context);
    }
    /**包含的withdrawals实体*/
    public WithDrawals mWithDrawals;

    /** 刷新按钮**/
    public Button mRefreshButton;

    @Override
    public TitleStruct getTitleStruct() {
        return FrameIdProvider.applyPageRule(new TitleStruct());
    }
    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Both children are found only here, so onFinishInflate must run before
        // onComponentContainerForeground or a button click, which dereference them.
        mWithDrawals = (WithDrawals)findViewById(R.id.include1);
        mRefreshButton = (Button) findViewById(R.id.refresh_buttom);
        mRefreshButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mWithDrawals.refreshRequest();
            }
        });
    }
    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
        // Reapplied on each foreground pass so the button image follows the theme current at that
        // moment.
        mRefreshButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.refresh_button_img));
    }

    @Override
    public void onComponentContainerBackground() {
        
    }

    @Override
    public void onPageFinishInflate(HXUIController hxWindow) {
        
    }

    @Override
    public void onComponentContainerRemove() {
        
    }
}
