/*
 * Holds one service object of type T, built in the constructor by passing the given class to
 * NetWorkBuilder.create.
 */
package com.jalvirex.android.rxandmvplib.model;

import com.jalvirex.android.rxandmvplib.rxnetwork.net.NetWorkBuilder;

public class BaseModel<T> {
    public T service;

    public BaseModel(Class<T> service) {
        this.service = new NetWorkBuilder().create(service);
    }

    public T getService() {
        return service;
    }
}
