/*
 * Static fallbacks that take the KeyBinder as first argument: binding changes nothing, long press
 * is left unconsumed, and decorating is handed to the decorator.
 */
package unnamed;

import android.view.View;

import com.evtanix.android.inputmanager.IHXInputConnection;
import com.evtanix.android.inputmanager.IHXKeyboard;
import com.evtanix.android.inputmanager.base.HXBaseKeyDecorator;

/**
 * IKeyBinder各方法的默认实现
 */
public class IKeyBinderDefaults {

    /**
     * 默认保留布局中按键的样式
     */
    public static void onBindKeyView(KeyBinder binder, View keyView, boolean isShifted) {
    }

    /**
     * 默认不消费长按
     */
    public static boolean onKeyLongClick(KeyBinder binder, View keyView, IHXKeyboard keyboard,
                                         IHXInputConnection inputConnection) {
        return false;
    }

    /**
     * Returns whatever decorate gives back for this binder; a null decorator short-circuits to
     * null without touching the binder.
     */
    public static HXBaseKeyDecorator addDecorator(KeyBinder binder, HXBaseKeyDecorator decorator) {
        if (decorator == null) {
            return null;
        }
        return decorator.decorate(binder);
    }
}
