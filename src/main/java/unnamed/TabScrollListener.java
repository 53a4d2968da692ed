package unnamed;

/**
 * 页面滚动到顶部/越界时通知标签页
 */
public interface TabScrollListener {

    void notifyTopViewMode(boolean isTopMode);

    void notifyParentOverScroll(boolean overScroll);
}
