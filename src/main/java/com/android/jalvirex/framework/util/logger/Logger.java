/*
 * Joins a message and its extra objects with spaces and prints the result at debug level through
 * the framework Log.
 */
package com.android.jalvirex.framework.util.logger;

import com.android.jalvirex.framework.util.Log;

/**
 * 带附加对象的日志输出
 */
public class Logger {

    public static void d(String message, Object... args) {
        StringBuilder builder = new StringBuilder(String.valueOf(message));
        // Null args skip the loop; a null message prints as "null".
        if (args != null) {
            for (Object arg : args) {
                builder.append(' ').append(arg);
            }
        }
        Log.d(builder.toString());
    }
}
