/*
 * Client facade that records listeners and a connecting flag but never reaches a service:
 * isConnected is always false, and every call passed to setResult ends at once with a
 * STATUS_SERVICE_DISCONNECTED failure. Builder collects API objects in order and hands them to the
 * constructor. connect, reconnect and disconnect only toggle the isConnecting flag.
 */
package com.torsazo.android.common.api;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import com.torsazo.android.common.internal.TorsazoApi;

import unnamed.ApiClientSpec;
import unnamed.PendingResult;
import unnamed.ResultModel;
import unnamed.WearableApiConstants;
import unnamed.WearableConnectionResult;

/**
 * 服务客户端。本应用不绑定设备上的推送/可穿戴服务：connect 只记下连接请求，
 * 服务始终未连上(与服务不可达时一样，不会回调 onConnected)
 */
public class TorsazoApiClient {
    private final Context mContext;
    private final ArrayList<Object> mApis;
    private final ArrayList<ConnectionCallbacks> mConnectionCallbacks = new ArrayList<ConnectionCallbacks>();
    private final ArrayList<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();
    private boolean mConnecting;

    protected TorsazoApiClient(Context context, ArrayList<Object> apis) {
        this.mContext = context;
        this.mApis = apis;
    }

    public synchronized void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        // Callbacks are appended without a duplicate check, so registering the same object twice
        // stores it twice.
        mConnectionCallbacks.add(callbacks);
    }

    public synchronized void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        mFailedListeners.add(listener);
    }

    public synchronized void connect() {
        mConnecting = true;
    }

    public synchronized void reconnect() {
        // Order matters only for the flag: disconnect clears it and connect sets it again, leaving
        // isConnecting true.
        disconnect();
        connect();
    }

    public synchronized void disconnect() {
        mConnecting = false;
    }

    /**
     * @return 服务未连上，始终为 false
     */
    public boolean isConnected() {
        return false;
    }

    public synchronized boolean isConnecting() {
        return mConnecting;
    }

    /**
     * 连接并等待；没有可绑定的服务，立即返回(与服务缺失时一样)
     */
    public void blockingConnect(long timeout, TimeUnit unit) {
        connect();
    }

    /**
     * 把一次调用交给服务执行；服务始终未连上，调用立即以“服务未连接”的失败结果结束
     */
    @SuppressWarnings("unchecked")
    public <R extends ResultModel, A extends ApiClientSpec.ApiClient> PendingResult<R> setResult(
            TorsazoApi.ApiResult<R, A> apiResult) {
        // The failure result is made by the call object itself and stored in it, and that same
        // object is returned as the PendingResult, so callers get an already completed, failed
        // result. The cast is unchecked and relies on createFailedResult returning the call's own
        // result type.
        apiResult.setResult((R) apiResult.createFailedResult(
                new Status(WearableApiConstants.STATUS_SERVICE_DISCONNECTED)));
        return apiResult;
    }

    public static class Builder {
        private final Context mContext;
        /**
         * Each addApi call appends in order; build hands this same list to the client, so adding
         * through the builder after build also changes the built client's list.
         */
        private final ArrayList<Object> mApis = new ArrayList<Object>();

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder addApi(Object api) {
            mApis.add(api);
            return this;
        }

        public TorsazoApiClient build() {
            return new TorsazoApiClient(mContext, mApis);
        }
    }

    /**
     * 连接状态回调
     */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /**
     * 连接失败回调
     */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(WearableConnectionResult result);
    }

}
