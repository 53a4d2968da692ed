/*
 * Gives the IKeyBinderDefaults defaults shorter static names: bindView and longClick forward their
 * arguments unchanged to the inherited onBindKeyView and onKeyLongClick, so they act the same as
 * KeyBinder's default methods.
 */
package unnamed;

import android.view.View;

import com.evtanix.android.inputmanager.IHXInputConnection;
import com.evtanix.android.inputmanager.IHXKeyboard;

/**
 * 按键行为的默认实现，同IKeyBinderDefaults
 */
public class KeyBinderHelper extends IKeyBinderDefaults {

    public static void bindView(KeyBinder binder, View keyView, boolean isShifted) {
        onBindKeyView(binder, keyView, isShifted);
    }

    public static boolean longClick(KeyBinder binder, View keyView, IHXKeyboard keyboard,
                                    IHXInputConnection inputConnection) {
        return onKeyLongClick(binder, keyView, keyboard, inputConnection);
    }
}
