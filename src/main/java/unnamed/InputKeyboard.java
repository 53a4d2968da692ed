package unnamed;

import android.content.Context;

/**
 * 输入框和自定义软键盘的绑定
 */
public class InputKeyboard extends KeyboardHelper {

    public InputKeyboard(Context context, int type) {
        super(context, type);
    }
}
