package unnamed;

/**
 * 处理按键的页面
 */
public interface KeyDownHandler {

    /**
     * @return 是否已处理
     */
    boolean onKeyDown(int keyCode);
}
