/*
 * Creates services by asking FactoryResolver first and falling back to the public no-argument
 * constructor when the resolver returns null.
 */
package com.evtanix.router.service;

import androidx.annotation.NonNull;

import unnamed.FactoryResolver;
import unnamed.ServiceFactory;

public class DefaultFactory implements ServiceFactory {

    public static DefaultFactory INSTANCE = new DefaultFactory();

    @NonNull
    @Override
    public <T> T create(@NonNull Class<T> modelClass) throws Exception {
        T service = FactoryResolver.create(modelClass);
        if (service != null) {
            return service;
        } else {
            // newInstance throws if the class is abstract or has no accessible no-argument
            // constructor.
            return modelClass.newInstance();
        }
    }
}
