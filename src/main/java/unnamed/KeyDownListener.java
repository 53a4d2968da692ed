/*
 * Callback for key presses that reports whether the key was consumed.
 */
package unnamed;

public interface KeyDownListener {
    /**
     * 一个类似onKeyDown的回调接口
     * 返回true表示处理了keyDown事件
     */
    boolean onKeyDown(int keycode);
}
