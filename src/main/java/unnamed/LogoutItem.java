/*
 * Immutable text and icon pair for one logout dropdown entry, where iconRes 0 marks an entry
 * without an icon.
 */
package unnamed;

/**
 * 退出登录下拉列表中的一项：文字和图标
 */
public class LogoutItem {

    private final String text;
    /** 图标资源id，0表示没有图标 */
    private final int iconRes;

    public LogoutItem(String text, int iconRes) {
        this.text = text;
        this.iconRes = iconRes;
    }

    public String getText() {
        return text;
    }

    public int getIconRes() {
        return iconRes;
    }
}
