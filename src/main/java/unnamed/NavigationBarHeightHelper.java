/*
 * Gives NavigationBarProvider.getHeight a default body by asking the provider for the bar height
 * with both flags set to false.
 */
package unnamed;

/**
 * NavigationBarProvider.getHeight 的默认实现
 */
public class NavigationBarHeightHelper {

    /**
     * 导航栏显示时返回其高度，隐藏时为0
     */
    public static int resolveHeight(NavigationBarProvider provider) {
        return provider.getNavigationBarHeight(false, false);
    }
}
