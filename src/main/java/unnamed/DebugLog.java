/*
 * Debug-only logging: stack traces and Log.e messages are emitted only while the static
 * debugEnabled flag is true.
 */
package unnamed;

import android.util.Log;

public class DebugLog {
    public static boolean debugEnabled;

    public static void logException(Exception e) {
        if (debugEnabled)
            e.printStackTrace();
    }

    public static void logError(String tag, String info) {
        if (debugEnabled) {
            Log.e(tag, info);
        }
    }

}
