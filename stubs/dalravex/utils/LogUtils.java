// Stand-in for the vendor engine class dalravex.utils.LogUtils (native/device engine not available); it lets the code run.
package dalravex.utils;

public class LogUtils {
    public static Object isDebug;
    public static void e(String p0) {
    }
    public static void i(String p0) {
    }
}
