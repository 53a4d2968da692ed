/*
 * Keeps a zero-width, full-height popup window over the activity's content view so that it can
 * measure the soft keyboard's height. The popup uses adjust-resize and needs the input method, so
 * its own visible frame shrinks when the keyboard opens. computeHeight turns that shrinkage into a
 * pixel height. The SystemIMEObserver, attached to the popup content on resume, reads the height
 * on each layout pass and notifies the registered observers. init must run first: it shows the
 * popup and subscribes to the lifecycle owner. recycle, on destroy or after the keyboard hides,
 * lifts the dismiss gate, dismisses the popup and drops the listeners.
 */
package com.evtanix.android.inputmanager.monitor;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.evtanix.android.inputmanager.R;
import com.evtanix.android.inputmanager.util.NavigationBarMonitor;

import unnamed.KeyboardLayoutMonitor;

public class AdjustNothingIMEMonitor extends PopupWindow implements KeyboardLayoutMonitor, LifecycleObserver, ViewTreeObserver.OnGlobalLayoutListener {

    public SystemIMEObserver keyboardLayoutObserver;
    public Activity activity;
    public LifecycleOwner lifecycleOwner;
    public int screenHeight;
    public boolean canDismiss = false;
    public View parentView;

    public AdjustNothingIMEMonitor(Activity activity, LifecycleOwner lifecycleOwner) {
        super(activity);
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        keyboardLayoutObserver = new SystemIMEObserver(this);
        parentView = this.activity.findViewById(android.R.id.content);
        // Read once here from the root view's measured height. The navigation bar height is
        // subtracted whenever the bar counts as showing, in any orientation. A later rotation or
        // nav-bar change is not reflected.
        screenHeight = parentView.getRootView().getMeasuredHeight() - NavigationBarMonitor.getNavigationBarHeight(activity);
        View shadowView = LayoutInflater.from(this.activity).inflate(R.layout.hxui_keyboard_height_pop_window, null, false);
        setContentView(shadowView);
        // Zero width keeps the popup invisible, while the full height lets its visible frame reach
        // the keyboard's top edge.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        getContentView().setFocusable(false);
        setFocusable(false);
        // With no focus and no touch, the popup never takes input or key events away from the
        // activity's views.
        setOutsideTouchable(true);  //外部是否可以点击
        setTouchable(false);
        // Adjust-resize plus INPUT_METHOD_NEEDED makes the keyboard resize this popup's window,
        // which computeHeight depends on.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    @Override public void addObserver(KeyboardStateObserver observer) {
        keyboardLayoutObserver.addObserver(observer);
    }

    @Override public void removeObserver(KeyboardStateObserver observer) {
        keyboardLayoutObserver.removeObserver(observer);
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void recycle() {
        // Must be set before dismiss(), because the override below ignores dismiss calls while
        // this flag is false.
        canDismiss = true;
        dismiss();
        if (lifecycleOwner != null) {
            // Listeners are removed directly here because the lifecycle observer is detached on
            // the next line and will get no further pause events.
            onPause();
            lifecycleOwner.getLifecycle().removeObserver(this);
        }
    }

    @Override public void dismiss() {
        // Any dismiss made before recycle, or after a fresh init, is ignored, so the measuring
        // popup stays up.
        if (canDismiss) {
            super.dismiss();
        }
    }

    @Override public void init() {
        // The guard keeps repeated init calls from showing the popup twice or adding the lifecycle
        // observer twice.
        if (!isShowing()) {
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
            // A newly added lifecycle observer is brought up to the owner's current state, so
            // onResume runs right away if the owner is already resumed.
            lifecycleOwner.getLifecycle().addObserver(this);
            canDismiss = false;
        }
    }

    @Override public int computeHeight() {
        Rect rect = new Rect();
        getContentView().getWindowVisibleDisplayFrame(rect);
        // Example: screenHeight 2000 and a visible-frame bottom of 1200 give 800. With the
        // keyboard closed the bottom is 2000, giving 0.
        int heightDiff = screenHeight - rect.bottom;
        return heightDiff;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Only the listener on the popup content drives keyboard detection. The listener on the
        // parent view only reaches onGlobalLayout below.
        getContentView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutObserver);


    }

    @SuppressWarnings("deprecation")
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // On API 16 and later the listener-removal method is removeOnGlobalLayoutListener; older
        // versions have only removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= 16) {
            parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutObserver);
        } else {
            parentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutObserver);
        }
    }

    @Override
    public void onGlobalLayout() {
        // Layout passes of the parent view only print a marker and do not affect the keyboard
        // state.
        System.out.println(11);
    }
}
