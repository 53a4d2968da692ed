package unnamed;

/**
 * 处理按键的页面
 */
public interface KeyHandler {

    /**
     * @return 是否已处理
     */
    boolean onKeyDown(int keyCode);
}
