/*
 * Puts the platform soft keyboard behind the same keyboard interface as the custom keyboards. init
 * resolves the Activity and its InputMethodManager from the context, and connect records the
 * target TextView and observes the page lifecycle. show starts an IME height monitor and asks the
 * input method to show for that view. While the monitor runs, the window's soft input mode is
 * forced to adjust-nothing; hiding while showing recycles the monitor and restores the saved mode.
 * A non-null windowToken marks the keyboard as showing.
 */
package com.evtanix.android.inputmanager.base;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.collection.ArraySet;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.evtanix.android.inputmanager.IHXSystemKeyboard;

import java.lang.ref.WeakReference;
import java.util.Set;

import unnamed.ImeMonitorFactory;
import unnamed.KeyboardConnectListener;
import unnamed.KeyboardHeightProvider;
import unnamed.KeyboardShowListener;
import unnamed.KeyboardUtils;
import unnamed.OnKeyboardHideListener;

/**
 * Acts as its own KeyboardStateObserver: it receives show and hide callbacks from the monitor and
 * passes them on to its registered observers and listeners.
 */
public class HXSystemKeyboard implements IHXSystemKeyboard, LifecycleObserver, KeyboardHeightProvider.KeyboardStateObserver {

    public WeakReference<TextView> bindViewRef = new WeakReference<>(null);
    public WeakReference<LifecycleOwner> lifecycleOwnerRef = new WeakReference<>(null);
    public Set<KeyboardHeightProvider.KeyboardStateObserver> keyboardEventListenerSet = new ArraySet<>();
    public Set<KeyboardShowListener> onShowListenerSet = new ArraySet<>();
    public Set<KeyboardConnectListener> onConnectListenerSet = new ArraySet<>();
    public Set<OnKeyboardHideListener> onHideListenerSet = new ArraySet<>();

    public InputMethodManager imm;
    /**
     * Window token of the bound view, taken when the input method is asked to show. It serves as
     * the showing flag and is what hideSoftInputFromWindow needs.
     */
    public IBinder windowToken;
    public Activity activity;
    public KeyboardHeightProvider monitor;
    /**
     * Soft input mode saved before it was forced to adjust-nothing; null means there is nothing to
     * restore.
     */
    public Integer originalSoftMode = null;

    @Override
    public Context getBaseContext() {
        // The system keyboard keeps no context, so callers always get null.
        return null;
    }

    /**
     * Monitor observers learn whether the hide came from a key action before the hide listeners
     * run.
     */
    private void dispatchSystemKeyboardHideEvent(boolean keyActionHide) {
        for (KeyboardHeightProvider.KeyboardStateObserver observer : keyboardEventListenerSet) {
            if (observer != null) {
                observer.onSystemKeyboardHide(keyActionHide);
            }
        }
        for (OnKeyboardHideListener listener : onHideListenerSet) {
            if (listener != null) {
                listener.onHide(this);
            }
        }
    }

    private void dispatchSystemKeyboardShowEvent(int keyboardHeight) {
        for (KeyboardHeightProvider.KeyboardStateObserver observer : keyboardEventListenerSet) {
            if (observer != null) {
                observer.onSystemKeyboardShow(keyboardHeight);
            }
        }
    }

    private void initMonitor() {
        // The old mode is saved only when a change is made, so a second show finds adjust-nothing
        // already set and keeps the mode saved by the first.
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) {
            originalSoftMode = activity.getWindow().getAttributes().softInputMode;
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        // A monitor left from an earlier show is recycled before a new one replaces it.
        if (monitor != null) {
            monitor.recycle();
        }
        // Needs the activity from init; the page owner passed here is null when nothing is
        // connected.
        monitor = ImeMonitorFactory.createImeMonitor(activity, lifecycleOwnerRef.get());
        monitor.init();
        monitor.addObserver(this);
    }

    /**
     * 回收{@link KeyboardHeightProvider}，并恢复Activity窗口原有的SoftInputMode
     *
     * @param resetBindView 是否清空当前的windowToken，true表示清空
     */
    private void recycleMonitor(boolean resetBindView) {
        if (monitor != null) {
            monitor.removeObserver(this);
            monitor.recycle();
        }
        if (originalSoftMode != null) {
            activity.getWindow().setSoftInputMode(originalSoftMode);
            originalSoftMode = null;
        }
        // onSystemKeyboardHide passes true, so hiding also clears the showing state.
        if (resetBindView) {
            windowToken = null;
        }
    }

    @Override
    public void addKeyboardEventListener(KeyboardHeightProvider.KeyboardStateObserver observer) {
        keyboardEventListenerSet.add(observer);
    }

    @Override
    public void addOnConnectListener(KeyboardConnectListener listener) {
        onConnectListenerSet.add(listener);
    }

    @Override
    public void addOnHideListener(OnKeyboardHideListener listener) {
        onHideListenerSet.add(listener);
    }

    @Override
    public void addOnShowListener(KeyboardShowListener listener) {
        onShowListenerSet.add(listener);
    }

