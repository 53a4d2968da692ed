/*
 * Base for LiveData observers whose LifecycleOwner follows a keyboard: constructing it moves the
 * lifecycle to CREATED and registers show and hide listeners, onShow moves it to RESUMED, and
 * onHide moves it back to CREATED. Because LiveData only notifies active owners, onChanged runs
 * only while the keyboard is shown, and a value set while it is hidden is delivered on the next
 * show. Subclasses supply onChanged.
 */
package com.evtanix.ui.style.keyboard.impl;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.evtanix.android.inputmanager.IHXKeyboard;

import unnamed.KeyboardHideListener;
import unnamed.KeyboardShowListener;

/**
 * 生命周期随键盘显示/隐藏变化的数据观察者基类
 *
 * @param <T> 观察的数据类型
 */
public abstract class KeyboardDataObserver<T> implements LifecycleOwner, Observer<T>, KeyboardShowListener, KeyboardHideListener {
    public LifecycleRegistry registry = new LifecycleRegistry(this);

    private final IHXKeyboard hxKeyboard;

    public KeyboardDataObserver(IHXKeyboard hxKeyboard) {
        this.hxKeyboard = hxKeyboard;
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        hxKeyboard.addOnShowListener(this);
        hxKeyboard.addOnHideListener(this);
    }

    public void startObserving(LiveData<T> liveData) {
        // This object serves as both owner and observer, so delivery follows the keyboard's
        // visibility.
        liveData.observe(this, this);
    }

    /**
     * After destroy, LiveData removes this observer; the show/hide listeners are unregistered.
     */
    public void dispose() {
        hxKeyboard.removeOnShowListener(this);
        hxKeyboard.removeOnHideListener(this);
        // Destroy comes after the listeners are removed, so no later show can restart the
        // lifecycle.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }

    @Override
    public void onHide(IHXKeyboard keyboard) {
        // Pause then stop, the reverse of onShow, leaves the owner CREATED, so LiveData stops
        // delivering until the next show.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onShow(IHXKeyboard keyboard, TextView connectView) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }
}
