/*
 * A navigation bar that sends BackEvent(1) when its back button is pressed; every page lifecycle
 * callback is empty.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.BackEvent;
import unnamed.PageLifecycle;
import unnamed.RuntimeParam;
import unnamed.RequestSender;

public class RzrqYzzzPageNavi extends LinearLayout implements View.OnClickListener, PageLifecycle {
    private Button backButton;

    public RzrqYzzzPageNavi(Context context) {
        super(context);
    }

    public RzrqYzzzPageNavi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from onFinishInflate after super, when the children exist; a layout without backBtn
     * makes setOnClickListener throw.
     */
    private void initViews() {
        this.backButton = ((Button) findViewById(R.id.backBtn));
        this.backButton.setOnClickListener(this);
    }

    public int OnNotifyProcess(String text) {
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

    /**
     * Only the back button is wired to this listener, and its id is checked before the back event
     * is sent.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backBtn)
            RequestSender.sendPacket(new BackEvent(1));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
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
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
    }

    @Override
    public void unlock() {
    }
}