    @Override
    public void connect(TextView textView, LifecycleOwner lifecycleOwner) {
        if (lifecycleOwner == null) {
            return;
        }
        for (KeyboardConnectListener listener : onConnectListenerSet) {
            if (listener != null) {
                listener.onConnect(this, textView, lifecycleOwner);
            }
        }
        this.bindViewRef = new WeakReference<>(textView);

        // On the same page only the target view changes, and the existing lifecycle registration
        // stays.
        if (lifecycleOwnerRef.get() == lifecycleOwner) {
            return;
        }
        // The previous page stops sending its pause to this keyboard before the new owner is
        // observed.
        if (lifecycleOwnerRef.get() != null) {
            lifecycleOwnerRef.get().getLifecycle().removeObserver(this);
        }
        this.lifecycleOwnerRef = new WeakReference<>(lifecycleOwner);
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    @Override
    public void hide() {
        // A hide from code, so observers get keyActionHide as false.
        onSystemKeyboardHide(false);
    }

    @Override
    public void init(Context context) {
        // The monitor is created only in show, so before the first show this check does not stop
        // init, and the Activity is resolved again.
        if (monitor != null && imm != null) {
            return;
        }
        this.activity = KeyboardUtils.findActivity(context);
        if (activity == null) {
            throw new IllegalArgumentException("illegal Context argument: Only Activity can be used as HXSystemKeyboardWrapper's Context");
        }
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public boolean isShowing() {
        return windowToken != null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onBackground() {
        // Hides first, while the view and token are still set, then forgets the page and the view.
        // show needs both, so the next show requires a new connect.
        hide();
        lifecycleOwnerRef = new WeakReference<>(null);
        bindViewRef = new WeakReference<>(null);
        // the monitor only exists once show() has been called
        if (monitor != null) {
            monitor.removeObserver(this);
        }
    }

    @Override
    public void onSystemKeyboardHide(boolean keyActionHide) {
        // Acts only while showing, so repeated hides do nothing.
        if (windowToken != null) {
            dispatchSystemKeyboardHideEvent(keyActionHide);
            // Listeners run before the input method is asked to hide, and the monitor is recycled
            // last.
            imm.hideSoftInputFromWindow(windowToken, 0);
            recycleMonitor(true);
        }
    }

    @Override
    public boolean onBackKeyClick(View keyButton) {
        if (isShowing()) {
            hide();
            return true;
        }
        return false;
    }

    /**
     * 绑定的输入框上的确认键：收起系统键盘，并标记为按键收起
     */
    @Override
    public boolean onConfirmKeyClick(View keyButton) {
        // Only a confirm from the bound TextView closes the keyboard. From another view it returns
        // false and the default editor-action handling goes on.
        if (isShowing() && keyButton == bindViewRef.get()) {
            onSystemKeyboardHide(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        return onConfirmKeyClick(textView);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Unlike the custom keyboard, the back ACTION_DOWN is never consumed; only ACTION_UP while
        // showing returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            return onBackKeyClick(view);
        }
        return false;
    }

    @Override
    public void onSystemKeyboardShow(int keyboardHeight) {
        dispatchSystemKeyboardShowEvent(keyboardHeight);
    }

    @Override
    public void removeKeyboardEventListener(KeyboardHeightProvider.KeyboardStateObserver observer) {
        keyboardEventListenerSet.remove(observer);
    }

    @Override
    public void removeOnConnectListener(KeyboardConnectListener listener) {
        onConnectListenerSet.remove(listener);
    }

    @Override
    public void removeOnHideListener(OnKeyboardHideListener listener) {
        onHideListenerSet.remove(listener);
    }

    @Override
    public void removeOnShowListener(KeyboardShowListener listener) {
        onShowListenerSet.remove(listener);
    }

    @Override
    public void setConfirmKeyOptions(int options) {
        // Applies only to the currently bound TextView; with none bound, the options are dropped
        // rather than stored for later.
        if (bindViewRef.get() != null) {
            bindViewRef.get().setImeOptions(options);
        }
    }

    @Override
    public void setShifted(boolean b) {
        // no-op
    }

    @Override
    public void show() {
        // The monitor starts even when no view is bound. Show listeners run before the input
        // method request and get the bound view or null.
        initMonitor();
        for (KeyboardShowListener listener : onShowListenerSet) {
            if (listener != null) {
                listener.onShow(this, bindViewRef.get());
            }
        }
        // The input method is asked to show only with a bound view and page and when not already
        // showing, so a second show does not refresh windowToken.
        if (bindViewRef.get() != null && lifecycleOwnerRef.get() != null && !isShowing()) {
            imm.showSoftInput(bindViewRef.get(), InputMethodManager.SHOW_IMPLICIT);
            // The token is read after the request. A view not yet attached to a window has a null
            // token, which leaves isShowing false.
            windowToken = bindViewRef.get().getWindowToken();
        }
    }
}
