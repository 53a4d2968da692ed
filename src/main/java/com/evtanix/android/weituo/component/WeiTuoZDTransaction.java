/*
 * A page view whose confirm button sends a fixed text request through MiddlewareProxy under frame
 * 2604 and page 22603, tagged with an instance id from registering itself. Replies arrive through
 * receive, and text replies are posted to MyUIHandler, which shows their content in a prompt
 * dialog. onForeground must run before any click or reply, since it wires the button and creates
 * the handler that receive posts to.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class WeiTuoZDTransaction extends RelativeLayout implements DataReceiver, Component, View.OnClickListener {
    public static final int FINANCING_BUY_FRAME_ID = 2604;
    public static final int ZD_JIAOYI_PAGE_ID = 22603;
    public static final int DIALOGID_0 = 0;
    /**
     * Fixed request body of newline-separated key=value lines declaring a count of 1 and one
     * control id/value pair, sent unchanged on every click.
     */
    public final String reqestText = "ctrlcount=1\nctrlid_0=2102\nctrlvalue_0=799999";

    public Button confirm;
    public MyUIHandler handler;

    public WeiTuoZDTransaction(Context context) {
        super(context);
    }

    public WeiTuoZDTransaction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    /**
     * 请在此方法中，找到布局里面的控件
     */
    @Override
    public void onForeground() {
        confirm = (Button) findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
        // The no-argument Handler binds to the Looper of the thread running onForeground, so later
        // dialogs are built on that thread.
        handler = new MyUIHandler();
    }

    @Override
    public void onRemove() {

    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        if(stuffBaseStruct instanceof StuffTextStruct) {
            StuffTextStruct stuffTextStruct = (StuffTextStruct) stuffBaseStruct;
            // Message.obtain takes a pooled message; passing the struct as obj hands the dialog
            // work to the handler's thread.
            Message msg = Message.obtain();
            msg.what = DIALOGID_0;
            msg.obj = stuffTextStruct;
            handler.sendMessage(msg);
        }
    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void request() {
    }

    @Override
    public void unlock() {
    }

    /**
     * 创建弹出框
     */
    private void createDialog(StuffTextStruct stuffTextStruct){
        // A null struct shows no dialog.
        if(stuffTextStruct == null){
            return ;
        }
        String  content = stuffTextStruct.getContent();

        final Dialog dialog = DialogFactory.createPromptDialog(getContext(),"提示",content,"确定") ;
        Button yes = ((Button)dialog.findViewById(R.id.ok_btn));
        yes.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog is final so this listener can capture it and dismiss it when OK is
                // pressed.
                if(dialog!=null) dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 获取instanceId
     */
    private int getInstanceId() {
        int mInstanceId;
        try {
            // Each call registers this view again, so every click may get a fresh id; a full queue
            // yields -1 and the request is still sent.
            mInstanceId = InstanceRegistry.registerInstance(this);
        } catch (QueueFullException e) {
            mInstanceId = -1;
            e.printStackTrace();
        }
        return mInstanceId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirm:
                MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, ZD_JIAOYI_PAGE_ID, getInstanceId(), reqestText);
                break;
            default:
                break;
        }
    }

    /**
     * 内部类
     */
    public class MyUIHandler extends Handler{
        /**
         * Private constructor, so only the enclosing view creates handlers.
         */
        private MyUIHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored.
            if(msg.what == DIALOGID_0){
                createDialog((StuffTextStruct) msg.obj);
            }
        }
    }

}
