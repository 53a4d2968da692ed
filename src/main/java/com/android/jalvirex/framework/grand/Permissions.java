/*
 * Deprecated set of permission states: granted, denied and not found.
 */
package com.android.jalvirex.framework.grand;

@Deprecated
public enum Permissions {

    /**
     * 允许
     */
    GRANTED,
    /**
     * 拒绝
     */
    DENIED,
    NOT_FOUND

}
