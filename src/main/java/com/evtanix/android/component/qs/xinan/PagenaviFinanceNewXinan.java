/*
 * Hosts a Browser and hands it a message naming the page to load each time it comes to the
 * foreground. onFinishInflate finds the browser. onForeground builds a Bundle with an empty title
 * under key "9" and the xn_jrsc string under key "19", wraps it in an EQMessage and passes it to
 * the browser's parseRuntimeParam. The other component callbacks do nothing.
 */
package com.evtanix.android.component.qs.xinan;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.component.Browser;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentClinet;
import com.evtanix.app.event.param.EQMessage;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class PagenaviFinanceNewXinan extends LinearLayout implements ComponentClinet {
    public Browser browser;
    public PagenaviFinanceNewXinan(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PagenaviFinanceNewXinan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagenaviFinanceNewXinan(Context context) {
        super(context);
    }
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init(){
        // The cast throws if the view with this id is not a Browser; a missing id leaves the field
        // null.
        browser = (Browser) findViewById(R.id.browser);
    }

    @Override
    public void onForeground() {
        Bundle bundle = new Bundle();
        bundle.putString("9", "");
        bundle.putString("19", getResources().getString(R.string.xn_jrsc));
        EQMessage equQOMessage = new EQMessage(4, bundle);
        // instanceof is false for null, so a missing browser skips the message. The message is
        // rebuilt on every foreground.
        if (browser != null && browser instanceof Component) {
            ((Component) browser).parseRuntimeParam(equQOMessage);
        }
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void request() {
    }

    @Override
    public int OnNotifyProcess(String notifyProgress) {
        return 0;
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

    @Override
    public void parseRuntimeParam(RuntimeParam paramData) {

    }

    @Override
    public void receive(StuffBaseStruct arg0) {

    }


    @Override
    public void onPageFinishInflate(HXUIController coreClass) {

    }
}
