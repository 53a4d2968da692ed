/*
 * Implements the singleton InputMethodController: keyboards come from a factory, register wires a
 * TextView's key, editor-action, touch, click and optional focus events to a keyboard, and
 * showKeyboard displays one. The showing keyboard is tracked in a weak reference that
 * getCurrentKeyboard reads and showKeyboard replaces when it switches keyboards. The bindKeyboard,
 * attachKeyboard and hideCurrentKeyboard methods hand this instance to
 * InputMethodControllerDefaults, so they act on the same manager and tracked keyboard.
 */
package com.evtanix.android.inputmanager;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.evtanix.android.inputmanager.util.KeyboardAutoScroller;
import com.evtanix.android.inputmanager.util.KeyboardBindViewFocusChangeListener;
import com.evtanix.android.inputmanager.util.KeyboardBindViewOnClickListener;
import com.evtanix.android.inputmanager.util.KeyboardBindViewOnTouchListener;
import com.evtanix.router.annotation.RouterService;

import java.lang.ref.WeakReference;

import unnamed.InputMethodController;
import unnamed.InputMethodControllerDefaults;
import unnamed.KeyboardUtils;

/**
 * Desc: 输入法管理类
 */
@RouterService(interfaces = InputMethodController.class, singleton = true)
public class HXInputManager implements InputMethodController {

    /**
     * Held weakly so tracking does not keep a keyboard alive; it starts empty, so
     * getCurrentKeyboard returns null until showKeyboard first switches to a keyboard.
     */
    public WeakReference<IHXKeyboard> keyboardRef = new WeakReference<>(null);

    /**
     * Looked up once when the manager is constructed; createKeyboard always uses this factory.
     */
    public IKeyboardFactory keyboardFactory = KeyboardUtils.getKeyboardFactory();

    /**
     * 创建键盘，继承于IHXKeyboard接口
     * @param keyboardClass 键盘类class
     * @param <T> 键盘类
     * @return 返回键盘实例
     */
    @Override
    public <T extends IHXKeyboard> T createKeyboard(Class<T> keyboardClass){
        return keyboardFactory.createKeyboard(keyboardClass);
    }

    /**
     * 当前显示的检盘
     * @return 当前显示的键盘实例
     */
    @Override
    public IHXKeyboard getCurrentKeyboard(){
        // Null when no keyboard has been switched to yet or the tracked one has been garbage
        // collected.
        return keyboardRef.get();
    }

    /**
     * Only the focus listener receives this manager; the other listeners get the keyboard, the
     * lifecycle owner, or nothing.
     */
    @Override
    @MainThread
    public <T extends IHXKeyboard> void register(LifecycleOwner lifecycleOwner, TextView bindView, @NonNull T keyboard, @Nullable View contentLayout, @Nullable View adjustView, boolean bindFocusChange){
        KeyboardAutoScroller.link(keyboard, contentLayout, adjustView);
        bindView.setOnKeyListener(keyboard);
        bindView.setOnEditorActionListener(keyboard);
        bindView.setOnTouchListener(new KeyboardBindViewOnTouchListener());
        bindView.setOnClickListener(new KeyboardBindViewOnClickListener(keyboard, lifecycleOwner));
        if(bindFocusChange) {
            bindView.setOnFocusChangeListener(new KeyboardBindViewFocusChangeListener(this, keyboard, lifecycleOwner));
        }
    }

    @Override
    public void showKeyboard(IHXKeyboard keyboard, LifecycleOwner lifecycleOwner, TextView bindView){
        // A null owner or keyboard makes the call a no-op, so the tracked keyboard stays
        // unchanged.
        if(lifecycleOwner == null || keyboard == null){
            return;
        }
        KeyboardUtils.prepareBindView(bindView);
        // init runs on every show with the bind view's context, even when the keyboard is already
        // the current one.
        keyboard.init(bindView.getContext());
        // Identity comparison: another instance of the same keyboard class counts as a switch.
        if(getCurrentKeyboard()==keyboard){//当前键盘
            connectAndShow(keyboard, lifecycleOwner, bindView);
        }else{//不是当前键盘
            //切换键盘
            hideCurrentKeyboard();
            // The old keyboard is hidden before the new one connects, so two keyboards are not
            // shown at once.
            connectAndShow(keyboard, lifecycleOwner, bindView);
            // The new keyboard becomes current only after it has been connected and shown.
            keyboardRef = new WeakReference<>(keyboard);
        }
    }

    /**
     * The keyboard is reconnected to this bind view on every call; show runs only if it is not
     * already visible.
     */
    public void connectAndShow(IHXKeyboard keyboard, LifecycleOwner lifecycleOwner, TextView bindView){
        keyboard.connect(bindView, lifecycleOwner);
        if(!keyboard.isShowing()){
            keyboard.show();
        }
    }

    @Override
    @MainThread
    public <T extends IHXKeyboard> T bindKeyboard(LifecycleOwner lifecycleOwner, TextView bindView, Class<T> keyboardClass) {
        return InputMethodControllerDefaults.bindKeyboard(this, lifecycleOwner, bindView, keyboardClass);
    }

    @Override
    @MainThread
    public <T extends IHXKeyboard> T bindKeyboard(LifecycleOwner lifecycleOwner, TextView bindView, Class<T> keyboardClass, @Nullable View contentLayout) {
        return InputMethodControllerDefaults.bindKeyboard(this, lifecycleOwner, bindView, keyboardClass, contentLayout);
    }

    @Override
    @MainThread
    public <T extends IHXKeyboard> T bindKeyboard(LifecycleOwner lifecycleOwner, TextView bindView, Class<T> keyboardClass, @Nullable View contentLayout, View adjustView) {
        return InputMethodControllerDefaults.bindKeyboard(this, lifecycleOwner, bindView, keyboardClass, contentLayout, adjustView);
    }

    @Override
    public boolean hideCurrentKeyboard() {
        return InputMethodControllerDefaults.hideCurrentKeyboard(this);
    }

    @Override
    @MainThread
    public <T extends IHXKeyboard> T attachKeyboard(LifecycleOwner lifecycleOwner, TextView bindView, Class<T> keyboardClass, @Nullable View contentLayout, @Nullable View adjustView) {
        return InputMethodControllerDefaults.attachKeyboard(this, lifecycleOwner, bindView, keyboardClass, contentLayout, adjustView);
    }
}
