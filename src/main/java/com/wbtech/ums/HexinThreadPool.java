/*
 * Holds one shared fixed pool of two threads; tasks beyond two wait in its queue.
 */
package com.wbtech.ums;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计模块的后台线程池
 */
public class HexinThreadPool {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(2);

    public static ExecutorService getThreadPool() {
        return POOL;
    }
}
