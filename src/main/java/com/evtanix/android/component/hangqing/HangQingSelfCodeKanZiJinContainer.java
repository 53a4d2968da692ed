/*
 * Shows either a login prompt or the HangQingSelfCodeKanZiJin table, decided each time the
 * container comes to the foreground. The choice rests on a boolean resource that switches the
 * temporary-user check on and on whether MiddlewareProxy reports temporary user info.
 * onFinishInflate must run first, because it fills the table, layout and button fields and
 * registers this class as the button's click listener. A tap on the login button logs a tracker
 * event and hands an activity-jump action to the middleware. The title bar carries only a search
 * view on its right side.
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
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.CbasTracker;
import unnamed.TitleStruct;

/**
 * 自选股看资金查询的容器
 */
public class HangQingSelfCodeKanZiJinContainer extends RelativeLayout implements ComponentContainer, View.OnClickListener {

    /**
     * 行情自选股看资金查询
     */
    public HangQingSelfCodeKanZiJin mHangQingSelfCodeKanZiJin;

    /**
     * Takes the place of the table when the temporary-user check applies; null until
     * onFinishInflate has run.
     */
    public RelativeLayout mLoginLayout;

    public Button mLoginButton;

    public HangQingSelfCodeKanZiJinContainer(Context context) {
        super(context);
    }

    public HangQingSelfCodeKanZiJinContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setRightView(TitleBarViewBuilder.buildSearchView(getContext()));
        return titleStruct;
    }

    @Override
    public void onComponentContainerForeground() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // The prompt shows only when both hold: the resource enables the check and the user info
        // is temporary. If either is false, the table shows.
        if (getResources().getBoolean(R.bool.hq_selfcode_kanzijin_check_tempuser) && MiddlewareProxy.isUserInfoTemp()) {
            mLoginLayout.setVisibility(View.VISIBLE);
            mHangQingSelfCodeKanZiJin.setVisibility(View.GONE);
            // The button background and tip colour are read from ThemeManager on each call, so
            // they follow the theme that is current at that moment.
            mLoginButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_login_btn_normal));
            // tips1 is found again on every call rather than cached in a field.
            TextView tips = (TextView) findViewById(R.id.tips1);
            tips.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        } else {
            mLoginLayout.setVisibility(View.GONE);
            mHangQingSelfCodeKanZiJin.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This class is registered only on the login button in onFinishInflate, so other ids do
        // nothing.
        if (id == R.id.login_button) {
            CbasTracker.logCurrentPageEvent("tongbuzixuan");
            MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 0, false));
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The casts assume these ids exist with these view types. A wrong type throws
        // ClassCastException, and a missing login_button throws NullPointerException on the next
        // line.
        mHangQingSelfCodeKanZiJin = (HangQingSelfCodeKanZiJin) findViewById(R.id.table);
        mLoginLayout = (RelativeLayout) findViewById(R.id.login_layout);
        mLoginButton = (Button) findViewById(R.id.login_button);
        mLoginButton.setOnClickListener(this);
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }

}
