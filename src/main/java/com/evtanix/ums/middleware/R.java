package com.evtanix.ums.middleware;

public final class R {

    public static final class string {
        public static final int app_name = com.evtanix.ums.R.string.app_name;
    }
}
