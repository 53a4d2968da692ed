/*
 * Loads a page into a Browser using an address fetched from the server each time the view comes to
 * the foreground. pageType is read from a styled XML attribute and chooses the control value that
 * is formatted into REQUEST_MSG and sent to the middleware. The reply is a StuffCtrlStruct whose
 * control 36679 holds the URL. MyHandler passes that URL to the browser on the handler's thread.
 * onPageFinishInflate must have assigned dzjyView before a reply arrives.
 */
package com.evtanix.android.component.jiuzhou;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.component.Browser;
import com.evtanix.android.ui.Component;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

/**
 * 根据页面类型请求页面地址并在浏览器中展示
 */

public class DzjyPageForJzzq extends LinearLayout implements Component, DataReceiver {

    public Browser dzjyView;

    /**
     * The %s receives flag, e.g. pageType 1 yields
     * "ctrlcount=1\nctrlid_0=36845\nctrlvalue_0=ktqx".
     */
    public static final String REQUEST_MSG = "ctrlcount=1\nctrlid_0=36845\nctrlvalue_0=%s";

    /**
     * Built during construction, so it is bound to the Looper of the thread that creates the view.
     */
    public MyHandler handler = new MyHandler();

    public static final int SHOW_DZJY_VIEW = 0;

    public static final int PAGETYPE_DZJY = 1;

    public static final int PAGETYPE_ZCQJ = 2;

    /**
     * Stays -1 when the view is built in code or the XML attribute is absent.
     */
    public int pageType = -1;//页面类型

    public String flag;//request命令的ctrlvalue

    public DzjyPageForJzzq(Context context) {
        super(context);
    }

    public DzjyPageForJzzq(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DzjyPageForJzzq);
        pageType = typedArray.getInteger(0, -1);
        typedArray.recycle();
    }

    @Override
    public int OnNotifyProcess(String notifyStr) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void onForeground() {
        // A fresh address is requested on every return to the foreground.
        requestURL();
    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void request() {

    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
        dzjyView = (Browser) findViewById(R.id.dzjy_webview);
    }

    /**
     * Registers this view on every call and returns -1 if the registry is full.
     */
    public int getInstanceid() {
        int instance = -1;
        try {
            instance = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instance;
    }

    private void requestURL() {
        switch (pageType) {
            case PAGETYPE_DZJY:
                flag = "ktqx";
                break;
            case PAGETYPE_ZCQJ:
                flag = "zcqj";
                break;
            default:
                // Any other pageType leaves flag unchanged; if it was never set, %s formats null
                // as the text "null".
                break;
        }
        String req = String.format(REQUEST_MSG, flag);
        MiddlewareProxy.request(2698, 22601, getInstanceid(), req);
    }

    @Override
    public void receive(StuffBaseStruct arg0) {
        // Replies of any other type are ignored.
        if (arg0 instanceof StuffCtrlStruct) {
            StuffCtrlStruct stuffCtrlStruct = (StuffCtrlStruct) arg0;
            String url = stuffCtrlStruct.getCtrlContent(36679);
            Message msg = Message.obtain();
            msg.obj = url;
            msg.what = SHOW_DZJY_VIEW;
            handler.sendMessage(msg);
        }
    }

    public class MyHandler extends Handler {

        public MyHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_DZJY_VIEW) {
                String url = (String) msg.obj;
                // Runs on the handler's thread; the URL is loaded as received, including null if
                // control 36679 was absent.
                dzjyView.loadUrl(url);
            }
        }
    }
}
