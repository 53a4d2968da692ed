/*
 * A static facade that forwards each log level to Logger with a tag, a format and its arguments,
 * and turns the enable switches into writes of static fields on AppLogger, whose check
 * isLogEnabled reads back.
 */
package unnamed;

import com.evtanix.lib.log.Logger;

public class AppLog {

    public static void verbose(String tag, String format, Object... args) {
        // Unlike the other levels, the format and the args array are wrapped together in one
        // Object array passed after the tag.
        Logger.verbose(tag, new Object[]{format, args});
    }

    public static void debug(String tag, String format, Object... args) {
        Logger.debug(tag, format, args);
    }

    public static void info(String tag, String format, Object... args) {
        Logger.info(tag, format, args);
    }

    public static void warn(String tag, String format, Object... args) {
        Logger.warn(tag, format, args);
    }

    public static void error(String tag, String format, Object... args) {
        Logger.error(tag, format, args);
    }

    public static void errorWithThrowable(String tag, Throwable tr, String format, Object... args) {
        // This logs at error level, together with the throwable.
        Logger.error(tag, tr, format, args);
    }

    public static void debugWithException(String tag, String format, Exception e) {
        // The exception is passed before the format, and no format arguments are forwarded.
        Logger.debug(tag, e, format);
    }

    /** The switches are those of AppLogger, which the search-box commands also turn on. */
    public static void setLogEnabled(boolean enabled) {
        AppLogger.DEBUG = enabled;
    }

    public static void setSpeedLogEnabled(boolean enabled) {
        // Speed logging is a separate AppLogger field from DEBUG, so either switch can be on
        // alone.
        AppLogger.speedLog = enabled;
    }

    public static boolean isLogEnabled() {
        return AppLogger.isLogEnabled();
    }

    public static void logException(Throwable throwable) {
        // Logs at debug level with no tag, using the throwable's own message as the text;
        // throwable must be non-null, since getMessage is called on it first.
        Logger.debug(throwable, throwable.getMessage());
    }
}
