/*
 * Binder-side push listener: the service calls onPushMessage on a binder thread, and each message
 * is reposted to the Handler so the application's listener runs on the chosen Looper, or on the
 * main Looper when none is given.
 */
package com.torsazo.android.push.internal;

import android.os.Handler;
import android.os.Looper;

import unnamed.PushMessageListener;

/**
 * 交给推送服务的监听器：服务回调到 binder 线程，消息转到添加监听时的 Looper 上交给应用的监听器
 */
public class PushListenerTransport extends IPushListener.PushListenerStub {
    public final PushMessageListener listener;
    public final Handler handler;

    public PushListenerTransport(PushMessageListener listener, Looper looper) {
        this.listener = listener;
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void onPushMessage(final String message, final boolean isCached) {
        // Messages are delivered in posting order on the Handler's thread, so the listener never
        // runs on the binder thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPushMessage(message, isCached);
            }
        });
    }

    @Override
    public String toString() {
        return "PushListenerTransport{listener=" + listener + "}";
    }
}
