/*
 * Checked base exception that shares the simple name of java.lang.Exception; each constructor
 * forwards to the matching superclass constructor.
 */
package com.evtanix.exception;

/**
 * 异常基类
 */
public class Exception extends java.lang.Exception {
    public static final long serialVersionUID = 1L;

    public Exception(){
    }
    
    public Exception(String message) {
        super(message);
    }

    public Exception(String message, Throwable cause) {
        super(message, cause);
    }

    public Exception(Throwable cause) {
        super(cause);
    }
}
