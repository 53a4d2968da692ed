/*
 * Adds nothing to KeyboardHelper; the constructor only forwards the context and keyboard type.
 */
package unnamed;

import android.content.Context;

/**
 * 输入框和自定义软键盘的绑定
 */
public class KeyboardController extends KeyboardHelper {

    public KeyboardController(Context context, int type) {
        super(context, type);
    }
}
