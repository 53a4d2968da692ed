/*
 * Single-method sink taking priority, tag and the already formatted message.
 */
package com.android.jalvirex.framework.util.logger;

/**
 * 日志的最终输出目的地（如上传到服务器）
 */
public interface LogStrategy {

    void log(int priority, String tag, String message);
}
