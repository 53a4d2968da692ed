/*
 * Button bar that intercepts selection of two specific entries and sends the user to a login page
 * when there is no user info or the user is a Mt user. Lifecycle callbacks record a display state
 * (2 background, 3 foreground, 4 removed). The login jump then either runs at once or is posted to
 * the bar's handler one second later. Both constructors run init, so the handler and state exist
 * before any selection can be dispatched.
 */
package com.evtanix.android.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.evtanix.android.ui.Component;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.hxui.widget.buttonbar.HXUIButtonBar;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.RuntimeParam;
import unnamed.UiDisplayState;

public class GGPriceButtonBar extends HXUIButtonBar implements Component {
    /**
     * Queue for the delayed login jump; messages sent to it are ignored.
     */
    public ButtonBarHandler handle = null;
    public UiDisplayState uiDisplayState;

    public class GotoActionRunnable implements Runnable {
        public GotoActionRunnable() {
        }

        @Override
        public void run() {
            GGPriceButtonBar.this.subimtGotoAction();
        }
    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onPageFinishInflate(HXUIController hXUIController) {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
    }

    @Override
    public void unlock() {
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the view.
     */
    public class ButtonBarHandler extends Handler {
        public ButtonBarHandler() {
        }

        @Override
        public void handleMessage(Message message) {
        }
    }

    public GGPriceButtonBar(Context context) {
        super(context);
        init();
    }

    public GGPriceButtonBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    /**
     * Only the foreground state (3) jumps at once. Any other state, including the initial one from
     * the UiDisplayState constructor, waits 1000 ms. The posted runnable does not check the state
     * again before jumping.
     */
    private void goToLogin() {
        // Delay the jump until the page is in the foreground
        if (this.uiDisplayState.state != 3) {
            this.handle.postDelayed(new GotoActionRunnable(), 1000L);
        } else {
            subimtGotoAction();
        }
    }

    private void init() {
        this.handle = new ButtonBarHandler();
        this.uiDisplayState = new UiDisplayState();
    }

    public String getCurrentCbas() {
        return "moren";
    }

    /**
     * Builds a goto-activity action carrying a goto parameter and hands it to the middleware
     * executor. The jump happens there, not in this view.
     */
    private void subimtGotoAction() {
        EQGotoParam eQGotoParam = new EQGotoParam(25, null);
        EQAction eQGotoActivityAction = new EQGotoActivityAction(1, 0, false);
        eQGotoActivityAction.setParam(eQGotoParam);
        MiddlewareProxy.executorAction(eQGotoActivityAction);
    }

    /**
     * Returning true consumes the selection, so the base bar never handles 1277 or 2813 for a
     * missing or Mt user. Every other id, and logged-in users, fall through to super.
     */
    @Override
    public boolean dispatchSelectedEvent(int i) {
        if (i == 1277 || i == 2813) {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo == null || userInfo.isMtUser()) {
                goToLogin();
                return true;
            }
        }
        return super.dispatchSelectedEvent(i);
    }

    @Override
    public void onBackground() {
        this.uiDisplayState.state = 2;
    }

    @Override
    public void onForeground() {
        this.uiDisplayState.state = 3;
    }

    @Override
    public void onRemove() {
        this.uiDisplayState.state = 4;
    }
}
