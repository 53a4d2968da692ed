/*
 * Holds one input view, its keyboard helper and its position on the page.
 */
package unnamed;

import android.view.View;

/**
 * 页面上一个输入框和它的自定义软键盘
 */
public class KeyboardBinding {

    public View view;
    public KeyboardHelper keyboard;
    /** 输入框在页面中的序号 */
    public int index;
}
