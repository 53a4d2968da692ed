/*
 * Sends text and a delete key press to an input connection for an input method. Each method does
 * nothing when the connection, or the text, is null.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

/**
 * 输入工具类
 */
public class InputUtils {

    /**
     * 向当前光标处插入文字
     *
     * @param ic   输入链接
     * @param text 文字
     */
    public static void commitText(final InputConnection ic, final CharSequence text) {
        if (null != ic && null != text) {
            // A newCursorPosition of 1 places the cursor just after the inserted text.
            ic.commitText(text, 1);
        }
    }

    /**
     * 触发一次退格删除
     *
     * @param ic 输入链接
     */
    public static void sendBackspace(final InputConnection ic) {
        if (null != ic) {
            // A down event followed by an up event is sent so the editor sees one complete delete
            // key press.
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }
    }
}
