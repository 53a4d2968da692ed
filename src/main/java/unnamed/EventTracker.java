/*
 * Keeps static tab-selection state shared across pages: a pending jump tab type, the current
 * fenshi tab type, a direct top-mode flag and the home page tab. Callers set or record the pending
 * type before a page builds its tabs. getSelectedIndex then uses it once, falling back to the
 * remembered current type and then to 0.
 */
package unnamed;

import java.util.List;

/**
 * 记住各标签页的选中项: 分时页当前的标签、跳转时指定的标签，以及首页当前的标签。
 * 切到别的股票的分时页时沿用当前标签。
 */
public class EventTracker {

    /** 跳转时指定的分时标签(标签类型)，-1 表示没有 */
    public static int sJumpTabType = -1;
    /** 分时页当前选中的标签类型，-1 表示没有 */
    public static int sCurrentTabType = -1;
    /** 由跳转选中的标签可以直接进入置顶模式 */
    public static boolean sTopModeDirect;
    /** 首页当前选中的标签 */
    public static Object sFirstPageTab;

    public static void setJumpTabId(int tabType) {
        sJumpTabType = tabType;
    }

    public static boolean isGoToTopEnabled() {
        // True while a jump tab is pending and not yet used by getSelectedIndex.
        return sJumpTabType != -1;
    }

    public static boolean canTopModeDirect() {
        return sTopModeDirect;
    }

    /**
     * 用户切换分时标签
     */
    public static void setCurrentTab(TabInfo tab) {
        sCurrentTabType = tab != null ? tab.getTabType() : -1;
        // A manual switch turns off direct top mode.
        sTopModeDirect = false;
    }

    /**
     * 离开或进入分时区域时清除记住的标签
     */
    public static void clearFenshiTabIndex() {
        sCurrentTabType = -1;
        sJumpTabType = -1;
        sTopModeDirect = false;
    }

    /**
     * 打开另一只股票的页面前，让新页面沿用当前的分时标签
     */
    public static void record() {
        // Copies the current type only when one exists; otherwise any earlier pending value stays.
        if (sCurrentTabType != -1) {
            sJumpTabType = sCurrentTabType;
        }
    }

    public static void trackEvent() {
        record();
    }

    /**
     * 分时标签的选中项: 先用跳转指定的(用过即清除)，再用记住的，都没有时为 0
     */
    public static int getSelectedIndex(List<TabInfo> tabList) {
        if (tabList == null || tabList.isEmpty()) {
            return 0;
        }
        if (sJumpTabType != -1) {
            int index = indexOfType(tabList, sJumpTabType);
            // Cleared whether or not the type was found, so a jump type missing from this list is
            // dropped and not tried on a later page.
            sJumpTabType = -1;
            if (index >= 0) {
                // For example, pending type 5 found at position 2 returns 2, sets the current type
                // to 5 and enables top mode.
                sTopModeDirect = true;
                sCurrentTabType = tabList.get(index).getTabType();
                return index;
            }
        }
        return getDefaultIndex(tabList);
    }

    /**
     * 记住的标签所在位置，没有时为 0
     */
    public static int getDefaultIndex(List<TabInfo> tabList) {
        int index = indexOfType(tabList, sCurrentTabType);
        return index >= 0 ? index : 0;
    }

    private static int indexOfType(List<TabInfo> tabList, int tabType) {
        if (tabList == null || tabType == -1) {
            return -1;
        }
        for (int i = 0; i < tabList.size(); i++) {
            TabInfo tab = tabList.get(i);
            if (tab != null && tab.getTabType() == tabType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 首页切换标签
     */
    public static void trackTab(Object tab) {
        sFirstPageTab = tab;
    }

    /**
     * 首页记住的标签所在位置，没有时为 0
     */
    public static int getPositionByCode(List<?> tabList) {
        if (tabList == null || sFirstPageTab == null) {
            return 0;
        }
        // indexOf compares with equals, so the stored tab must equal an element of the new list;
        // if it is not found, the result is 0.
        int index = tabList.indexOf(sFirstPageTab);
        return index >= 0 ? index : 0;
    }
}
