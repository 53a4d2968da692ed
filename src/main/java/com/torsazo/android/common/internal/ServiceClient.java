package com.torsazo.android.common.internal;

public class ServiceClient {
    public ServiceClient(android.content.Context p0, android.os.Looper p1, com.torsazo.android.common.api.TorsazoApiClient.ConnectionCallback p2, com.torsazo.android.common.api.TorsazoApiClient.ConnectionListener p3, String[] p4) {
    }

    public static class BrokerCallback {
    }
}
