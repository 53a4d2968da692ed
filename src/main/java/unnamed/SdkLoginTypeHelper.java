package unnamed;

/**
 * 由 SDK 路径得出跳转前需要的登录类型：交易类 SDK 的路径以 jiaoyi_ 开头，
 * 其中开放式基金的以 jiaoyi_openfund_ 开头；其余 SDK 不需要登录，返回空串
 */
public class SdkLoginTypeHelper {

    public static String getLoginType(String sdkPath) {
        if (sdkPath == null) {
            return "";
        }
        if (sdkPath.startsWith("jiaoyi_openfund_")) {
            return "openfund";
        }
        if (sdkPath.startsWith("jiaoyi_")) {
            return "jiaoyi";
        }
        return "";
    }
}
