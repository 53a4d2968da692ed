/*
 * Shows either a login panel or the funds table, depending on the focused page and the user state.
 * onFinishInflate binds the three child views, wires the login button and reads a login-mode flag
 * into type. onComponentContainerForeground then decides which of the two children is visible.
 * onClick uses type to pick one of two navigation actions. The fields stay null until inflate
 * completes, so the foreground and click paths need onFinishInflate to have run first.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.CbasTracker;
import unnamed.TitleStruct;

/**
 * 行情—港股—看资金容器类
 */
public class HangQingGGKanZiJinContainer extends RelativeLayout implements
        View.OnClickListener, ComponentContainer {
    /**
     * 资金页面
     */
    public HangQingGGKanZiJin mHangQingGGKanZiJin;
    /**
     * 登录界面
     */
    public RelativeLayout mLoginLayout;
    /**
     * 登录按钮
     */
    public Button mLoginButton;
    /**
     * 登录标志
     */
    public int type;

    public HangQingGGKanZiJinContainer(Context context) {
        super(context);
    }

    public HangQingGGKanZiJinContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
        // The background is reapplied on every foreground call rather than once at inflate, so it
        // follows whichever theme is current.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        IHXUiManager uiManager = MiddlewareProxy.getUiManager();
        // With no UI manager or no focused page, the login check at 81 runs. A focused page with
        // id 2357 or 2358 also gets the login check. Any other focused page shows the table
        // whatever the user state is.
        if (uiManager != null && uiManager.getCurFocusPage() != null) {
            if (uiManager.getCurFocusPage().getId() == 2357
                    || uiManager.getCurFocusPage().getId() == 2358) {
                handleKanZiJinPageView();
            } else {
                mLoginLayout.setVisibility(View.GONE);
                mHangQingGGKanZiJin.setVisibility(View.VISIBLE);
            }
        } else {
            handleKanZiJinPageView();
        }
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    /**
     * 处理显示与登录页面
     */
    private void handleKanZiJinPageView() {
        // When this is true the login panel replaces the table. The button background and tips
        // text color are re-themed on each such call, not at inflate.
        if (MiddlewareProxy.isUserInfoTemp()) {
            mLoginLayout.setVisibility(View.VISIBLE);
            mHangQingGGKanZiJin.setVisibility(View.GONE);
            mLoginButton.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.jiaoyi_login_btn_normal));
            // tips1 is looked up on every call instead of being cached in a field.
            TextView mTips1 = (TextView) findViewById(R.id.tips1);
            mTips1.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.text_dark_color));
        } else {
            mLoginLayout.setVisibility(View.GONE);
            mHangQingGGKanZiJin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // A new title bar view is built on every call.
        View view = TitleBarViewBuilder.buildSearchView(getContext());
        titleStruct.setTitleBarView(view);
        return titleStruct;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // These lookups fill the fields that handleKanZiJinPageView and onClick dereference.
        mHangQingGGKanZiJin = (HangQingGGKanZiJin) findViewById(R.id.table);
        mLoginLayout = (RelativeLayout) findViewById(R.id.login_layout);
        mLoginButton = (Button) findViewById(R.id.login_button);
        mLoginButton.setOnClickListener(this);
        // The flag is read once at inflate with default 0. A later change of the setting is not
        // seen by onClick until the view is inflated again.
        type = MiddlewareProxy.getFunctionManager().getValue(
                "wt_login_is_phone_num_verify", 0);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only mLoginButton gets this listener in this class, and the id check ignores any other
        // sender.
        if (id == R.id.login_button) {
            // The event is logged before navigation, on both branches.
            CbasTracker.logCurrentPageEvent("tongbuzixuan");// 统计
            // Mode 0 dispatches an activity action built with (1, 0, false). Any other value
            // dispatches a frame action targeting 3064, flagged not to run in the UI thread.
            if (type == 0) {
                MiddlewareProxy
                        .executorAction(new EQGotoActivityAction(
                                1, 0,
                                false));
            } else {
                EQGotoFrameAction action = new EQGotoFrameAction(
                        0,
                        3064);
                action.setRuningInUIThread(false);
                MiddlewareProxy.executorAction(action);
            }
        }
    }
}
