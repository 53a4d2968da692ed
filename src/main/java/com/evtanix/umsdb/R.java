package com.evtanix.umsdb;

public final class R {

    /**
     * string资源文件
     */
    public static final class string {
        public static final int app_name = com.evtanix.ums.R.string.app_name;
    }
}
