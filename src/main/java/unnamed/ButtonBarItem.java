/*
 * Mutable holder for one button-bar entry: label, tag, index range, text, icon and link id.
 */
package unnamed;

public class ButtonBarItem {
    public String label;
    public String tag;

    public int startIndex;

    public int endIndex;

    // 导航子页面按钮：显示的文字、图标名(子页面的 pic 配置)和跳转的页面 id
    public String text;
    public String icon;
    public int linkId;
}
