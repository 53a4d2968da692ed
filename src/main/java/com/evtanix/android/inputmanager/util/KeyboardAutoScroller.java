/*
 * Scrolls a container so that a chosen view stays above the custom keyboard, and restores the
 * scroll position when the keyboard goes away. link registers a show listener on the keyboard. On
 * each show, that listener reuses the instance stored in the scroller's tag, or creates one, and
 * attaches it to the keyboard and target view. onAttach replaces the previous HXKeyboardMonitor
 * subscription through ThreadUtils.runWithTimeout. onKeyboardLayout then records the starting
 * scroll and scrolls by the overlap. onKeyboardInvisible scrolls back. While the keyboard is up, a
 * user scroll hides it.
 */
package com.evtanix.android.inputmanager.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.inputmanager.IHXKeyboard;
import com.evtanix.android.inputmanager.R;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.KeyboardShowListener;
import unnamed.ThreadUtils;

public class KeyboardAutoScroller implements HXKeyboardMonitor.KeyboardLayoutListener {

    public View scroller;
    public View topView;
    /**
     * Null means no keyboard layout has happened since the last restore. The first layout fills
     * both values, and onKeyboardInvisible clears them.
     */
    public Integer baseScrollX;
    public Integer baseScrollY;
    public IHXKeyboard keyboard;
    public int windowHeight;
    public HXKeyboardMonitor.Disposable disposable;

    public KeyboardAutoScroller(View scroller) {
        this.scroller = scroller;
        // The tag lets every later show reuse this instance, so the recorded base scroll and
        // subscription carry over.
        this.scroller.setTag(R.id.hxui_keyboard_auto_scroller, this);
        // Passing true counts the navigation bar only in portrait. In landscape the full root
        // height is used.
        windowHeight = scroller.getRootView().getMeasuredHeight() - NavigationBarMonitor.getNavigationBarHeight(((Activity) scroller.getContext()), true);
    }

    public static void link(@NonNull IHXKeyboard keyboard, @NonNull View scroller) {
        link(keyboard, scroller, null);
    }

    /**
     * @param keyboard the keyboard about to open
     * @param scroller the view need to scroll
     * @param topView  scroll to where need to scroll
     */
    @MainThread
    public static void link(@NonNull IHXKeyboard keyboard, @NonNull final View scroller, @Nullable final View topView) {
        // A null scroller is ignored quietly and no listener is registered.
        if (scroller == null) {
            return;
        }
        keyboard.addOnShowListener(new KeyboardShowListener() {
            @Override
            public void onShow(IHXKeyboard keyboard, TextView targetView) {
                KeyboardAutoScroller kas = (KeyboardAutoScroller) scroller.getTag(R.id.hxui_keyboard_auto_scroller);
                if (kas == null) {
                    kas = new KeyboardAutoScroller(scroller);
                }
                // An explicit topView takes priority over the field that opened the keyboard.
                kas.onAttach(keyboard, topView != null ? topView : targetView);
            }
        });
    }

    public void onAttach(final IHXKeyboard keyboard, final View view) {
        if (keyboard != null && view != null) {
            CountDownLatch latch = null;
            if (this.disposable != null){
                 // The previous subscription's latch is passed to ThreadUtils.runWithTimeout
                 // together with a 500 ms timeout.
                 latch = this.disposable.getLatch2();
            }
            ThreadUtils.runWithTimeout(new Runnable() {
                @Override
                public void run() {
                    KeyboardAutoScroller.this.topView = view;
                    KeyboardAutoScroller.this.keyboard = keyboard;
                    // The old subscription is disposed before a new one is made, so one instance
                    // never listens twice.
                    if (disposable != null) {
                        disposable.dispose();
                    }
                    disposable = HXKeyboardMonitor.observe(keyboard, KeyboardAutoScroller.this);
                }
            }, latch, 500L, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void onKeyboardInvisible() {
        // The listener is removed first so that the programmatic scrollTo below does not hide the
        // keyboard.
        removeOnScrollChangeListener();
        if (baseScrollX != null && baseScrollY != null) {
            scroller.scrollTo(baseScrollX, baseScrollY);
        }
        baseScrollX = null;
        baseScrollY = null;
    }

    @Override
    public void onKeyboardLayout(int keyboardHeight) {
        removeOnScrollChangeListener();
        // The base is captured only on the first layout after a restore. Later height changes keep
        // the original position to return to.
        if (baseScrollX == null) {
            baseScrollX = scroller.getScrollX();
            baseScrollY = scroller.getScrollY();
        }
        int[] location = new int[2];
        topView.getLocationInWindow(location);
        // The overlap is the bottom of topView in window coordinates minus the keyboard's top
        // edge. Example: window 2000 and keyboard 800 put the edge at 1200. A topView at 1100 with
        // height 200 ends at 1300, so dy is 100 and the content scrolls down by 100.
        int dy = (location[1] + topView.getMeasuredHeight() - (getWindowHeight() - keyboardHeight));
        int y = scroller.getScrollY();
        // How far the scroller has already moved past the base because of earlier keyboard
        // layouts.
        int distributedY = y - baseScrollY;
        if (dy > 0) {
            scroller.scrollBy(0, dy);
        } else {
            // A negative dy scrolls back up, but never above the base. Example: moved 100 with dy
            // -150 gives -50, so it scrolls by -100 and lands exactly on the base.
            if (distributedY + dy >= 0) {
                scroller.scrollBy(0, dy);
            } else {
                scroller.scrollBy(0, -distributedY);
            }
        }
        // The listener is re-added only after this method's own scroll, so any later scroll change
        // hides the keyboard.
        addOnScrollChangeListener();
    }

    private int getWindowHeight() {
        // Recomputed lazily when the constructor ran before the root view had been measured and
        // got 0 or less.
        if (windowHeight <= 0) {
            windowHeight = scroller.getRootView().getMeasuredHeight() - NavigationBarMonitor.getNavigationBarHeight(((Activity) scroller.getContext()), true);
        }
        return windowHeight;
    }

    private void addOnScrollChangeListener() {
        // setOnScrollChangeListener needs API 23. Below that, scrolling never hides the keyboard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scroller.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The listener removes itself, so a scroll gesture triggers at most one hide
                    // per keyboard layout.
                    v.setOnScrollChangeListener(null);
                    if (keyboard != null && keyboard.isShowing()) {
                        keyboard.hide();
                    }
                }
            });
        }
    }

    private void removeOnScrollChangeListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scroller.setOnScrollChangeListener(null);
        }
    }

}
