/*
 * Requests a data set through MiddlewareProxy and reports to one listener either its arrival or a
 * timeout after TIME_OUT milliseconds. request() first posts mOverTimeTask with UiThreadHelper and
 * then sends the query. receive() removes that task, stores the reply in AccountCacheManager under
 * the type-0 account, and notifies the listener. Both paths unregister from InstanceRegistry and
 * clear the listener, so each registration is notified at most once.
 */
package com.evtanix.android.weituo.rzrq;

import com.evtanix.middleware.MiddlewareProxy;

import unnamed.TradeAccountHelper;
import unnamed.AccountCacheManager;
import unnamed.UiThreadHelper;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.WeituoAccount2;
import unnamed.StuffBaseStruct;
import unnamed.AccountManager;

public class RzrqDRCJRequestClient implements DataReceiver {
    public final static long TIME_OUT = 3000;
    public OnRZRQDRCJRequestStateListener mRZRQDRCJRequestStateListener;

    public interface OnRZRQDRCJRequestStateListener {
        void onRZRQDRCJReceive();

        void onRZRQDRCJTimeout();
    }

    private void handleReceiveDataOverTime() {
        InstanceRegistry.unregister(this);
        if (mRZRQDRCJRequestStateListener != null) {
            mRZRQDRCJRequestStateListener.onRZRQDRCJTimeout();
            mRZRQDRCJRequestStateListener = null;
        }
    }

    public void addOnRZRQDRCJRequestStateListener(OnRZRQDRCJRequestStateListener listener) {
        mRZRQDRCJRequestStateListener = listener;
    }

    public Runnable mOverTimeTask = new Runnable() {
        @Override
        public void run() {
            handleReceiveDataOverTime();
        }
    };

    @Override
    public void receive(StuffBaseStruct structBase) {
        InstanceRegistry.unregister(this);
        UiThreadHelper.removeCallbacks(mOverTimeTask);
        WeituoAccount2 loginAccount = TradeAccountHelper.getAccountByType(0);
        if (loginAccount != null) {
            AccountCacheManager.getInstance().update(loginAccount, 2, structBase);
        }
        if (mRZRQDRCJRequestStateListener != null) {
            mRZRQDRCJRequestStateListener.onRZRQDRCJReceive();
            mRZRQDRCJRequestStateListener = null;
        }
    }

    @Override
    public void request() {
        // The timeout is posted before the request is sent, so when receive() runs there is
        // already a task for it to remove.
        UiThreadHelper.postDelayed(mOverTimeTask, TIME_OUT);
        MiddlewareProxy.request(2606, 2014, InstanceRegistry.getInstanceIdQuietly(this), "", true, true);
    }
}
