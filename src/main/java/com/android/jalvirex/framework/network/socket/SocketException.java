/*
 * Checked exception for the socket layer that carries either an ExceptionType or a numeric
 * response code. The (message, code) constructor maps seven codes from -100000 to -100008 onto
 * -990 to -995 and keeps other codes as given. Every constructor except the (message, type) one
 * leaves mExceptionType null.
 */
package com.android.jalvirex.framework.network.socket;

/**
 * Description ：SocketException
 */
public class SocketException extends Exception {

    public enum ExceptionType {DATA, NETWORK, IO, DEFAULT, VERIFY_CERTIFICATE}

    public ExceptionType mExceptionType;
    /**
     * Stays -1 unless the code constructor or setResponseCode sets it.
     */
    public int responseCode = -1;

    public ExceptionType getExceptionType() {
        return mExceptionType;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }


    public SocketException(String detailMessage, int code) {
        super(detailMessage);
        // Two inputs share a result: -100000 and -100004 both become -995; -100003 becomes -992.
        switch (code) {
            case -100000:
                code = -995;
                break;
            case -100001:
                code = -991;
                break;
            case -100002:
                code = -993;
                break;
            case -100003:
                code = -992;
                break;
            case -100004:
                code = -995;
                break;
            case -100007:
                code = -990;
                break;
            case -100008:
                code = -994;
                break;
            // Codes outside the table, such as -100005, are stored unchanged.
            default:
                break;
        }
        this.responseCode = code;
    }

    public SocketException(String detailMessage) {
        super(detailMessage);
    }

    public SocketException(Throwable throwable) {
        super(throwable);
    }

    public SocketException(String detailMessage, ExceptionType exceptionType) {
        super(detailMessage);
        mExceptionType = exceptionType;
    }

    public SocketException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
