package unnamed;

/**
 * 内容可横向滑动的容器
 */
public interface ScrollContainer {

    /**
     * 已横向滑动的距离，未知时为 null
     */
    Integer getScrolledX();
}
