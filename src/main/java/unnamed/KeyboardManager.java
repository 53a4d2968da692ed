/*
 * Looks up the InputMethodController from ServiceLocator and stops a TextView from popping up the
 * system keyboard on focus.
 */
package unnamed;

import android.os.Build;
import android.widget.TextView;

/**
 * 键盘管理入口：取得注册的键盘控制器
 */
public class KeyboardManager {

    public static InputMethodController getInstance() {
        return ServiceLocator.getService(InputMethodController.class);
    }

    /**
     * 输入框获得焦点时不弹出系统键盘
     */
    public static void disableSoftInput(TextView textView) {
        // setShowSoftInputOnFocus exists from API 21, so older devices and null views are skipped.
        if (textView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textView.setShowSoftInputOnFocus(false);
        }
    }
}
