package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for Play services' API client. Play services are not present in this build, so the
 * client never connects: a connection attempt ends at once, as it does on a device without them.
 */
public class GoogleApiClient {
    private final Context context;
    private final List<Api> apis;

    private GoogleApiClient(Context context, List<Api> apis) {
        this.context = context;
        this.apis = apis;
    }

    /** Connects and waits; Play services are not present, so it returns at once, unconnected. */
    public void blockingConnect(long timeout, TimeUnit unit) {
    }

    /** Disconnects; the client never connects here, so there is nothing to close. */
    public void disconnect() {
    }

    /** Always false: Play services are not present. */
    public boolean isConnected() {
        return false;
    }

    public static class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<Api>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, apis);
        }
    }
}
