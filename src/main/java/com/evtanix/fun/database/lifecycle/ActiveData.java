package com.evtanix.fun.database.lifecycle;

import androidx.lifecycle.MutableLiveData;

/**
 * A MutableLiveData whose owner reacts to observers coming and going: subclasses override
 * {@link #onActive()} (first active observer) and {@link #onInactive()} (none left).
 */
public class ActiveData<T> extends MutableLiveData<T> {

    @Override
    public void onActive() {
        super.onActive();
    }

    @Override
    public void onInactive() {
        super.onInactive();
    }
}
