package com.evtanix.android.xinan;

/** The two columns of the Xinan advisory page; the ordinal is the child index in its switcher. */
public enum JDZType {
    ZIXUN,
    Finance
}
