package com.torsazo.android.common.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torsazo.android.common.api.TorsazoApiClient;

import java.util.ArrayList;
import java.util.Set;

import unnamed.ApiClientSpec;

/**
 * 服务客户端的实现(日志标签 TorsazoApiClientImpl)：连接给定的各项接口，登记连接回调；
 * mHandler 是客户端所在线程的 Handler，重连任务(ReconnectTask)经它延时投递
 */
public class TorsazoApiClientImpl extends TorsazoApiClient {
    public final Handler mHandler;

    /**
     * @param looper 客户端所在线程，为 null 时用主线程
     */
    public TorsazoApiClientImpl(Context context, Set<ApiClientSpec> apis, Set<TorsazoApiClient.ConnectionCallbacks> connectionCallbacks,
            Set<TorsazoApiClient.OnConnectionFailedListener> failedListeners, Looper looper) {
        super(context, new ArrayList<Object>(apis));
        this.mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
        for (TorsazoApiClient.ConnectionCallbacks callbacks : connectionCallbacks) {
            registerConnectionCallbacks(callbacks);
        }
        for (TorsazoApiClient.OnConnectionFailedListener listener : failedListeners) {
            registerConnectionFailedListener(listener);
        }
    }
}
