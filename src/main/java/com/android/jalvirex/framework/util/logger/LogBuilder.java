/*
 * Accumulates text with chainable append and appendln calls; toString returns everything added so
 * far.
 */
package com.android.jalvirex.framework.util.logger;

/**
 * 拼接多行日志内容
 */
public class LogBuilder {
    private final StringBuilder mBuilder = new StringBuilder();

    public LogBuilder append(String text) {
        mBuilder.append(text);
        return this;
    }

    public LogBuilder appendln(String text) {
        // Always ends the line with '\n', whatever the platform separator.
        mBuilder.append(text).append('\n');
        return this;
    }

    @Override
    public String toString() {
        return mBuilder.toString();
    }
}
