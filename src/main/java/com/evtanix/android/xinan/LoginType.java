package com.evtanix.android.xinan;

/** Login tab of the Xinan trading login; the ordinal is the tab index (USER first). */
public enum LoginType {
    USER,
    NONUSER
}
