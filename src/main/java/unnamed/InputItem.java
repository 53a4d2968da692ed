/*
 * Record of one page input: view, keyboard, keyboard type and index, set by callers.
 */
package unnamed;

import android.view.View;

/**
 * 页面上一个输入框和它的自定义软键盘
 */
public class InputItem {

    public View view;
    public KeyboardHelper keyboard;
    /** 软键盘类型 */
    public int type;
    /** 输入框在页面中的序号 */
    public int index;

    /**
     * @param owner 输入框所在的页面
     */
    public InputItem(Object owner, Object unused) {
    }
}
