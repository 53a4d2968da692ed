package unnamed;

/**
 * 带软键盘的页面组件
 */
public interface ComponentPage {

    /**
     * 收起软键盘
     * @return 键盘原先显示并已收起时为true
     */
    boolean hideSoftKeyboard();
}
