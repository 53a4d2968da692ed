/*
 * Creates server connections of one class by calling its public no-argument constructor. The
 * constructor is looked up once, when the factory is built, so a class without one fails at once
 * with IllegalArgumentException, and any failure during creation is wrapped in a RuntimeException.
 */
package com.evtanix.plat.android.connection;

import java.lang.reflect.Constructor;

import unnamed.ServerConnection;
import unnamed.ConnectionFactory;

public class ReflectiveConnectionFactory<T extends ServerConnection> implements ConnectionFactory<T> {

    public final Constructor<? extends T> constructor;

    public ReflectiveConnectionFactory(Class<? extends T> clazz) {
        try {
            constructor = clazz.getConstructor();
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Class " + clazz.getSimpleName() + " does not have a public non-arg constructor", e);
        }
    }

    @Override
    public T newConnection() {
        try {
            return constructor.newInstance();
        } catch (Throwable t) {
            throw new RuntimeException("Unable to create Channel from class " + constructor.getDeclaringClass(), t);
        }
    }
}
