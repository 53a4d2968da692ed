/*
 * Single-method callback; ThemeChangeListener extends it and gives this method an empty default.
 */
package unnamed;

/**
 * 主题(日间/夜间)切换时收到通知
 */
public interface ThemeChangeListener2 {

    void notifyThemeChanged();
}
