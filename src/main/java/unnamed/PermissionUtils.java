/*
 * Static check that reports a denial whenever PrivacyPolicyUtil's singleton says the privacy
 * policy is not agreed.
 */
package unnamed;

import com.evtanix.util.PrivacyPolicyUtil;

/**
 * 用户授权状态
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * 用户尚未同意隐私政策时为 true，此时不保存用户的个性化设置
     */
    public static boolean isDenied() {
        return !PrivacyPolicyUtil.getInstance().isAgreed();
    }
}
