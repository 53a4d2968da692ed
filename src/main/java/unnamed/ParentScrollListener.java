package unnamed;

/**
 * 父容器滚动到边界的通知
 */
public interface ParentScrollListener extends TopViewModeListener {
}
