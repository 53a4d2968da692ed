/*
 * Closes any Closeable and ignores null; an exception from close is logged instead of thrown.
 */
package com.obrito.lib.core.uti;

import java.io.Closeable;

/**
 * 流的关闭
 */
public class IOUtil {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            CoreLogUtil.e(e);
        }
    }
}
