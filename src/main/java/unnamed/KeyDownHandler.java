package unnamed;

/**
 * 处理按键的页面
 */
public interface KeyDownHandler extends KeyHandler {
}
