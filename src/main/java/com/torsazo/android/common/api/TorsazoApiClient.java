package com.torsazo.android.common.api;

public class TorsazoApiClient {
    public Object connected;
    public com.torsazo.android.push.internal.AddPushListenerOperation result;
    public Object blockingConnect(int p0, java.util.concurrent.TimeUnit p1) {
        return null;
    }
    public Object connect() {
        return null;
    }
    public Object disconnect() {
        return null;
    }
    public boolean isConnected() {
        return false;
    }
    public Object reconnect() {
        return null;
    }
    public void registerConnectionCallbacks(com.torsazo.android.common.api.TorsazoApiClient.ConnectionCallbacks p0) {
    }
    public void registerConnectionFailedListener(com.torsazo.android.common.api.TorsazoApiClient.OnConnectionFailedListener p0) {
    }
    public unnamed.PendingResult<com.torsazo.android.search.OneboxApi.OneboxResult> setResult(com.torsazo.android.push.internal.AddPushListenerOperation p0) {
        this.result = p0;
        return null;
    }
    public unnamed.PendingResult<com.torsazo.android.search.OneboxApi.OneboxResult> setResult(com.torsazo.android.push.internal.RegisterOperation p0) {
        return null;
    }
    public unnamed.PendingResult<com.torsazo.android.search.OneboxApi.OneboxResult> setResult(com.torsazo.android.push.internal.RemovePushListenerOperation p0) {
        return null;
    }
    public unnamed.PendingResult<com.torsazo.android.search.OneboxApi.OneboxResult> setResult(com.torsazo.android.push.internal.UnregisterOperation p0) {
        return null;
    }
    public unnamed.PendingResult<com.torsazo.android.search.OneboxApi.OneboxResult> setResult(com.torsazo.android.search.internal.OneboxFetchResult p0) {
        return null;
    }

    public static class Builder {
        public Builder(android.content.Context p0) {
        }
    }

    public static class ConnectionCallback {
    }

    public static class ConnectionCallbacks {
    }

    public static class ConnectionListener {
    }

    public static class OnConnectionFailedListener {
    }
}
