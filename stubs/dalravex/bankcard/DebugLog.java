// Stand-in for the bank-card SDK's logging helper (the SDK's own file is not in this build).
package dalravex.bankcard;

import android.util.Log;

/**
 * 银行卡识别模块日志
 */
public class DebugLog {
    private static final String TAG = "BankCardSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
