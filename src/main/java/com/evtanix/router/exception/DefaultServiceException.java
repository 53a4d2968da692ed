/*
 * Unchecked exception for service lookup errors; findMoreThanOneImpl builds one whose message
 * names the interface class, or says null when no class is given.
 */
package com.evtanix.router.exception;

/**
 * 服务查找中的错误
 */
public class DefaultServiceException extends RuntimeException {

    public DefaultServiceException(String message) {
        super(message);
    }

    public static DefaultServiceException findMoreThanOneImpl(Class<?> interfaceClass) {
        return new DefaultServiceException("Found more than one implementation of "
                + (interfaceClass == null ? "null" : interfaceClass.getName()));
    }
}
