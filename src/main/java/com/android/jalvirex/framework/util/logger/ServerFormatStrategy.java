/*
 * Formats a log line as tag plus message and forwards it to a LogStrategy fixed when the Builder
 * builds the instance.
 */
package com.android.jalvirex.framework.util.logger;

import android.text.TextUtils;

/**
 * 上传服务器日志的格式：以 "tag: message" 交给 LogStrategy（默认 ServerLogStrategy）
 */
public class ServerFormatStrategy implements FormatStrategy {

    public final LogStrategy logStrategy;

    private ServerFormatStrategy(Builder builder) {
        logStrategy = builder.logStrategy;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, String tag, String message) {
        // An empty tag sends the message alone; tag net with message timeout gives "net: timeout".
        String content = TextUtils.isEmpty(tag) ? message : tag + ": " + message;
        logStrategy.log(priority, tag, content);
    }

    public static class Builder {
        LogStrategy logStrategy;

        public ServerFormatStrategy build() {
            // A Builder whose logStrategy is still null gets a ServerLogStrategy, so log never
            // calls a null strategy.
            if (logStrategy == null) {
                logStrategy = new ServerLogStrategy();
            }
            return new ServerFormatStrategy(this);
        }
    }
}
