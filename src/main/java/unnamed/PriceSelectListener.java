/*
 * A single callback that a page implements to hear the input-method action key.
 */
package unnamed;

/**
 * 自带键盘的输入页面：输入法动作键按下时通知页面
 */
public interface PriceSelectListener {

    void onImeAction();
}
