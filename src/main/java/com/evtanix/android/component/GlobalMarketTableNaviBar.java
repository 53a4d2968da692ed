/*
 * A navigation bar whose right title view, found by id after inflation, sends one fixed action
 * packet through RequestSender when tapped. Every page lifecycle callback here is empty.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.RequestPacket;
import unnamed.RequestSender;
import unnamed.RuntimeParam;

public class GlobalMarketTableNaviBar extends RelativeLayout implements PageLifecycle,
        View.OnClickListener {
    private TextView titleView;

    public GlobalMarketTableNaviBar(Context context) {
        super(context);
    }

    public GlobalMarketTableNaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlobalMarketTableNaviBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * ==========================NOTICE============================ IMPORTANT : DO
     * NOT CHANGE THE METHOD
     */
    public int OnNotifyProcess(String funcProcess) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public void unlock() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The title view must be in the inflated layout, since the listener is attached straight
        // away.
        titleView = (TextView) this.findViewById(R.id.navi_title_right);
        titleView.setOnClickListener(this);
    }

    /**
     * The clicked view is not checked: the bar registers itself only on the title view, so each
     * click sends action 2299.
     */
    @Override
    public void onClick(View v) {
        RequestSender.executeAction(new RequestPacket(1, 2299));
    }
}
