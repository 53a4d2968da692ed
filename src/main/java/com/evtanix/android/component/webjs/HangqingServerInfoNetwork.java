/*
 * Fetches a server-address string from the backend and hands it to RuntimeDataManager and an
 * optional listener. requestHQServerInfo registers this object with InstanceRegistry to get a
 * request id, sends the request through MiddlewareProxy and posts a 20-second timeout; receive
 * cancels that timeout, stores a non-empty text reply, calls the listener and unregisters. If no
 * reply comes in time, the handler unregisters instead. Set the listener before calling
 * requestHQServerInfo.
 */
package com.evtanix.android.component.webjs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeDataManager;
import unnamed.StuffBaseStruct;

/**
 * <p>
 * Title: HangqingServerInfoNetwork
 * </p>
 * <p>
 * Description: 调用页面获取行情中心地址
 * </p>
 */
public class HangqingServerInfoNetwork implements DataReceiver {

    /**
     * 请求行情中心地址超时的消息
     */
    public static final int HANDLER_TIME_OUT = 1;

    /**
     * 通过后台获取到hq地址后的回调接口
     */
    public interface OnHangqingServerInfoReceiveListener {
        void onHangqingServerInfoReceive(String inforString);
    }

    public Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // The only message this class sends is the timeout, which unregisters without
            // notifying the listener.
            InstanceRegistry.unregister(HangqingServerInfoNetwork.this);
        }

    };

    /**
     * 20 * 1000 = 20000 ms before the timeout fires.
     */
    public static final long TIME_INTERVAL_TWENTY_SEC = 20 * 1000;

    @Override
    public void request() {}

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // The pending timeout is cancelled first, since a reply has arrived.
        mHandler.removeMessages(HANDLER_TIME_OUT);
        if (stuffBaseStruct instanceof StuffTextStruct) {
            String temp = ((StuffTextStruct) stuffBaseStruct).getContent();
            // Non-text or empty replies store nothing and skip the listener, but still unregister
            // below.
            if (temp != null && !"".equals(temp)) {
                RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
                if (manager != null) {
                    manager.setHangqingServerInfo(temp);
                }
                if (mHqInfoListener != null) {
                    mHqInfoListener.onHangqingServerInfoReceive(temp);
                }
            }
        }
        InstanceRegistry.unregister(this);
    }

    public void requestHQServerInfo() {
        // getInstanceid registers this object while the arguments are evaluated, so registration
        // happens before the request goes out; a failed registration passes -1.
        MiddlewareProxy.request(7001, 1256,
                getInstanceid(), "", true, true, false);
        mHandler.sendEmptyMessageDelayed(HANDLER_TIME_OUT, TIME_INTERVAL_TWENTY_SEC);
    }

    private int getInstanceid() {
        int instanceid = -1;
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    public OnHangqingServerInfoReceiveListener mHqInfoListener;

    public OnHangqingServerInfoReceiveListener getmHqInfoListener() {
        return mHqInfoListener;
    }

    public void setmHqInfoListener(OnHangqingServerInfoReceiveListener mHqInfoListener) {
        this.mHqInfoListener = mHqInfoListener;
    }
}
