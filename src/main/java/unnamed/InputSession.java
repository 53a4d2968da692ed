/*
 * KeyboardHelper subclass with session-style names: connect shows the keyboard, disconnect hides
 * it, isConnected reports whether it is showing, and bindInput attaches an EditText.
 */
package unnamed;

import android.content.Context;
import android.widget.EditText;

/**
 * 输入框和自定义软键盘的绑定，连接即显示软键盘，断开即隐藏
 */
public class InputSession extends KeyboardHelper {

    public InputSession(Context context, int type) {
        super(context, type);
    }

    public void connect(boolean showTopView, Context context) {
        show(showTopView, context);
    }

    public void disconnect() {
        hide();
    }

    public boolean isConnected() {
        return isShowing();
    }

    public void bindInput(EditText editText) {
        attach(editText);
    }
}
