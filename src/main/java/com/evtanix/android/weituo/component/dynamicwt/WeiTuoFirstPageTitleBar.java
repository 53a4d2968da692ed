/*
 * Draws a title bar with a normal tab, a rzrq tab and a jump tab for the trading front page.
 * setLabel, called after inflation, records the shown trade mode and underlines that tab. A click
 * on the other mode's tab either switches to that mode's last account through
 * WeituoSwitchAccountManager or opens that mode's frame (2602 for normal, 2647 for rzrq). A click
 * on the tab already current does nothing.
 */
package com.evtanix.android.weituo.component.dynamicwt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.android.weituo.yyb.WeituoSwitchAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeDataManager;
import unnamed.WeituoAccount2;

/**
 * 委托首页导航栏（第三版）
 */

public class WeiTuoFirstPageTitleBar extends LinearLayout implements View.OnClickListener {
    public static final int PT_TRADE = 3;
    public static final int XY_TRADE = 4;

    public TextView vTabNormal;
    public TextView vTabRzrq;
    public TextView vTabJump;
    /**
     * Starts at -1, so before setLabel neither tab is underlined and neither click handler returns
     * early.
     */
    public int mCurrentLabel = -1;

    public WeiTuoFirstPageTitleBar(Context context) {
        super(context);
    }

    public WeiTuoFirstPageTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiTuoFirstPageTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        if (v == vTabNormal) {
            ptOnclicck();
        } else if (v == vTabRzrq) {
            xyOnclick();
        } else if (v == vTabJump) {
            jumpSDK();
            // The jump tab is deselected right after its click, so it does not stay marked.
            vTabJump.setSelected(false);
        }
    }

    private void jumpSDK(){
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        vTabNormal = (TextView) findViewById(R.id.tv_tab_normal);
        vTabRzrq = (TextView) findViewById(R.id.tv_tab_rzrq);
        vTabJump = (TextView) findViewById(R.id.tv_tab_jump);
        vTabNormal.setOnClickListener(this);
        vTabRzrq.setOnClickListener(this);
        vTabJump.setOnClickListener(this);
    }

    /**
     * Puts the selected underline on the chosen tab and the deselect shape on the other. An id
     * other than PT_TRADE or XY_TRADE is stored but changes no drawables.
     */
    public void setLabel(int id) {
        mCurrentLabel = id;
        if (mCurrentLabel == PT_TRADE) {
            vTabNormal.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(
                    R.drawable.view_wt_firstpage_title_tab_selected_shape));
            vTabRzrq.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(
                    R.drawable.view_wt_firstpage_title_tab_deselect_shape));
            vTabNormal.setSelected(true);

        } else if (mCurrentLabel == XY_TRADE) {
            vTabRzrq.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(
                    R.drawable.view_wt_firstpage_title_tab_selected_shape));
            vTabNormal.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(
                    R.drawable.view_wt_firstpage_title_tab_deselect_shape));
            vTabRzrq.setSelected(true);
        }
    }

    /**
     * Switches to the last PT account only when leaving XY_TRADE with such an account and runtime
     * data present, unless the state is logged in without XY login; every other case opens frame
     * 2602. Example: on XY_TRADE with a PT account and XY login active, it switches.
     */
    public void ptOnclicck() {
        if (mCurrentLabel == PT_TRADE) {
            return;
        }
        vTabNormal.setSelected(false);
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        WeituoAccount2 lpAccount = WeituoAccountManager.getInstance().getLastLoginPTAccount();
        if (lpAccount != null && mCurrentLabel == XY_TRADE && runtimeDataManager != null && !(
                runtimeDataManager.isLoginState() && !runtimeDataManager.isRzrqXYLoginState())) {
            WeituoSwitchAccountManager.getInstance().switchToLastAccount(
                    true, 1, false);
        } else {
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1,
                    2602));
        }
    }

    /**
     * Switches to the last rzrq account (last argument true) only when leaving PT_TRADE with such
     * an account and XY login not active; otherwise, including when XY login is already active, it
     * opens frame 2647.
     */
    public void xyOnclick() {
        if (mCurrentLabel == XY_TRADE) {
            return;
        }
        vTabRzrq.setSelected(false);
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        WeituoAccount2 lpAccount = WeituoAccountManager.getInstance().getLastLoginRZRQAccount();
        if (lpAccount != null && mCurrentLabel == PT_TRADE && runtimeDataManager != null && !runtimeDataManager.isRzrqXYLoginState()) {
            WeituoSwitchAccountManager.getInstance().switchToLastAccount(
                    true, 1, true);
        } else {
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2647));
        }
    }
}
