package unnamed;

/**
 * 状态栏与虚拟按键信息
 *
 */
public interface StatusBarInfo {
    /**
     * 获取状态栏高度
     */
	int getStatusBarHeight();

    /**
     * 获取 虚拟按键的高度
     * @param landscapeFullScreen 横屏全屏
     * @param updateStatusBarVisibility 是否需要更新statusbar的显示状态
     */
    int getNavigationBarHeight(boolean landscapeFullScreen, boolean updateStatusBarVisibility);

    /**
     * @return 是否显示navigationBar
     */
    boolean isNavigationBarShow();

}
