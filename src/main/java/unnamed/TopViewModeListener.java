package unnamed;

/**
 * 顶部视图模式的监听，与 ScrollListener 相同
 */
public interface TopViewModeListener extends ScrollListener {
}
