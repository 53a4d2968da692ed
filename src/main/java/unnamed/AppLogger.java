/*
 * Static logging front over android.util.Log with two global switches. Debug and info output, the
 * tagged log calls and report only run while DEBUG is set; warnings and errors are always written.
 * Most methods are short aliases that forward to debug, info, warn, error or logException, so
 * changing one of those changes all its aliases. Within this class the switches are only ever
 * turned on.
 */
package unnamed;

import android.util.Log;

/**
 * 应用日志：调试、信息级日志只在打开调试日志时输出，警告和错误总是输出。
 * 搜索框输入特定口令时用setLog、setSpeedLog打开对应日志。
 */
public class AppLogger {

    public static final String TAG = "AppLogger";

    /**调试日志开关*/
    public static boolean DEBUG = false;

    /**测速日志开关*/
    public static boolean speedLog = false;

    public static boolean isLogEnabled() {
        return DEBUG;
    }

    public static boolean isEnabled() {
        return DEBUG;
    }

    public static boolean isDebugEnabled() {
        return DEBUG;
    }

    /**打开调试日志*/
    public static void setLog() {
        DEBUG = true;
    }

    /**打开调试日志和测速日志*/
    public static void setSpeedLog() {
        DEBUG = true;
        // Speed logging also turns debug logging on.
        speedLog = true;
    }

    /**
     * Joins the parts into one string: a Throwable becomes a line break followed by its full stack
     * trace, and any other part is appended with toString, with null written as "null".
     */
    private static String text(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            if (part instanceof Throwable) {
                builder.append('\n').append(Log.getStackTraceString((Throwable) part));
            } else {
                builder.append(part);
            }
        }
        return builder.toString();
    }

    public static void log(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf turns a null message into the text "null".
            Log.i(tag, String.valueOf(msg));
        }
    }

    /**带帧id、页面id、实例id的日志，-1表示无*/
    public static void log(String tag, int frameId, int pageId, int instanceId, String msg) {
        if (DEBUG) {
            // Example: log(tag, 3, 12, -1, "x") prints "frameId=3,pageId=12,instanceId=-1:x".
            Log.i(tag, "frameId=" + frameId + ",pageId=" + pageId + ",instanceId=" + instanceId + ":" + msg);
        }
    }

    public static void log(Throwable throwable) {
        logException(throwable);
    }

    public static void debug(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        // Written whatever DEBUG is.
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable throwable) {
        // The throwable goes to Log, which adds its stack trace to the entry.
        Log.e(tag, String.valueOf(msg), throwable);
    }

    public static void error(Throwable throwable) {
        logException(throwable);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(Throwable throwable) {
        logException(throwable);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(Throwable throwable) {
        logException(throwable);
    }

    public static void severe(String tag, String msg) {
        error(tag, msg);
    }

    public static void logException(Throwable throwable) {
        // A null throwable is ignored; others are logged under this class's TAG, not a caller's
        // tag.
        if (throwable != null) {
            Log.e(TAG, text(throwable));
        }
    }

    public static void printStackTrace(Throwable throwable) {
        logException(throwable);
    }

    public static void printException(Throwable throwable) {
        logException(throwable);
    }

    /**组件事件日志：帧id、页面id、实例id、类型和事件名*/
    public static void report(int frameId, int pageId, int instanceId, int type, String event) {
        if (DEBUG) {
            Log.i(TAG, "frameId=" + frameId + ",pageId=" + pageId + ",instanceId=" + instanceId + ",type=" + type
                    + ",event=" + event);
        }
    }
}
