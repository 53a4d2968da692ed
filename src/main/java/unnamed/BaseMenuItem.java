/*
 * Plain menu entry with a title and an icon string, set by the constructor; only the title has a
 * getter.
 */
package unnamed;

/**
 * 菜单项：标题和图标
 */
public class BaseMenuItem {

    public String mTitle;

    public String mIcon;

    public BaseMenuItem(String title, String icon) {
        mTitle = title;
        mIcon = icon;
    }

    public String getTitle() {
        return mTitle;
    }
}
