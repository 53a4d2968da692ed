/*
 * Shared factory that builds any requested class through its accessible no-argument constructor,
 * with no resolver lookup.
 */
package com.evtanix.router.service;

import androidx.annotation.NonNull;

import unnamed.ServiceFactory;

public class EmptyArgsFactory implements ServiceFactory {

    public static final EmptyArgsFactory INSTANCE = new EmptyArgsFactory();

    @NonNull
    @Override
    public <T> T create(@NonNull Class<T> modelClass) throws Exception {
        return modelClass.newInstance();
    }
}
