/*
 * Single-method contract; ServerFormatStrategy implements it by prefixing the tag.
 */
package com.android.jalvirex.framework.util.logger;

/**
 * 日志内容的格式化，格式化后交给 LogStrategy 输出
 */
public interface FormatStrategy {

    void log(int priority, String tag, String message);
}
