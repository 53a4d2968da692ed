/*
 * Holder whose fields are public and set directly by callers; there are no setters, and the
 * getters just read the fields.
 */
package unnamed;

/**
 * 首页标签栏的一个标签：标题、标签页加载的地址和标签内容的布局
 */
public class TabItem {
    public String title;
    public String url;
    public int layoutId;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getLayoutId() {
        return layoutId;
    }
}
