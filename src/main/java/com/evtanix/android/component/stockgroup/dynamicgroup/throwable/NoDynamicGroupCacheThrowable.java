package com.evtanix.android.component.stockgroup.dynamicgroup.throwable;

/**
 * 没有动态分组的缓存
 */
public class NoDynamicGroupCacheThrowable extends RuntimeException {

    public NoDynamicGroupCacheThrowable() {
        super("no dynamic group cache");
    }
}
