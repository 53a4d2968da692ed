/*
 * Subscribes to one keyboard and forwards its visible and hidden events to a single
 * KeyboardLayoutListener. Keyboards of the base type report through resize and hide listeners, and
 * system keyboards report through one event listener. A CountDownLatch with count 1 marks a
 * visible period: it is created on the first visible event and counted down on hide, so other code
 * can wait on it. observe returns a Disposable that unregisters the listeners and mutes further
 * callbacks, but the latch is still counted down afterwards.
 */
package com.evtanix.android.inputmanager.util;

import android.view.View;

import androidx.annotation.Nullable;

import com.evtanix.android.inputmanager.IHXBaseKeyboard;
import com.evtanix.android.inputmanager.IHXKeyboard;
import com.evtanix.android.inputmanager.IHXSystemKeyboard;

import java.util.concurrent.CountDownLatch;

import unnamed.KeyboardHideResizeListener;
import unnamed.KeyboardLayoutMonitor;

public class HXKeyboardMonitor implements IHXBaseKeyboard.ContentResizeListener, KeyboardHideResizeListener,
        KeyboardLayoutMonitor.Listener {

    /**
     * Null before the first visible event, count 1 while the keyboard is visible, and 0 after it
     * hides.
     */
    public CountDownLatch latch;
    @Nullable
    public KeyboardLayoutListener onKeyboardLayoutListener;
    public IHXKeyboard keyboard;
    /**
     * Set by recycle, which also nulls the listener, so both callback paths check this flag before
     * calling it.
     */
    public boolean isDisposed = false;
    public Disposable disposable = new Disposable();

    /**
     * @param keyboard input keyboard
     * @param listener keyboard height changed listener
     * @return disposable for dispose the resource
     */
    public static Disposable observe(IHXKeyboard keyboard, KeyboardLayoutListener listener) {
        HXKeyboardMonitor keyboardMonitor = new HXKeyboardMonitor();
        keyboardMonitor.subscribe(keyboard, listener);
        return keyboardMonitor.disposable;
    }

    @Override
    public void onResize(View view, final int height) {
        onMyKeyboardVisible(height);
    }

    @Override
    public void onHide(IHXKeyboard keyboard) {
        onMyKeyboardInvisible();
    }

    @Override
    public void onSystemKeyboardShow(int height) {
        onMyKeyboardVisible(height);
    }


    @Override
    public void onSystemKeyboardHide(boolean isHarKeyboard) {
        onMyKeyboardInvisible();
    }

    /**
     * Removes exactly what subscribe added for the keyboard's type. A keyboard of neither type
     * only has its fields cleared.
     */
    private void recycle() {
        if (keyboard != null) {
            if (keyboard instanceof IHXBaseKeyboard) {
                ((IHXBaseKeyboard) keyboard).removeOnHideListener(this);
                ((IHXBaseKeyboard) keyboard).removeContentResizeListener(this);
            } else if (keyboard instanceof IHXSystemKeyboard) {
                ((IHXSystemKeyboard) keyboard).removeKeyboardEventListener(this);
            }
        }
        keyboard = null;
        onKeyboardLayoutListener = null;
        isDisposed = true;
    }

    private void subscribe(IHXKeyboard keyboard, KeyboardLayoutListener listener) {
        this.keyboard = keyboard;
        onKeyboardLayoutListener = listener;
        // A keyboard that implements both interfaces is treated as the base type, because that
        // check comes first.
        if (this.keyboard instanceof IHXBaseKeyboard) {
            ((IHXBaseKeyboard) this.keyboard).addContentResizeListener(this);
            ((IHXBaseKeyboard) this.keyboard).addOnHideListener(this);
        } else if (this.keyboard instanceof IHXSystemKeyboard) {
            ((IHXSystemKeyboard) this.keyboard).addKeyboardEventListener(this);
        }
    }

    private void onMyKeyboardInvisible() {
        // A hide with no visible period open does nothing, so no onKeyboardInvisible is sent
        // without a preceding layout.
        if (latch != null && latch.getCount() > 0) {
            if (!isDisposed) {
                onKeyboardLayoutListener.onKeyboardInvisible();
            }
            // The count-down runs even after dispose, so anything waiting on the latch is still
            // released.
            latch.countDown();
        }
    }

    private void onMyKeyboardVisible(int height) {
        // Repeated visible events while the latch is still at 1 reuse it. The listener is still
        // told each new height.
        if (latch == null || latch.getCount() == 0) {
            latch = new CountDownLatch(1);
        }
        if (!isDisposed) {
            onKeyboardLayoutListener.onKeyboardLayout(height);
        }
    }

    public CountDownLatch getLatch() {
        return latch;
    }

    public boolean isShowing() {
        return latch != null && latch.getCount() > 0;
    }


    /**
     * An inner class bound to its monitor, so dispose recycles that monitor. getLatch2 exposes the
     * current visible period's latch.
     */
    public class Disposable {
        public void dispose() {
            recycle();
        }

        public CountDownLatch getLatch2() {
            return latch;
        }

    }

    public interface KeyboardLayoutListener {
        void onKeyboardLayout(int height);
        void onKeyboardInvisible();
    }

}
