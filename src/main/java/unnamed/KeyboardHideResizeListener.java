package unnamed;

/**
 * 键盘隐藏的回调
 */
public interface KeyboardHideResizeListener extends OnKeyboardHideListener {
}
