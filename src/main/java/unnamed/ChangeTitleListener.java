/*
 * Callback that updates the page title for the tab key navigation switched to.
 */
package unnamed;

/**
 * 页面导航切换页签时更新标题
 */
public interface ChangeTitleListener {

    void changeTitle(int key);
}
