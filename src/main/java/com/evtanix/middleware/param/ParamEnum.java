/*
 * Three constants: the two parameter kinds Reqtype and Reqctrl, and NULL.
 */
package com.evtanix.middleware.param;

public enum ParamEnum {
    Reqtype,
    Reqctrl,
    NULL
}
