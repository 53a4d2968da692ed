/*
 * Pairs an EventCallback with the Lifecycle of the screen it belongs to. isAtLeast reports whether
 * that lifecycle has reached a given state. onEvent forwards to the callback without checking, so
 * gating by state depends on isAtLeast being called first.
 */
package com.evtanix.lib.uiframework;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import unnamed.EventCallback;
import unnamed.EventData;

/**
 * 订阅者和它所在界面的生命周期，界面至少处于某状态时才把事件交给订阅者
 */
public class LifecycleAwareIEventObserver {

    public final Lifecycle lifecycle;
    public final EventCallback callback;

    public LifecycleAwareIEventObserver(@NonNull Lifecycle lifecycle, @NonNull EventCallback callback) {
        this.lifecycle = lifecycle;
        this.callback = callback;
    }

    /**
     * STARTED is met by STARTED and RESUMED but not by CREATED; the states are ordered DESTROYED <
     * INITIALIZED < CREATED < STARTED < RESUMED.
     */
    public boolean isAtLeast(@NonNull Lifecycle.State state) {
        return lifecycle.getCurrentState().isAtLeast(state);
    }

    public void onEvent(String eventName, @Nullable EventData data) {
        callback.onEvent(eventName, data);
    }
}
