/*
 * Three options whose string form is the constant name; fromValue uses Enum.valueOf, so unknown
 * names throw IllegalArgumentException.
 */
package com.evtanix.android.component.huaxin.webservice;

public enum ValueOption {

    VALUE,
    
    DISPLAY,
    
    BOTH;

    public String value() {
        return name();
    }

    public static ValueOption fromValue(String v) {
        return valueOf(v);
    }

}
