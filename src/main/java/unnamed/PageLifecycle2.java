/*
 * Two-method contract for pages that own an input field.
 */
package unnamed;

/**
 * 带输入框的页面：收起软键盘、处理输入法动作键
 */
public interface PageLifecycle2 {

    boolean hideSoftKeyboard();// 收起软键盘，收起了返回true

    void onImeAction();// 输入法动作键（完成/下一步）按下时触发
}
