package com.google.android.gms.common.api;

import android.app.PendingIntent;

/**
 * Stands in for Play services' call status: a status code (0 success), its message and an
 * optional resolution.
 */
public class Status {
    /** The API is not available on this device. */
    public static final int API_NOT_AVAILABLE = 17;

    private final int statusCode;
    private final String statusMessage;
    private final PendingIntent resolution;

    public Status(int statusCode, String statusMessage, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.resolution = resolution;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public PendingIntent getResolution() {
        return resolution;
    }
}
