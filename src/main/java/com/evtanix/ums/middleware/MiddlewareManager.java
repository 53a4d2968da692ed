/*
 * A process-wide singleton that wires up storage, network-state tracking, crash reporting and
 * logging, then queues transactions onto a ThreadManager. init must run before addTransaction,
 * because the thread manager is only created there. release undoes the network registrations and
 * the crash listener. The NetworkListener registered in init keeps the connected flag current, and
 * the debug flag set beforehand is handed to DBHelper.initialize.
 */
package com.evtanix.ums.middleware;

import android.content.Context;

import com.evtanix.ums.middleware.base.TransactionProcesser;
import com.evtanix.ums.middleware.net.NLogImpl;
import com.evtanix.ums.middleware.thread.ThreadManager;
import com.evtanix.umsdb.DBHelper;
import com.evtanix.umsnet.detector.NetStateChangeReceiver;
import com.evtanix.umsnet.detector.NetType;

import unnamed.CrashInfoSupplier;
import unnamed.CrashReporter;
import unnamed.Log2;
import unnamed.NLog;
import unnamed.NetworkListener;
import unnamed.RequestInterceptor;

/**
 * 中间件管理类
 */
public class MiddlewareManager {
    
    public static final String TAG = MiddlewareManager.class.getSimpleName();

    public boolean debug = false;
    /**
     * Starts true, so the manager reports connected until the listener first sees a disconnect.
     */
    public boolean connected = true;
    public RequestInterceptor listener;
    public ThreadManager threadManager;
    
    public static MiddlewareManager getInstance() {
        return InstanceHolder.getInstance();
    }
    
    public boolean isDebug() {
        return this.debug;
    }
    
    public boolean isConnected() {
        return connected;
    }

    /**
     * Returns this so setDebug and setListener can be chained; call it before init for the flag to
     * reach DBHelper.
     */
    public MiddlewareManager setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public MiddlewareManager setListener(RequestInterceptor listener) {
        this.listener = listener;
        return this;
    }

    public RequestInterceptor getListener() {
        return this.listener;
    }
    
    public void init(Context context, CrashInfoSupplier yw) {
        DBHelper.initialize(context, debug);
        NetStateChangeReceiver.registerReceiver(context);
        CrashReporter.getInstance().init(context, yw);
        NetStateChangeReceiver.registerObserver(netStateListener);
        NLog.setLogger(new NLogImpl());
        // Calling init again reruns every registration above but keeps the existing ThreadManager
        // and its queue.
        if(threadManager == null) {
            Log2.info(TAG, "Call init =================>>>>The Object is init");
            threadManager = new ThreadManager();
        }
    }
    
    public void release(Context context) {
        NetStateChangeReceiver.unregisterObserver(netStateListener);
        NetStateChangeReceiver.unregisterReceiver(context);
        CrashReporter.getInstance().clearCrashListener();
    }
    
    public NetworkListener netStateListener = new NetworkListener() {

        @Override
        public void onNetConnected(NetType type) {
            Log2.info(TAG, "Net state is changed : NetType = " + type.toString());
            connected = true;
        }
        
        @Override
        public void onNetDisconnected() {
            Log2.info(TAG, "Net is disconnected");
            connected = false;
        }
    };
    
    public void addTransaction(TransactionProcesser processer) {
        // Without init the transaction is logged and dropped, and a null processer is ignored
        // silently.
        if(threadManager == null) {
            Log2.error(TAG, "Call addQuque =================>>>>The Object is not init!!!!");
            return;
        }
        if(processer != null) {
            threadManager.addQueue(processer);
        }
    }
    
    public static class InstanceHolder {

        /**
         * Created when InstanceHolder is first initialized, which the JVM does once under its
         * class-initialization lock, so every getInstance call returns this same object.
         */
        public static final MiddlewareManager INSTANCE = new MiddlewareManager();

        public static MiddlewareManager getInstance() {
            return INSTANCE;
        }
    }
}
