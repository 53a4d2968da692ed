/*
 * A LifecycleOwner whose state the caller pushes by hand. It is CREATED on construction, RESUMED
 * by dispatchOnForeground and back to CREATED by dispatchOnBackground. dispose destroys it once,
 * after which foreground calls do nothing.
 */
package com.evtanix.util;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * 由页面手动驱动的生命周期：前台为 RESUMED，后台为 CREATED，dispose 后为 DESTROYED
 */
public class SimpleLifecycleOwner implements LifecycleOwner {

    public final LifecycleRegistry mRegistry = new LifecycleRegistry(this);

    public SimpleLifecycleOwner() {
        mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    public void dispatchOnForeground() {
        if (mRegistry.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    public void dispatchOnBackground() {
        // Only a started or resumed owner is paused and stopped; in any other state the call is
        // ignored.
        if (!mRegistry.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    public void dispose() {
        // Going to the background first lets observers see pause and stop before destroy.
        dispatchOnBackground();
        if (mRegistry.getCurrentState() != Lifecycle.State.DESTROYED) {
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        }
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mRegistry;
    }
}
