/*
 * Decides page-navigation mode from two frame id settings; every other public method here returns
 * that same result, so they all change together.
 */
package unnamed;

/**
 * 交易页面的组织方式：旧版交易首页且未启用新版交易页时，交易各页面放在页面导航（PageNavi）中，
 * 从持仓等处跳转时以页面导航动作打开目标页面，否则以普通或计费页面动作打开。
 */
public class AppStateUtil {

    /**交易页面处于页面导航模式*/
    public static boolean isPageNaviMode() {
        // Example: weituoFirstPageOld 10000 and jiaoyiPageNew 2000 give true, while both at 10000
        // give false.
        return FrameIdProvider.weituoFirstPageOld == 10000 && FrameIdProvider.jiaoyiPageNew != 10000;
    }

    public static boolean isPageNaviEnabled() {
        return isPageNaviMode();
    }

    public static boolean shouldGotoPageNavi() {
        return isPageNaviMode();
    }

    public static boolean isPadMode() {
        return isPageNaviMode();
    }

    public static boolean isPad() {
        return isPageNaviMode();
    }

    public static boolean isSpecialMode() {
        return isPageNaviMode();
    }

    public static boolean isNewTradeMode() {
        return isPageNaviMode();
    }

    public static boolean isFeatureEnabled() {
        return isPageNaviMode();
    }

    public static boolean isLoginShielded() {
        return isPageNaviMode();
    }

    public static boolean canGotoDirectly() {
        return isPageNaviMode();
    }

    public static boolean hasChargePermission() {
        return isPageNaviMode();
    }
}
