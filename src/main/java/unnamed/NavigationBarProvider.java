/*
 * Contract that reports the system navigation bar's height and whether the bar is shown.
 */
package unnamed;

/**
 * 系统导航栏信息
 */
public interface NavigationBarProvider {

    int getHeight();
    boolean isNavigationBarShow();
    int getNavigationBarHeight(boolean realNeedIgnoreHidden, boolean needHeightWhenLanscape);
}
