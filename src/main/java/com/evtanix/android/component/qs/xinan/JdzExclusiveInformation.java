/*
 * Shows three entry views and, when one is tapped, opens a frame whose parameter carries that
 * entry's title and a resource string. After inflation, init finds the three child views,
 * registers this view as their click listener and reads one string resource per view. onClick
 * matches the tapped view and passes a fixed title literal plus the matching string to
 * doFrameAction. doFrameAction packs both into a Bundle, wraps it in a message and dispatches a
 * goto-frame action through the middleware. As a container it hides its title bar, keeps the
 * bottom bar visible, handles no menu items and ignores its lifecycle callbacks.
 */
package com.evtanix.android.component.qs.xinan;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQMessage;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;

public class JdzExclusiveInformation extends LinearLayout implements ComponentContainer, View.OnClickListener {
    public View zjks, xgjp, jbzzc;
    public String strZjks, strXgjp, strJbzzc;

    public JdzExclusiveInformation(Context context) {
        super(context);
    }

    public JdzExclusiveInformation(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public JdzExclusiveInformation(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public JdzExclusiveInformation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only once inflation completes, so the lookups cannot run in the
        // constructors. A view built without the layout keeps null fields and never registers a
        // click listener.
        init();
    }

    private void init() {
        // Each id must be present in the inflated layout; a missing child would make the following
        // setOnClickListener throw a NullPointerException.
        zjks = findViewById(R.id.zjks);
        zjks.setOnClickListener(this);
        strZjks = getResources().getString(R.string.xn_zjks);
        xgjp = findViewById(R.id.xgjp);
        xgjp.setOnClickListener(this);
        strXgjp = getResources().getString(R.string.xn_xgjp);
        jbzzc = findViewById(R.id.jbzzc);
        jbzzc.setOnClickListener(this);
        strJbzzc = getResources().getString(R.string.xn_jbzzc);
    }

    /**
     * The title goes under key "9" and the string under key "19", the same keys
     * PagenaviFinanceNewXinan puts in its browser parameter. A new action and Bundle are built on
     * every call.
     */
    public void doFrameAction(String title, String id) {
        EQAction action = new EQGotoFrameAction(0, 5004);
        Bundle bundle = new Bundle();
        bundle.putString("9", title);
        bundle.putString("19", id);
        action.setParam(new EQMessage(4, bundle));
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public void onPageFinishInflate(com.evtanix.lib.uiframework.uicontroller.HXUIController coreClass) {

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
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitleVisible(false);
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the stored views; a click from any other view matches no
        // branch and does nothing.
        if (v == zjks) {
            doFrameAction("专家看市", strZjks);
        } else if (v == xgjp) {
            doFrameAction("西哥解盘", strXgjp);
        } else if (v == jbzzc) {
            doFrameAction("江北嘴早茶", strJbzzc);
        }
    }
}
