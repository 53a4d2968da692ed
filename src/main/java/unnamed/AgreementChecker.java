/*
 * Keeps the privacy-policy answer in a static Boolean read from shared preferences.
 */
package unnamed;

import android.content.Context;

import com.evtanix.util.PrivacyPolicyUtil;

/**
 * 启动时读取用户是否已同意隐私协议；reset清除上次读取的结果
 */
public class AgreementChecker {

    /**
     * Null until init runs or after reset; init stores false when the preference was never
     * written.
     */
    public static Boolean agreed;

    public static void reset() {
        agreed = null;
    }

    public static void init(Context context) {
        agreed = context.getSharedPreferences(PrivacyPolicyUtil.SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(PrivacyPolicyUtil.KEY_AGREED, false);
    }
}
