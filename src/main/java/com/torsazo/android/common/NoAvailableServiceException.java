/*
 * Checked exception that TorsazoApiManager.a raises when neither of the service packages it probes
 * is installed.
 */
package com.torsazo.android.common;

/**
 * 设备上没有可用的服务
 */
public class NoAvailableServiceException extends Exception {

    public NoAvailableServiceException() {
        super("no available service");
    }

    public NoAvailableServiceException(String message) {
        super(message);
    }
}
