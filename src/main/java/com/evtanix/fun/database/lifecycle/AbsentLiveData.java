package com.evtanix.fun.database.lifecycle;

import androidx.lifecycle.LiveData;

/** A LiveData that holds null from the start, for "no query" results. */
public class AbsentLiveData<T> extends LiveData<T> {

    private AbsentLiveData() {
        postValue(null);
    }

    public static <T> LiveData<T> create() {
        return new AbsentLiveData<>();
    }
}
