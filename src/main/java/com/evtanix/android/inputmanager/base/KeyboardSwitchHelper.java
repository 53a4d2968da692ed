/*
 * Switches which keyboard is shown on top of one base keyboard: it hides the old one, shows the
 * new one and remembers the previous one so a key can step back. Key binders made here call the
 * private switch routine on a key click, and a target that is a system keyboard is initialized and
 * connected on its first click. While the current keyboard is a system keyboard, the base
 * keyboard's show, hide and connect events are passed on to it. A shared height observer is
 * attached to it as well; the observer resizes the base keyboard and hides it when the system
 * keyboard hides.
 */
package com.evtanix.android.inputmanager.base;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.evtanix.android.inputmanager.IHXBaseKeyboard;
import com.evtanix.android.inputmanager.IHXInputConnection;
import com.evtanix.android.inputmanager.IHXKeyboard;
import com.evtanix.android.inputmanager.IHXSystemKeyboard;

import unnamed.KeyBinder;
import unnamed.KeyboardConnectListener;
import unnamed.KeyboardHeightProvider;
import unnamed.KeyboardShowListener;
import unnamed.OnKeyboardHideListener;

public class KeyboardSwitchHelper {
    public IHXBaseKeyboard baseKeyboard;
    public IHXKeyboard currentKeyboard, previousKeyboard;
    public ParentKeyboardListener parentListener;
    public KeyboardSwitchListener switchListener;
    public KeyboardHeightProvider.KeyboardStateObserver systemKeyboardListener;
    public View headerView;

    /**
     * One listener object is registered for the base keyboard's show, hide and connect events;
     * previousKeyboard stays null until the first switch.
     */
    public KeyboardSwitchHelper(@NonNull IHXBaseKeyboard baseKeyboard, @NonNull IHXKeyboard currentKeyboard) {
        this.baseKeyboard = baseKeyboard;
        this.currentKeyboard = currentKeyboard;

        parentListener = new ParentKeyboardListener();
        baseKeyboard.addOnShowListener(parentListener);
        baseKeyboard.addOnHideListener(parentListener);
        baseKeyboard.addOnConnectListener(parentListener);
    }

    /**
     * The height observer is moved from an outgoing system keyboard to an incoming one, and any
     * other target resizes the base with -2 instead. The switch listener sees both keyboards
     * before the old one is hidden. previousKeyboard then holds the old keyboard, so two
     * switch-back clicks in a row move back and forth between the same two keyboards.
     */
    private void switchKeyboard(IHXKeyboard keyboard) {
        if (currentKeyboard == keyboard) {
            return;
        }

        if (currentKeyboard instanceof IHXSystemKeyboard) {
            ((IHXSystemKeyboard) currentKeyboard).removeKeyboardEventListener(getSystemKeyboardListener());
        }
        if (keyboard instanceof IHXSystemKeyboard) {
            ((IHXSystemKeyboard) keyboard).addKeyboardEventListener(getSystemKeyboardListener());
        } else {
            notifyResize(-2);
        }

        if (switchListener != null) {
            switchListener.onKeyboardSwitch(currentKeyboard, keyboard);
        }
        if (currentKeyboard != null) {
            currentKeyboard.hide();
        }
        previousKeyboard = currentKeyboard;
        currentKeyboard = keyboard;
        if(currentKeyboard != null && !currentKeyboard.isShowing()){
            currentKeyboard.show();
        }
    }

    /**
     * Built once and reused, so the instance removed from a system keyboard is the same one that
     * was added. It copies headerView when it is created, so a header set after the first switch
     * to a system keyboard is not seen by it.
     */
    private KeyboardHeightProvider.KeyboardStateObserver getSystemKeyboardListener() {
        if (systemKeyboardListener == null) {
            systemKeyboardListener = new MyOnSystemKeyboardEventListener(headerView);
        }
        return systemKeyboardListener;
    }

    private void notifyResize(int viewHeight) {
        baseKeyboard.notifyResize(viewHeight);
    }

    public KeyboardSwitchHelper setHeaderView(View headerView) {
        this.headerView = headerView;
        return this;
    }

    public KeyboardSwitchHelper setSwitchListener(KeyboardSwitchListener switchListener) {
        this.switchListener = switchListener;
        return this;
    }

    /**
     * 创建一个key绑定到目标键盘中
     */
    public KeyBinder createKeyBinder(IHXKeyboard targetKeyboard) {
        return new KeyboardSwitchKeyBinder(targetKeyboard);
    }

