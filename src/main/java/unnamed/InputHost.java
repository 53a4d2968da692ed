/*
 * Page callback, run when the custom keyboard's action key is pressed.
 */
package unnamed;

/**
 * 软键盘所在的页面：软键盘上按下确认（ime action）键时回调
 */
public interface InputHost {

    void onImeAction();
}
