package com.google.android.gms.common;

import android.app.PendingIntent;

/**
 * Stands in for Play services' connection result: an error code (0 success) and an optional
 * resolution the user can start.
 */
public class ConnectionResult {
    private final int errorCode;
    private final PendingIntent resolution;

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public PendingIntent getResolution() {
        return resolution;
    }
}
