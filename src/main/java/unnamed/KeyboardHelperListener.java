/*
 * KeyboardHelper.setListener adapts this to the SoftKeyboard action listener, dropping the action
 * code and view.
 */
package unnamed;

/**
 * 软键盘确认（ime action）键的监听
 */
public interface KeyboardHelperListener {

    void onImeAction();
}
