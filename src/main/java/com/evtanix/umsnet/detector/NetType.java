package com.evtanix.umsnet.detector;

/** Kind of the active network connection, as told to {@link unnamed.NetworkListener}s. */
public enum NetType {
    WIFI,
    MOBILE,
    ETHERNET,
    OTHER,
    NONE
}
