/*
 * Static helpers that edit a field through its InputConnection and do nothing when the connection
 * is null; the connected editor applies the edit.
 */
package unnamed;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

/**
 * 通过InputConnection向输入框输入文字、删除
 */
public class InputConnectionUtils {

    /**
     * 在光标处输入文字，有选中内容时替换选中内容
     */
    public static void commitText(InputConnection inputConnection, CharSequence text) {
        if (inputConnection == null || text == null) {
            return;
        }
        // newCursorPosition 1 puts the cursor just after the inserted text.
        inputConnection.commitText(text, 1);
    }

    /**
     * 删除：有选中内容时删除选中内容，否则删除光标前一个字符
     */
    public static void backspace(InputConnection inputConnection) {
        if (inputConnection == null) {
            return;
        }
        // Flag 0 asks for the selection as plain text; a non-empty selection is replaced by an
        // empty commit instead of a delete key.
        CharSequence selected = inputConnection.getSelectedText(0);
        if (!TextUtils.isEmpty(selected)) {
            inputConnection.commitText("", 1);
            return;
        }
        // A down and up pair is sent so the editor receives one complete DEL key press.
        inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }
}
