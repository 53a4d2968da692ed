/*
 * Declares the contract for creating keyboards of a requested class and binding them to a text
 * field under a lifecycle owner, with optional above and root views. It also covers showing,
 * hiding and looking up the currently active keyboard. Binding, attaching and registering are
 * marked for the main thread.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.evtanix.android.inputmanager.IHXKeyboard;

/**
 * The bind overloads differ only in which of aboveView and rootView they accept. attachKeyboard
 * takes rootView without a Nullable mark, unlike the five-argument bindKeyboard.
 */
public interface InputMethodController {


    /**
     * 获取keyboard
     */
    @MainThread
    <T extends IHXKeyboard> T bindKeyboard(LifecycleOwner lifecycleOwner, TextView edit, Class<T> kClass);

    /**
     * 获取keyboard 实例，并且绑定action_view(可选) 和rootview(可用)
     */
    @MainThread
    <T extends IHXKeyboard> T bindKeyboard(LifecycleOwner lifecycleOwner, TextView edit, Class<T> kClass, @Nullable View aboveView, @Nullable View rootView);

    /**
     * 获取keyboard 实例，aboveView 绑定action_view
     */
    @MainThread
    <T extends IHXKeyboard> T bindKeyboard(LifecycleOwner lifecycleOwner, TextView edit, Class<T> kClass, @Nullable View aboveView);

    /**
     * 获取keyboard 实例，并且绑定action_view(可选) 和rootview(可用)
     */
    @MainThread
    <T extends IHXKeyboard> T attachKeyboard(LifecycleOwner lifecycleOwner, TextView edit, Class<T> kClass, @Nullable View aboveView, View rootView);

    /**
     * 创建指定类型的keyboard
     */
    <T extends IHXKeyboard> T createKeyboard(Class<T> cls);

    /**
     * 使用声明的生命周期(lifecycleOwner)绑定一个键盘(keyboard)
     */
    @MainThread
    <T extends IHXKeyboard> void register(LifecycleOwner lifecycleOwner, TextView edit, @NonNull T keyboard, @Nullable View aboveView, @Nullable View rootView,boolean bindActivity);

    /**
     * Unlike the bind, attach and register methods, this carries no main-thread annotation.
     */
    void showKeyboard(IHXKeyboard keyboard, LifecycleOwner lifecycleOwner, TextView edit);

    /**
     * Returns a boolean whose meaning is left to the implementation.
     */
    boolean hideCurrentKeyboard();

    IHXKeyboard getCurrentKeyboard();
}
