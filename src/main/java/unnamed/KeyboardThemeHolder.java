/*
 * Single method returning a theme resource id for a keyboard to use.
 */
package unnamed;

/**
 * 键盘主题：给出键盘使用的主题样式
 */
public interface KeyboardThemeHolder {

    int getThemeResId();
}
