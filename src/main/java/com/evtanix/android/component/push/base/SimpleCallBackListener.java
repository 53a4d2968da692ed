/*
 * A do-nothing implementation of the four DataCallback callbacks, so callers can subclass it and
 * override only the callbacks they need.
 */
package com.evtanix.android.component.push.base;

import java.util.List;

import unnamed.DataCallback;

public class SimpleCallBackListener<T> implements DataCallback<T> {
    @Override
    public void onSucceed(int count, List<T> data) {

    }

    @Override
    public void onSucceed(int count, T custom) {

    }

    @Override
    public void onSucceed(int count, String json) {

    }

    @Override
    public void onFail(String message) {

    }
}
