/*
 * Holds one page input's index, views and keyboard objects as public fields that the page fills
 * in; the constructor stores nothing.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

/**
 * 页面上一个输入框和它的自定义软键盘
 */
public class InputBinding {

    /** 输入框在页面中的序号或输入类型 */
    public int index;
    public View view;
    public EditText editView;
    public KeyboardController keyboard;
    public KeyboardHelper keyboardHelper;
    public KeyboardHelper helper;

    /**
     * @param owner 输入框所在的页面
     */
    public InputBinding(Object owner, Object unused) {
    }
}
