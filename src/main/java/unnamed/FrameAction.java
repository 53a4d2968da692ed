package unnamed;

/**
 * 页面跳转动作
 */
public interface FrameAction {
}
