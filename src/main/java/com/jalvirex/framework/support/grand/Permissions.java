package com.jalvirex.framework.support.grand;

/**
 * <p>
 * permission grand result
 * </p>
 */
@Deprecated
public enum Permissions {
    /**
     * permission is granted
     */
    GRANTED,
    /**
     * permission is denied
     */
    DENIED,
    /**
     * permission is not found
     */
    NOT_FOUND
}
