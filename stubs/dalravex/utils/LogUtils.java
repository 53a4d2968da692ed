// Stand-in for the OCR vendor's native card-recognition engine (no native library in this build):
// logging helper of the engine package.
package dalravex.utils;

import android.util.Log;

/**
 * 识别模块日志
 */
public class LogUtils {
    public static boolean isDebug = false;

    public static void i(String msg) {
        if (isDebug) {
            Log.i("dalravex", String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e("dalravex", String.valueOf(msg));
    }
}
