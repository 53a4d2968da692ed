// Stand-in for the Baidu location SDK's configuration (com.baidu.location, served by no registry).
package com.baidu.location;

public class LocationConfig {

    /** 周期定位的间隔，毫秒 */
    public static long updateInterval = 1000L;
}
