/*
 * Base for non-view components that request data through MiddlewareProxy and receive replies as a
 * DataReceiver, moving each reply onto the main thread before a subclass handles it. The
 * constructor calls onPageFinishInflate, which calls the subclass's initRequest. receive sorts
 * replies by struct type into Handler messages, and MyHandler passes them to three hook methods
 * that do nothing unless overridden. Each request registers the component with InstanceRegistry to
 * obtain an instance id, and onRemove unregisters it and drops queued messages.
 */
package com.evtanix.android.view.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.ui.Component;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public abstract class NetComponent implements DataReceiver, Component {

    public static final int HANDLE_TABLE_DATA = 1;
    public static final int HANDLE_CTRL_DATA = 2;
    public static final int HANDLE_TEXT_DATA = 3;

    /**
     * Bound to the main looper, so the reply hooks run on the UI thread whatever thread calls
     * receive.
     */
    public MyHandler mHandler = new MyHandler(Looper.getMainLooper());
    public int FRAME_ID = 3640;
    /**
     * With the default of -1, request() sends nothing until a subclass sets a page id.
     */
    public int PAGE_ID = -1;
    public String Default_Request = "";

    public NetComponent() {
        // initRequest runs inside the base constructor, before the subclass's field initialisers
        // and constructor body run, so subclass fields are still at their defaults there.
        onPageFinishInflate(null);
    }

    public abstract void initRequest();
    public int getInstanceId() {
        // register is called on every request. If it throws QueueFullException, the trace is
        // printed and -1 is returned, and the request methods pass that -1 on unchanged.
        int iInstanceId = -1;
        try {
            iInstanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return iInstanceId;
    }

    //=========================================生命周期方法
    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        initRequest();
    }

    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        // Passing null removes every pending message, so no reply hook runs after removal.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    //=========================================网络数据接收
    @Override
    public void receive(StuffBaseStruct object) {
        //中转给handler处理
        if (object instanceof StuffTableStruct) {
            // Message.obtain reuses pooled messages. StuffBaseStruct subtypes other than these
            // three match no branch and are dropped.
            StuffTableStruct struct = ((StuffTableStruct) object);
            Message msg = Message.obtain();
            msg.what = HANDLE_TABLE_DATA;
            msg.obj = struct;
            mHandler.sendMessage(msg);
        } else if (object instanceof StuffCtrlStruct) {
            Message msg = Message.obtain();
            msg.what = HANDLE_CTRL_DATA;
            msg.obj = object;
            mHandler.sendMessage(msg);
        } else if (object instanceof StuffTextStruct) {
            Message msg = Message.obtain();
            msg.what = HANDLE_TEXT_DATA;
            msg.obj = object;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 表格类型数据处理
     * @param struct
     */
    public void handleTableDataReply(StuffTableStruct struct) {
    }

    /**
     * 控制类型数据处理
     * @param struct
     */
    public void handleCtrlDataReply(StuffCtrlStruct struct) {
    }

    /**
     * 文本类型数据处理
     * @param struct
     */
    public void handleTextDataReply(StuffTextStruct struct) {
    }

    //=========================================网络数据请求
    @Override
    public void request() {
        // Both ids must differ from -1; otherwise the call does nothing.
        if (FRAME_ID != -1 && PAGE_ID != -1) {
            request0(Default_Request);
        }
    }

    /**
     * Unlike request(), the request0 overloads send without checking for -1 ids.
     */
    public void request0() {
        request0(Default_Request);
    }
    public void request0(String request) {
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), request);
    }

    public void request0(String request, boolean showLoading) {
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), request, showLoading, false);
    }

    public void request0(int pageId, String request) {
        MiddlewareProxy.request(FRAME_ID, pageId, getInstanceId(), request);
    }

    public void request0(int frameId, int pageId, String request) {
        MiddlewareProxy.request(frameId, pageId, getInstanceId(), request);
    }

    public class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The type is checked again before each cast, and unknown what codes are ignored.
            switch (msg.what) {
                case HANDLE_TABLE_DATA:
                    //表格数据
                    Object tableObject = msg.obj;
                    if (tableObject instanceof StuffTableStruct) {
                        handleTableDataReply((StuffTableStruct) tableObject);
                    }
                    break;
                case HANDLE_CTRL_DATA:
                    //控制类数据
                    Object ctrlObject = msg.obj;
                    if (ctrlObject instanceof StuffCtrlStruct) {
                        handleCtrlDataReply((StuffCtrlStruct) ctrlObject);
                    }
                    break;
                case HANDLE_TEXT_DATA:
                    //文本类数据
                    Object textObject = msg.obj;
                    if (textObject instanceof StuffTextStruct) {
                        handleTextDataReply((StuffTextStruct) textObject);
                    }
                    break;
            }
        }
    }
}
