/*
 * An unchecked exception that carries a numeric error code with its message, and optionally wraps
 * a lower-level cause. The code is fixed at construction.
 */
package com.jalvirex.android.rxandmvplib.rxnetwork.net;

/**
 * 请求失败：应答的 error_no 非 0，或请求流程出错
 */
public class NetResultErrorException extends RuntimeException {
    private final int errorNo;

    public NetResultErrorException(String message, int errorNo) {
        super(message);
        this.errorNo = errorNo;
    }

    public NetResultErrorException(String message, int errorNo, Throwable cause) {
        super(message, cause);
        this.errorNo = errorNo;
    }

    public int getErrorNo() {
        return errorNo;
    }
}
