package unnamed;

/**
 * 能收起软键盘的页面，见 {@link ComponentPage}
 */
public interface SoftKeyboardListener extends ComponentPage {
}
