package unnamed;

/**
 * 页面容器（页面队列、页面导航）的代理
 */
public interface PageDelegate extends PageContainerDelegate, PageQueueItem {
}
