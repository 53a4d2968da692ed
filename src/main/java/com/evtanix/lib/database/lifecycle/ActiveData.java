/*
 * Adds nothing to MutableLiveData; onActive only calls the parent implementation.
 */
package com.evtanix.lib.database.lifecycle;

import androidx.lifecycle.MutableLiveData;

public class ActiveData<T>  extends MutableLiveData<T> {


    @Override
    public void onActive() {
        super.onActive();
    }

}
