package unnamed;

/**
 * 确定按钮的处理
 */
public interface OnPageInflateListener extends OkActionHandler {
}
