/*
 * Each method returns one fragment of the extended parameter text, and callers join them: prefix()
 * gives "platform=gphone", and suffix() gives "version=" plus the app version name. keyName and
 * valueName return the account key and value separately, to be joined with separator().
 */
package unnamed;

import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * 委托扩展参数（WeituoExtendParam）的键名和分隔符。
 * 参数按 key=value 一项一行排列，前后各以换行分隔，和委托请求的文本格式一致。
 */
public final class ParamConstants {

    private static final String SEPARATOR = "=";
    private static final char SEPARATOR_CHAR = '\n';

    private ParamConstants() {
    }

    /**
     * 第一项：平台
     */
    public static String prefix() {
        return "platform" + SEPARATOR + "gphone";
    }

    /**
     * 第二项：客户端版本
     */
    public static String suffix() {
        return "version" + SEPARATOR + AppInfoUtil.getAppVersionName();
    }

    /**
     * 账号项的键名
     */
    public static String keyName() {
        return "account";
    }

    /**
     * 账号项的值：当前用户名，未登录时为空串
     */
    public static String valueName() {
        // Null user info and a null user name both yield ""; otherwise surrounding spaces are
        // trimmed.
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        String userName = userInfo != null ? userInfo.getUserName() : null;
        return userName != null ? userName.trim() : "";
    }

    /**
     * 键和值之间的分隔
     */
    public static String separator() {
        return SEPARATOR;
    }

    /**
     * 各项之间的分隔
     */
    public static char separatorChar() {
        return SEPARATOR_CHAR;
    }
}
