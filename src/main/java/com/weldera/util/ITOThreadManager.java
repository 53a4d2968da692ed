/*
 * Runs submitted tasks on one shared cached thread pool, which creates threads as needed and
 * reuses idle ones.
 */
package com.weldera.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 人脸/证件模块的后台线程
 */
public class ITOThreadManager {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