    /**
     * 创建一个key绑定返回上一个键盘中
     */
    public KeyBinder createSwitchBackKeyBinder() {
        return new SwitchBackKeyBinder();
    }

    public IHXKeyboard getCurrentKeyboard() {
        return currentKeyboard;
    }

    public class ParentKeyboardListener implements KeyboardShowListener, OnKeyboardHideListener, KeyboardConnectListener {

        @Override
        public void onShow(IHXKeyboard keyboard, TextView connectedView) {
            // Base keyboard events reach the current keyboard only when it is a system keyboard;
            // other keyboards are not touched here.
            if (currentKeyboard instanceof IHXSystemKeyboard) {
                ((IHXSystemKeyboard) currentKeyboard).addKeyboardEventListener(getSystemKeyboardListener());
                currentKeyboard.show();
            }
        }

        @Override
        public void onHide(IHXKeyboard keyboard) {
            if (currentKeyboard instanceof IHXSystemKeyboard) {
                ((IHXSystemKeyboard) currentKeyboard).removeKeyboardEventListener(getSystemKeyboardListener());
                currentKeyboard.hide();
            }
        }

        @Override
        public void onConnect(IHXKeyboard keyboard, TextView connectedView, LifecycleOwner owner) {
            if (currentKeyboard instanceof IHXSystemKeyboard) {
                currentKeyboard.connect(connectedView, owner);
            }
        }
    }

    public class MyOnSystemKeyboardEventListener implements
            KeyboardHeightProvider.KeyboardStateObserver {
        public View headerView;

        public MyOnSystemKeyboardEventListener(View headerView) {
            this.headerView = headerView;
        }

        @Override
        public void onSystemKeyboardShow(int mSoftKeyboardHeight) {
            // For example, a 600 px soft keyboard and a header measured at 48 px give a resize to
            // 648; with no header, 0 is sent whatever the keyboard height.
            notifyResize(headerView == null ? 0 : mSoftKeyboardHeight + headerView.getMeasuredHeight());
        }

        @Override
        public void onSystemKeyboardHide(boolean softKeyboardInputMode) {
            if (baseKeyboard.isShowing()) {
                baseKeyboard.hide();
            }
        }

    }

    public class KeyboardSwitchKeyBinder implements KeyBinder {
        public IHXKeyboard targetKeyboard;
        public boolean lazyInit;

        public KeyboardSwitchKeyBinder(@NonNull IHXKeyboard targetKeyboard) {
            // By default only system keyboards wait until their first click to be initialized;
            // other targets are switched to as they are.
            this(targetKeyboard, targetKeyboard instanceof IHXSystemKeyboard);
        }

        public KeyboardSwitchKeyBinder(IHXKeyboard targetKeyboard, boolean lazyInit) {
            this.targetKeyboard = targetKeyboard;
            this.lazyInit = lazyInit;
        }

        @Override
        public void onKeyClick(@NonNull View keyView, @NonNull IHXKeyboard ownerKeyboard, @Nullable IHXInputConnection editView) {
            if (lazyInit) {
                // Without a bound view and lifecycle owner the click is dropped and lazyInit stays
                // true, so a later click tries again.
                if (editView == null || editView.getBindView() == null || editView.getBindLifecycleOwner() == null) {
                    return;
                }
                TextView ownerEdit = editView.getBindView();
                targetKeyboard.init(ownerKeyboard.getBaseContext());
                targetKeyboard.connect(ownerEdit, editView.getBindLifecycleOwner());
                // Cleared only after connect returns, so each binder runs init and connect at most
                // once.
                lazyInit = false;
            }
            switchKeyboard(targetKeyboard);
        }

        public IHXKeyboard getTargetKeyboard() {
            return targetKeyboard;
        }
    }

    public class SwitchBackKeyBinder implements KeyBinder {
        @Override
        public void onKeyClick(@NonNull View keyView, @NonNull IHXKeyboard ownerKeyboard, @Nullable IHXInputConnection editView) {
            // Before any switch previousKeyboard is null, so the current keyboard is hidden and
            // currentKeyboard becomes null.
            switchKeyboard(previousKeyboard);
        }
    }

    public interface KeyboardSwitchListener {
        void onKeyboardSwitch(IHXKeyboard oldKeyboard, IHXKeyboard newKeyboard);
    }

}
