// Stand-in for Huawei Mobile Services (com.huawei.hms, served by no registry). HMS is not reached from this build: why a connection to HMS failed.
package com.huawei.hms.api;

public class ConnectionResult {

    /** HMS is not on the device (or not reachable). */
    public static final int SERVICE_MISSING = 1;

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
