/*
 * A ClickableSpan that paints its text in a fixed colour. On click it runs the given goto-frame
 * action through MiddlewareProxy, first passing false to an optional status listener.
 */
package com.evtanix.android.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.ClickableStatusListener;

/**
 * 可点击区域
 */
public class ContentClickableSpan extends ClickableSpan {
    public int color;
    public EQGotoFrameAction gotoFrameAction;
    public ClickableStatusListener clickProtocolStatusListener;

    public ContentClickableSpan(int color, EQGotoFrameAction gotoFrameAction) {
        this.color = color;
        this.gotoFrameAction = gotoFrameAction;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so ClickableSpan's default link colour and underline are not
        // applied; only this colour is set.
        ds.setColor(color);
    }

    @Override
    public void onClick(View view) {
        // A null action makes the click do nothing, and the listener is told false only when an
        // action is about to run.
        if (gotoFrameAction != null) {
            if (clickProtocolStatusListener != null) {
                clickProtocolStatusListener.handleClickableStatus(false);
            }
            MiddlewareProxy.executorAction(gotoFrameAction);
        }
    }

    public void setClickProtocolStatusListener(ClickableStatusListener clickProtocolStatusListener) {
        this.clickProtocolStatusListener = clickProtocolStatusListener;
    }
}
