/*
 * Holds one input field of a page with its view, custom soft keyboard, helper, keyboard type and
 * position; callers set each public field, and the constructor stores neither argument.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.evtanix.android.view.inputmethod.SoftKeyboard;

/**
 * 页面上一个输入框和它的自定义软键盘
 */
public class EditorHolder {

    public View view;
    public EditText editText;
    public SoftKeyboard editor;
    public KeyboardHelper keyboardHelper;
    /** 软键盘类型 */
    public int keyType;
    /** 输入框在页面中的序号 */
    public int index;

    /**
     * @param owner 输入框所在的页面
     */
    public EditorHolder(Object owner, Object unused) {
    }
}
