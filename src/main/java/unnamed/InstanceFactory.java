/*
 * Keeps one object per class, created on first request through a ServiceFactory and reused
 * afterwards; getInstance substitutes DefaultFactory.INSTANCE for a null factory and
 * unchecked-casts the result of getOrCreateInstance.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.evtanix.router.service.DefaultFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 实例缓存工厂
 */
public class InstanceFactory {

    public static final Map<Class, Object> INSTANCE_CACHE = new ConcurrentHashMap<>();

    /**
     * 创建实例对象
     */
    public static <I, T extends I> T getInstance(Class<T> clazz, ServiceFactory factory) throws Exception {
        if (clazz == null) {
            return null;
        }
        if (factory == null) {
            factory = DefaultFactory.INSTANCE;
        }
        return (T) getOrCreateInstance(clazz, factory);
    }

    @NonNull
    public static Object getOrCreateInstance(@NonNull Class clazz, @NonNull ServiceFactory factory) throws Exception {

        // A lock-free read comes first, and only a miss takes the lock and rechecks, so concurrent
        // first calls create one object. A null result from create is not cached, so the next call
        // tries to create it again.
        Object instance = INSTANCE_CACHE.get(clazz);
        if (instance != null) {
            return instance;
        }
        synchronized (INSTANCE_CACHE) {
            instance = INSTANCE_CACHE.get(clazz);
            if (instance == null) {
                instance = factory.create(clazz);
                if (instance != null) {
                    INSTANCE_CACHE.put(clazz, instance);
                }
            }
            return instance;
        }
    }
}
