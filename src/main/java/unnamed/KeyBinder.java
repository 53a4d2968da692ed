/*
 * Describes how one soft-keyboard key behaves: binding its view, handling a click or long click,
 * and wrapping it in a decorator. Only onKeyClick must be implemented; the other three default to
 * the static methods of IKeyBinderDefaults, with this binder passed as the first argument.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.inputmanager.IHXInputConnection;
import com.evtanix.android.inputmanager.IHXKeyboard;
import com.evtanix.android.inputmanager.base.HXBaseKeyDecorator;

/**
 * 软键盘上一个按键的行为：绑定按键视图、点击、长按，可用装饰器包装
 */
public interface KeyBinder {

    /**
     * inputConnection may be null, so an implementation must cope with a click that has no
     * connected input.
     */
    void onKeyClick(@NonNull View keyView, @NonNull IHXKeyboard keyboard, @Nullable IHXInputConnection inputConnection);

    default void onBindKeyView(@NonNull View keyView, boolean isShifted) {
        IKeyBinderDefaults.onBindKeyView(this, keyView, isShifted);
    }

    default boolean onKeyLongClick(@NonNull View keyView, @NonNull IHXKeyboard keyboard,
                                   @Nullable IHXInputConnection inputConnection) {
        return IKeyBinderDefaults.onKeyLongClick(this, keyView, keyboard, inputConnection);
    }

    /**
     * 用装饰器包装这个按键，返回装饰器
     */
    default HXBaseKeyDecorator addDecorator(HXBaseKeyDecorator decorator) {
        return IKeyBinderDefaults.addDecorator(this, decorator);
    }
}
