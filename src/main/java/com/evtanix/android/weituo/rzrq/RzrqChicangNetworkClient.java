/*
 * Sends a request through the middleware and waits up to three seconds for the reply, telling a
 * listener whether the data arrived or the wait timed out. request() arms a timer task before
 * sending, and receive() races that task. Whichever first clears mTimerTask under the object lock
 * wins, so each request reports only one outcome. Both paths unregister this receiver from
 * InstanceRegistry. A reply is stored in the account cache for the last login account, and
 * setRzrqChengbenCacheUpdated(true) is called on the runtime data manager.
 */
package com.evtanix.android.weituo.rzrq;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.RuntimeDataManager;
import unnamed.AccountCacheManager;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.WeituoAccount2;
import unnamed.StuffBaseStruct;

public class RzrqChicangNetworkClient implements DataReceiver {
    public static final long TIME_OUT = 3000;
    public Timer mTimer;
    public TimerTask mTimerTask;
    public OnRZRQChicangRequestStateListener mOnRZRQChicangRequestStateListener;

    public interface OnRZRQChicangRequestStateListener {
        void onRZRQChicangReceive();

        void onRZRQChicangTimeout();
    }

    public RzrqChicangNetworkClient() {
        mTimer = new Timer();
    }

    private synchronized void startTimeoutTask() {
        // Captured now, so a timeout reports to the listener set when the request started, even if
        // it is replaced later.
        final OnRZRQChicangRequestStateListener listener = mOnRZRQChicangRequestStateListener;
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (RzrqChicangNetworkClient.this) {
                    // A task that was superseded, or beaten by receive(), finds a different or
                    // null mTimerTask and exits without reporting.
                    if (mTimerTask != this) {
                        return;
                    }
                    mTimerTask = null;
                }
                InstanceRegistry.unregister(RzrqChicangNetworkClient.this);
                if (listener != null) {
                    listener.onRZRQChicangTimeout();
                }
            }
        };
        mTimer.schedule(mTimerTask, TIME_OUT);
    }

    /**
     * Not synchronized itself; receive() calls it while holding the object lock.
     */
    private void stopTimeoutTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public void receive(StuffBaseStruct structBase) {
        InstanceRegistry.unregister(this);
        synchronized (this) {
            // A null task means the timeout already fired or nothing is pending, so a late reply
            // is dropped without touching the cache.
            if (mTimerTask == null) {
                return;
            }
            stopTimeoutTask();
        }
        WeituoAccount2 loginAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
        if (loginAccount != null) {
            AccountCacheManager.getInstance().update(loginAccount, 1, structBase);
            RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (dataManager != null) {
                dataManager.setRzrqChengbenCacheUpdated(true);
            }
        }
        if (mOnRZRQChicangRequestStateListener != null) {
            mOnRZRQChicangRequestStateListener.onRZRQChicangReceive();
        }
    }

    @Override
    public void request() {
        // 请求融资融券持仓
        startTimeoutTask();
        // The timer is armed before sending so that a reply arriving immediately still finds a
        // live task.
        MiddlewareProxy.request(2605, 2010, HexinUtils.getInstanceid(this), "", true, true);
    }

    public void setOnRZRQChicangRequestStateListener(OnRZRQChicangRequestStateListener listener) {
        mOnRZRQChicangRequestStateListener = listener;
    }
}
