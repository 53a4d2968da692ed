// Stand-in for the Samsung Accessory SDK (com.samsung.android.sdk, served by no registry). The accessory framework is
// a service of Samsung devices that this build does not reach: a connection to the watch never opens here, so sending fails.
package com.samsung.android.sdk.accessory;

import java.io.IOException;

public abstract class SASocket {

    private final String mName;

    protected SASocket(String name) {
        mName = name;
    }

    public abstract void onReceive(int channelId, byte[] data);

    public abstract void onError(int channelId, String errorMessage, int errorCode);

    protected abstract void onServiceConnectionLost(int reason);

    public void send(int channelId, byte[] data) throws IOException {
        throw new IOException(mName + ": no accessory connection");
    }

    public void close() {
    }
}
