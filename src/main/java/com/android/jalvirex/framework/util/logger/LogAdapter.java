/*
 * Pairs a priority-and-tag filter with the log call it guards.
 */
package com.android.jalvirex.framework.util.logger;

/**
 * 日志适配器：决定某条日志是否输出，并交给格式化策略
 */
public interface LogAdapter {

    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message);
}
