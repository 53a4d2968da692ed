/*
 * Creates services only through FactoryResolver and returns its result as is, with no constructor
 * fallback, unlike DefaultFactory.
 */
package com.evtanix.router.service;

import androidx.annotation.NonNull;

import unnamed.FactoryResolver;
import unnamed.ServiceFactory;

public class ProviderFactory implements ServiceFactory {

    public static ServiceFactory INSTANCE = new ProviderFactory();

    @NonNull
    @Override
    public <T> T create(@NonNull Class<T> modelClass) throws Exception {
        T service = FactoryResolver.create(modelClass);
        return service;
    }
}
