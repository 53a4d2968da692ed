package unnamed;

import android.util.Log;

/**
 * 日志工具：调试版本或打开本地日志（功能配置is_loglocal=1）时输出到logcat，
 * 本地日志由LogManager从logcat中导出到文件。
 */
public class Logger2 {

    public static final String DEFAULT_TAG = "hexin";

    /** 调试开关，发布版本关闭 */
    public static final boolean DEBUG = false;

    public static boolean isDebug = DEBUG;

    public static boolean DEBUG_MODE = DEBUG;

    /** 是否输出详细日志 */
    public static boolean V = DEBUG;

    public static boolean enabled = DEBUG;

    /** 只连接引导服务器的调试模式 */
    public static boolean bootstrapOnly = false;

    /** 本地日志开关，由功能配置is_loglocal打开 */
    private static boolean localLog = false;

    public static void setLocalLog(int flag) {
        localLog = flag == 1;
    }

    public static boolean isEnabled() {
        return isDebug || localLog;
    }

    public static boolean isDebug() {
        return isEnabled();
    }

    public static boolean isDebugEnabled() {
        return isEnabled();
    }

    public static boolean isDebugMode() {
        return isDebug;
    }

    public static boolean isLogEnabled() {
        return isEnabled();
    }

    public static boolean isRecordEnabled() {
        return isEnabled();
    }

    public static boolean isStreamEnabled() {
        return isEnabled();
    }

    public static boolean isBootstrapOnly() {
        return bootstrapOnly;
    }

