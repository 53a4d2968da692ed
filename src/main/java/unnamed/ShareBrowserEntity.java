/*
 * Mutable holder with public fields; booleans default to false and strings to null until set.
 */
package unnamed;

/**
 * 可分享网页的配置：标题、地址、分享内容，以及是否显示分享按钮、标题和是否随网页刷新标题
 */
public class ShareBrowserEntity {

    public String title;
    public String url;
    public String shareContent;
    public boolean showShare;
    public boolean showTitle;
    public boolean refreshTitle;
}
