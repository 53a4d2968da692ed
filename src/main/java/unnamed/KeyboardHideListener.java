package unnamed;

/**
 * 键盘隐藏回调
 */
public interface KeyboardHideListener extends OnKeyboardHideListener {
}