    private static void println(int priority, String tag, String msg, Throwable tr) {
        if (!isEnabled()) {
            return;
        }
        if (tag == null || tag.length() == 0) {
            tag = DEFAULT_TAG;
        }
        StringBuilder text = new StringBuilder();
        if (msg != null) {
            text.append(msg);
        }
        if (tr != null) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(Log.getStackTraceString(tr));
        }
        Log.println(priority, tag, text.toString());
    }

    private static void println(int priority, String tag, int frameId, int pageId, int id, String msg) {
        if (!isEnabled()) {
            return;
        }
        println(priority, tag, "[" + frameId + "," + pageId + "," + id + "] " + msg, null);
    }

    private static void frameTrace(int frameId, int pageId, int instanceId, int step, String event) {
        if (!isEnabled()) {
            return;
        }
        println(Log.INFO, "FrameTrace", "frameid=" + frameId + ",pageid=" + pageId + ",instanceid=" + instanceId
                + ",step=" + step + ",event=" + event, null);
    }

    // 按级别输出

    public static void verbose(String tag, String msg) {
        println(Log.VERBOSE, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        println(Log.DEBUG, tag, msg, tr);
    }

    public static void info(String tag, String msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void error(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void error(String msg) {
        println(Log.ERROR, null, msg, null);
    }

    public static void error(Throwable tr) {
        println(Log.ERROR, null, null, tr);
    }

    /**
     * @param force 为true时不受日志开关限制
     */
    public static void error(String tag, String msg, boolean force) {
        if (force) {
            Log.e(tag, msg);
        } else {
            error(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void log(String msg) {
        println(Log.INFO, null, msg, null);
    }

    public static void log(Throwable tr) {
        println(Log.ERROR, null, null, tr);
    }

    /**
     * 以module为标签，tag作为消息前缀
     */
    public static void log(String module, String tag, String msg) {
        println(Log.INFO, module, tag + ":" + msg, null);
    }

    public static void log(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    /**
     * @param force 为true时不受日志开关限制
     */
    public static void log(String tag, String msg, boolean force) {
        if (force) {
            Log.i(tag, msg);
        } else {
            log(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void i(String msg) {
        println(Log.INFO, null, msg, null);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    public static void write(String tag, String msg) {
        debug(tag, msg);
    }

    public static void trace(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void record(String tag, String msg) {
        info(tag, msg);
    }

    public static void logEvent(String tag, String msg) {
        info(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void logInfo(String msg) {
        println(Log.INFO, null, msg, null);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logVerbose(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        warn(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void logMessage(String tag, String msg) {
        info(tag, msg);
    }

    public static void logTagged(String tag, String msg) {
        info(tag, msg);
    }

    public static void print(String tag, String msg) {
        info(tag, msg);
    }

    /**
     * @param level 'v' 'd' 'i' 'w' 'e'
     */
    public static void print(String msg, char level) {
        int priority;
        switch (level) {
            case 'v':
                priority = Log.VERBOSE;
                break;
            case 'd':
                priority = Log.DEBUG;
                break;
            case 'w':
                priority = Log.WARN;
                break;
            case 'e':
                priority = Log.ERROR;
                break;
            default:
                priority = Log.INFO;
                break;
        }
        println(priority, null, msg, null);
    }

    // 异常

    public static void logException(Throwable tr) {
        println(Log.ERROR, null, null, tr);
    }

    public static void printStackTrace(Throwable tr) {
        println(Log.ERROR, null, null, tr);
    }

    public static void printException(Throwable tr) {
        println(Log.ERROR, null, null, tr);
    }

    public static void logThrowable(Throwable tr) {
        println(Log.ERROR, null, null, tr);
    }

    public static void logError(Throwable tr) {
        println(Log.ERROR, null, null, tr);
    }

    // 带帧号、页面号、实例号的通讯日志

    public static void log(String type, int frameId, int pageId, int id, String msg) {
        println(Log.INFO, type, frameId, pageId, id, msg);
    }

    public static void record(String type, int frameId, int pageId, int id, String msg) {
        println(Log.INFO, type, frameId, pageId, id, msg);
    }

    public static void logStream(String type, int frameId, int pageId, int id, String msg) {
        println(Log.VERBOSE, type, frameId, pageId, id, msg);
    }

    public static void logEvent(String type, int frameId, int pageId, int id, String msg) {
        println(Log.INFO, type, frameId, pageId, id, msg);
    }

    public static void logInfo(String type, int frameId, int pageId, int id, String msg) {
        println(Log.INFO, type, frameId, pageId, id, msg);
    }

    public static void logWithFrame(String type, int frameId, int pageId, int id, String msg) {
        println(Log.INFO, type, frameId, pageId, id, msg);
    }

    public static void logDetail(String type, int frameId, int pageId, int id, String msg) {
        println(Log.DEBUG, type, frameId, pageId, id, msg);
    }

    public static void trace(String type, int frameId, int pageId, int id, String msg) {
        println(Log.VERBOSE, type, frameId, pageId, id, msg);
    }

    // 请求/页面流程跟踪：帧号、页面号、实例号、步骤、事件名

    public static void log(int frameId, int pageId, int instanceId, int step, String event) {
        frameTrace(frameId, pageId, instanceId, step, event);
    }

    public static void record(int frameId, int pageId, int instanceId, int step, String event) {
        frameTrace(frameId, pageId, instanceId, step, event);
    }

    public static void logEvent(int frameId, int pageId, int instanceId, int step, String event) {
        frameTrace(frameId, pageId, instanceId, step, event);
    }

    public static void pageEvent(int frameId, int pageId, int instanceId, int step, String event) {
        frameTrace(frameId, pageId, instanceId, step, event);
    }

    public static void trace(int frameId, int pageId, int instanceId, int step, String event) {
        frameTrace(frameId, pageId, instanceId, step, event);
    }

    public static void traceEvent(int frameId, int pageId, int instanceId, int step, String event) {
        frameTrace(frameId, pageId, instanceId, step, event);
    }

    public static void traceFrame(int frameId, int pageId, int instanceId, int step, String event) {
        frameTrace(frameId, pageId, instanceId, step, event);
    }

    public static void logFrame(int frameId, int pageId, int instanceId, int step, String event) {
        frameTrace(frameId, pageId, instanceId, step, event);
    }
}
