/*
 * Adds alias methods over Logger2. error(tag, msg, tr) goes through e, and exception goes through
 * logException. recordComponent and report both go through the five-argument logEvent frame trace,
 * so all of them follow Logger2's switches.
 */
package unnamed;

/**
 * 日志工具，输出规则同Logger2
 */
public class Logger extends Logger2 {

    /**
     * 日志输出实现，由NLog转发日志
     */
    public interface LogPrinter extends NLog.Logger2 {
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void exception(Throwable tr) {
        logException(tr);
    }

    public static void recordComponent(int frameId, int pageId, int instanceId, int step, String event) {
        logEvent(frameId, pageId, instanceId, step, event);
    }

    public static void report(int frameId, int pageId, int instanceId, int step, String event) {
        logEvent(frameId, pageId, instanceId, step, event);
    }
}
