/*
 * Abstract base for request clients: subclasses implement receiveData, while receive stays final
 * to run the shared steps. It optionally unregisters, cancels the timeout, hands the data to
 * receiveData and then tells ProcessListener. startOverTimeTask schedules a timeout on the main
 * looper. When it fires, it unregisters in the same way, calls the onTimeOut hook and then the
 * listener.
 */
package com.evtanix.android.weituo.networkclient;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public abstract class WeituoBaseNetworkClient implements DataReceiver {

    /**
     * Holds the client weakly and ignores the message after the client is collected. Any message
     * what triggers the timeout path.
     */
    public static class OutTimeHandler extends Handler {

        public static final int WHAT_TIMEOUT = 1;

        public WeakReference<WeituoBaseNetworkClient> mClientRef = null;

        public OutTimeHandler(WeituoBaseNetworkClient client) {
            super(Looper.getMainLooper());
            mClientRef = new WeakReference<WeituoBaseNetworkClient>(client);
        }

        @Override
        public void handleMessage(Message msg) {
            WeituoBaseNetworkClient client = mClientRef.get();
            if (client != null) {
                client.handleReceiveTimeOut();
            }
        }
    }

    public interface ProcessListener {
        void onTimeOut();

        void onDataReceived();
    }

    public ProcessListener mProcessListener;

    /**
     * 要设置超时触发持续时间，在子类中重写此方法改变超时时间
     * 
     * @return
     */
    public long getOutTime() {
        return 20 * 1000;
    }

    /**
     * 超时时回调方法
     */
    public void onTimeOut() {
    }

    public Handler mOutTimeHandler;

    @Override
    public final void receive(StuffBaseStruct structData) {
        if (isAutoRemoveNetworkClient()) {
            InstanceRegistry.removeInstance(this);
        }
        if (mOutTimeHandler != null) {
            mOutTimeHandler.removeMessages(OutTimeHandler.WHAT_TIMEOUT);
        }
        receiveData(structData);
        if (mProcessListener != null) {
            mProcessListener.onDataReceived();
        }
    }

    /**
     * 子类实现
     * 
     * @param structData
     */
    public abstract void receiveData(StuffBaseStruct structData);

    @Override
    public void request() {
    }

    /**
     * 一般情况改Networkclient在收到返回值时就会销毁
     * 
     * @return
     */
    public boolean isAutoRemoveNetworkClient() {
        return true;
    }

    public void startOverTimeTask() {
        // The handler is created on first use. Removing the earlier message keeps one pending
        // timeout, so a second call restarts the full getOutTime delay.
        if (mOutTimeHandler == null) {
            mOutTimeHandler = new OutTimeHandler(this);
        }
        long time = getOutTime();
        mOutTimeHandler.removeMessages(OutTimeHandler.WHAT_TIMEOUT);
        mOutTimeHandler.sendEmptyMessageDelayed(OutTimeHandler.WHAT_TIMEOUT, time);
    }

    /**
     * Unregisters only when auto-removal is on, then runs the subclass hook before the listener.
     */
    private void handleReceiveTimeOut() {
        if (isAutoRemoveNetworkClient()) {
            InstanceRegistry.removeInstance(this);
        }
    
    	onTimeOut();
    
    	if (mProcessListener != null) {
    		mProcessListener.onTimeOut();
    	}
    }

    public void addProcessListener(ProcessListener processlistener) {
        mProcessListener = processlistener;
    }

    /**
     * Cancels the timeout and always unregisters, whatever isAutoRemoveNetworkClient returns.
     */
    public void onRemove() {
        if (mOutTimeHandler != null) {
            mOutTimeHandler.removeMessages(OutTimeHandler.WHAT_TIMEOUT);
        }
        InstanceRegistry.removeInstance(this);
    }
}
