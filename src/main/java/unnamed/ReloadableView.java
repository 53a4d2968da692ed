/*
 * Lets a page view reload its content on request.
 */
package unnamed;

/**
 * 可重新加载内容的页面视图
 */
public interface ReloadableView {

    void reload();
}
