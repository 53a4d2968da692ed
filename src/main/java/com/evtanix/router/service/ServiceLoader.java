/*
 * Keeps a process-wide registry that maps each interface class to a ServiceLoader holding its
 * implementation classes by key, plus a singleton flag per key. put fills the registry, and
 * lazyInit runs ServiceLoaderInit.init once. load also calls lazyInit and then returns the
 * interface's loader, creating an empty one when nothing is registered. Instances are built on
 * demand through Router's factory, and singleton keys cache one instance per implementation class.
 * Registry changes hold the SERVICES lock; singleton caching holds the mSingletonInstances lock.
 */
package com.evtanix.router.service;

import androidx.annotation.NonNull;

import com.evtanix.router.core.Debugger;
import com.evtanix.router.generated.ServiceLoaderInit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.Router;

/**
 * 接口与实现类的注册表。每个接口一个 ServiceLoader，按 key 保存实现类；取实例时用 Router 的工厂创建，
 * 单例的实现只创建一次
 *
 * @param <I> 接口类型
 */
public class ServiceLoader<I> {

    /**
     * Shared by all loaders; put, load and lazyInit synchronize on this map itself.
     */
    public static final Map<Class, ServiceLoader> SERVICES = new HashMap<>();
    public static boolean sInitialized = false;

    public final String mInterfaceName;
    /** key -> 实现类 */
    public final LinkedHashMap<String, Class> mImplClasses = new LinkedHashMap<>();
    /**
     * Keyed by the same keys as mImplClasses; a missing entry counts as not singleton.
     */
    public final HashMap<String, Boolean> mSingletonFlags = new HashMap<>();
    /**
     * Keyed by implementation class, not by key, so two singleton keys registered with the same
     * class share one instance.
     */
    public final HashMap<Class, Object> mSingletonInstances = new HashMap<>();

    public ServiceLoader(Class<I> interfaceClass) {
        // A null interface gives an empty name; load uses this for its throwaway loader.
        mInterfaceName = interfaceClass == null ? "" : interfaceClass.getName();
    }

    /**
     * 执行生成的注册代码，只执行一次
     */
    public static void lazyInit() {
        synchronized (SERVICES) {
            if (sInitialized) {
                return;
            }
            // The flag is set before init is called, so only the first caller runs init; later
            // callers return without waiting for it to finish.
            sInitialized = true;
        }
        ServiceLoaderInit.init();
    }

    public static void put(Class interfaceClass, String key, Class implementClass, boolean singleton) {
        // Registrations with any null argument are silently dropped.
        if (interfaceClass == null || key == null || implementClass == null) {
            return;
        }
        synchronized (SERVICES) {
            ServiceLoader loader = SERVICES.get(interfaceClass);
            if (loader == null) {
                loader = new ServiceLoader(interfaceClass);
                SERVICES.put(interfaceClass, loader);
            }
            // Putting an existing key replaces its class and flag, but the LinkedHashMap keeps the
            // key's original position, so getAll order stays that of first registration.
            loader.mImplClasses.put(key, implementClass);
            loader.mSingletonFlags.put(key, singleton);
        }
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static <T> ServiceLoader<T> load(Class<T> interfaceClass) {
        lazyInit();
        // A null interface gets a fresh loader that is not stored, so get returns null and getAll
        // returns an empty list.
        if (interfaceClass == null) {
            return new ServiceLoader<>(null);
        }
        synchronized (SERVICES) {
            ServiceLoader<T> loader = SERVICES.get(interfaceClass);
            if (loader == null) {
                loader = new ServiceLoader<>(interfaceClass);
                SERVICES.put(interfaceClass, loader);
            }
            return loader;
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends I> T createInstance(String key, Class clazz) {
        if (clazz == null) {
            return null;
        }
        // Boolean.TRUE.equals treats an absent flag as false, so an unregistered key never caches.
        boolean singleton = Boolean.TRUE.equals(mSingletonFlags.get(key));
        if (singleton) {
            synchronized (mSingletonInstances) {
                Object instance = mSingletonInstances.get(clazz);
                if (instance == null) {
                    instance = newInstance(clazz);
                    // A failed creation returns null and is not cached, so the next call for that
                    // key tries again.
                    if (instance != null) {
                        mSingletonInstances.put(clazz, instance);
                    }
                }
                return (T) instance;
            }
        }
        return (T) newInstance(clazz);
    }

    private Object newInstance(Class clazz) {
        try {
            // Any exception from the factory is passed to Debugger.handleException and turns into
            // a null result.
            return Router.getFactory().create(clazz);
        } catch (Exception e) {
            Debugger.handleException(e);
            return null;
        }
    }

    /**
     * 按 key 取实例，没有注册或创建失败时返回 null
     */
    public <T extends I> T get(String key) {
        // An unknown key yields a null class, which createInstance turns into null.
        return createInstance(key, mImplClasses.get(key));
    }

    @SuppressWarnings("unchecked")
    public <T extends I> Class<T> getClass(String key) {
        return (Class<T>) mImplClasses.get(key);
    }

    @NonNull
    public <T extends I> List<T> getAll() {
        if (mImplClasses.isEmpty()) {
            return Collections.emptyList();
        }
        List<T> list = new ArrayList<>(mImplClasses.size());
        // Iterates a copied list of entries rather than the live map.
        for (Map.Entry<String, Class> entry : new ArrayList<>(mImplClasses.entrySet())) {
            // Each entry goes through createInstance, so singleton keys reuse their cached
            // instance; entries that fail to create are left out, so the list can be shorter than
            // the map.
            T instance = createInstance(entry.getKey(), entry.getValue());
            if (instance != null) {
                list.add(instance);
            }
        }
        return list;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public <T extends I> List<Class<T>> getAllClasses() {
        // Returns the registered classes in map order without creating any instance.
        List<Class<T>> list = new ArrayList<>(mImplClasses.size());
        for (Class clazz : mImplClasses.values()) {
            list.add((Class<T>) clazz);
        }
        return list;
    }
}
