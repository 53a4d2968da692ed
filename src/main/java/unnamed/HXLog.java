/*
 * Static forwarding layer over the Logger library, where each method ends in a single Logger call.
 * Most untagged varargs variants delegate to their tagged counterparts by passing a null or empty
 * tag, while logMessage(String), logInfo(String), logBytes and logTrace call Logger directly.
 */
package unnamed;

import com.evtanix.lib.log.Logger;

public class HXLog {

    public static void logMessage(String message) {
        Logger.v(message);
    }

    public static void logMessage(String message, Object... args) {
        logTagged((String) null, message, args);
    }

    public static void logException(Throwable throwable, String message, Object... args) {
        // Exception and info variants pass an empty tag while warn, debug and error pass null, so
        // Logger receives two different no-tag values.
        logExceptionTagged("", throwable, message, args);
    }

    public static void logInfo(String message, Object... args) {
        logInfoTagged("", message, args);
    }

    public static void logWarn(String message, Object... args) {
        logWarnTagged(null, message, args);
    }

    public static void logDebug(String message, Object... args) {
        logDebugTagged(null, message, args);
    }

    public static void logError(String message, Object... args) {
        logErrorTagged(null, message, args);
    }

    /**
     * Tagged methods hand tag, message and args to Logger unchanged, so any formatting of message
     * with args happens inside Logger.
     */
    public static void logWarnTagged(String tag, String message, Object... args) {
        Logger.w(tag, message, args);
    }

    public static void logInfo(String message) {
        Logger.w(message);
    }

    public static void logInfoTagged(String tag, String message, Object... args) {
        Logger.i(tag, message, args);
    }

    public static void logDebugTagged(String tag, String message, Object... args) {
        Logger.d(tag, message, args);
    }

    public static void logErrorTagged(String tag, String message, Object... args) {
        Logger.e(tag, message, args);
    }

    public static void logExceptionTagged(String tag, Throwable throwable, String message, Object... args) {
        Logger.i(tag, throwable, message, args);
    }

    public static void logTagged(String tag, String message, Object... args) {
        Logger.v(tag, new Object[]{message, args});
    }

    public static void logBytes(byte[] data) {
        Logger.v(data);
    }

    public static void logTrace(String message, Object... args) {
        Logger.v(message);
    }
}
