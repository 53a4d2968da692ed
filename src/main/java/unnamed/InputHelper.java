package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 输入框和自定义软键盘的绑定；也用作页面中一个输入框及其软键盘的记录
 */
public class InputHelper {

    /** 绑定的自定义软键盘 */
    public KeyboardHelper keyboard;
    /** 绑定的输入框 */
    public View view;
    /** 软键盘类型 */
    public int keyboardType;

    /** 同view、keyboard、keyboardType，供另一部分页面读取 */
    public View inputView;
    public KeyboardHelper inputKeyboard;
    public int inputKeyboardType;

    /**
     * 创建指定类型的自定义软键盘
     */
    public InputHelper(Context context, int type) {
        this.keyboard = new KeyboardHelper(context, type);
        this.inputKeyboard = keyboard;
        this.keyboardType = type;
        this.inputKeyboardType = type;
    }

    /**
     * 只作记录，由页面填写各字段
     *
     * @param owner 输入框所在的页面
     */
    public InputHelper(Object owner, Object unused) {
    }

    public void show(boolean showTopView, Context context) {
        keyboard.show(showTopView, context);
    }

    public void hide() {
        keyboard.hide();
    }

    public boolean isShowing() {
        return keyboard.isShowing();
    }

    public void bindView(EditText editText) {
        keyboard.attach(editText);
        this.view = editText;
        this.inputView = editText;
    }

    public void clear() {
        keyboard.release();
    }

    public void setHost(InputHost host) {
        keyboard.setInputHost(host);
    }

    /**
     * 弹出或收起系统输入法
     */
    public static void showOrHideSoftInput(boolean show, EditText editText) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 内容去掉首尾空白后不为空
     */
    public static boolean isContentValid(String content) {
        return !TextUtils.isEmpty(content) && content.trim().length() > 0;
    }
}
