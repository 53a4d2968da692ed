/*
 * Callback for clicks inside a home-page node, which receives a jump URL, extra text and a title.
 */
package unnamed;

/**
 * 首页节点中的点击事件回调
 */
public interface NodeEventListener {

    void onNodeItemClick(String jumpUrl, String extra, String title);
}
