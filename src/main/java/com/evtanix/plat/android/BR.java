package com.evtanix.plat.android;

/**
 * 数据绑定的字段 id。_all 表示所有字段都已改变
 */
public class BR {
    public static final int _all = 0;
}
