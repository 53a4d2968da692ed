package com.torsazo.android.common;

public class NoAvailableServiceException {
    public Object printStackTrace() {
        return null;
    }
}
