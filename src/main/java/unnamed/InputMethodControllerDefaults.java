/*
 * Static keyboard-binding logic; each method takes the InputMethodController to act on. Both
 * binding paths ask the controller to create a keyboard of the given class, then register it with
 * the edit field, the lifecycle owner and the optional above and root views. They differ only in
 * the last register flag. hideCurrentKeyboard asks the controller for its current keyboard and
 * hides it only when it is showing.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.evtanix.android.inputmanager.IHXKeyboard;

/**
 * InputMethodController 各方法的默认实现
 */
public class InputMethodControllerDefaults {

    public static <T extends IHXKeyboard> T bindKeyboard(InputMethodController controller, LifecycleOwner lifecycleOwner,
                                                         TextView edit, Class<T> kClass) {
        // The shorter overloads pass null for the missing aboveView and rootView.
        return bindKeyboard(controller, lifecycleOwner, edit, kClass, null, null);
    }

    public static <T extends IHXKeyboard> T bindKeyboard(InputMethodController controller, LifecycleOwner lifecycleOwner,
                                                         TextView edit, Class<T> kClass, View aboveView) {
        return bindKeyboard(controller, lifecycleOwner, edit, kClass, aboveView, null);
    }

    /**
     * 创建键盘并绑定到edit，edit获得焦点时也会弹出键盘
     */
    public static <T extends IHXKeyboard> T bindKeyboard(InputMethodController controller, LifecycleOwner lifecycleOwner,
                                                         TextView edit, Class<T> kClass, View aboveView, View rootView) {
        T keyboard = controller.createKeyboard(kClass);
        if (keyboard != null) {
            // The final true also pops the keyboard up when edit gains focus. When createKeyboard
            // returns null, nothing is registered and null is returned.
            controller.register(lifecycleOwner, edit, keyboard, aboveView, rootView, true);
        }
        return keyboard;
    }

    /**
     * 创建键盘并绑定到edit，只在点击edit时弹出键盘，不随焦点变化弹出
     */
    public static <T extends IHXKeyboard> T attachKeyboard(InputMethodController controller, LifecycleOwner lifecycleOwner,
                                                           TextView edit, Class<T> kClass, View aboveView, View rootView) {
        T keyboard = controller.createKeyboard(kClass);
        if (keyboard != null) {
            // false registers the keyboard without the focus trigger, so it appears only on click.
            controller.register(lifecycleOwner, edit, keyboard, aboveView, rootView, false);
        }
        return keyboard;
    }

    /**
     * 隐藏当前显示的键盘
     *
     * @return 确实隐藏了键盘时为true
     */
    public static boolean hideCurrentKeyboard(InputMethodController controller) {
        IHXKeyboard keyboard = controller.getCurrentKeyboard();
        // Hiding is skipped when the keyboard exists but is already hidden, so false means nothing
        // changed.
        if (keyboard != null && keyboard.isShowing()) {
            keyboard.hide();
            return true;
        }
        return false;
    }
}
