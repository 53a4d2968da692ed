/*
 * Wraps each android.util.Log level in a static method that writes only when HXUIManager.isDebug()
 * returns true, so callers need no flag check of their own. Every level has a message form and a
 * message-plus-throwable form, and warn and wtf also take a throwable alone. The flag is read
 * again on each call, so a change to it applies from the next message on.
 */
package unnamed;

import android.util.Log;

import com.evtanix.lib.uiframework.HXUIManager;

public class DebugLog3 {

    /**
     * The message argument is still built by the caller before this check, even when nothing gets
     * logged.
     */
    public static void debug(String tag, String content) {
        if(HXUIManager.isDebug()) {
            Log.d(tag, content);
        }

    }

    public static void error(String tag, String content) {
        if(HXUIManager.isDebug()) {
            Log.e(tag, content);
        }

    }

    public static void info(String tag, String content) {
        if(HXUIManager.isDebug()) {
            Log.i(tag, content);
        }

    }

    public static void verbose(String tag, String content) {
        if(HXUIManager.isDebug()) {
            Log.v(tag, content);
        }

    }

    public static void warn(String tag, String content) {
        if(HXUIManager.isDebug()) {
            Log.w(tag, content);
        }

    }

    /**
     * Log.wtf may, depending on system configuration, terminate the process rather than only write
     * a line.
     */
    public static void wtf(String tag, String content) {
        if(HXUIManager.isDebug()) {
            Log.wtf(tag, content);
        }

    }

    public static void debug(String tag, String content, Throwable throwable) {
        if(HXUIManager.isDebug()) {
            Log.d(tag, content, throwable);
        }

    }

    public static void error(String tag, String content, Throwable throwable) {
        if(HXUIManager.isDebug()) {
            Log.e(tag, content, throwable);
        }

    }

    public static void info(String tag, String content, Throwable throwable) {
        if(HXUIManager.isDebug()) {
            Log.i(tag, content, throwable);
        }

    }

    public static void verbose(String tag, String content, Throwable throwable) {
        if(HXUIManager.isDebug()) {
            Log.v(tag, content, throwable);
        }

    }

    public static void warn(String tag, String content, Throwable throwable) {
        if(HXUIManager.isDebug()) {
            Log.w(tag, content, throwable);
        }

    }

    public static void wtf(String tag, String content, Throwable throwable) {
        if(HXUIManager.isDebug()) {
            Log.wtf(tag, content, throwable);
        }

    }

    /**
     * Logs the throwable's stack trace with no message text.
     */
    public static void warn(String tag, Throwable throwable) {
        if(HXUIManager.isDebug()) {
            Log.w(tag, throwable);
        }

    }

    public static void wtf(String tag, Throwable throwable) {
        if(HXUIManager.isDebug()) {
            Log.wtf(tag, throwable);
        }

    }
}
