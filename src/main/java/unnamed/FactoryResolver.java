/*
 * Creates instances by reflectively calling a static, parameterless factory method marked with
 * MethodMarker. create asks getCachedFactoryMethod, which scans a class once through
 * findFactoryMethod and stores the result in the shared CACHE, NO_METHOD included.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.evtanix.router.core.Debugger;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * 通过被 {@link MethodMarker} 注解的静态无参工厂函数创建实例
 */
public class FactoryResolver {

    /** 表示未找到可用工厂方法的占位值 */
    public static final Method NO_METHOD = FactoryResolver.class.getDeclaredMethods()[0];

    /** 工厂方法缓存集合 */
    public static final HashMap<Class, Method> CACHE = new HashMap<>();

    /**
     * 创建实例对象
     */
    public static <T> T create(Class<T> type) {
        T value = null;
        if (type == null) {
            return null;
        }
        Method factory = getCachedFactoryMethod(type);
        if (factory == NO_METHOD) {
            return null;
        }
        try {
            // The target is null because the factory is static. Any exception from the factory or
            // from reflection is logged, and null is returned.
            value = (T) factory.invoke(null);
        } catch (Exception e) {
            Debugger.logException(e);
        }
        return value;
    }

    /**
     * 查找工厂方法
     */
    public static <T> Method findFactoryMethod(@NonNull Class<T> type) {
        Method[] methods = type.getDeclaredMethods();
        for (Method method : methods) {
            MethodMarker annotation = method.getAnnotation(MethodMarker.class);
            if (annotation != null) {
                // Only the first annotated method found decides. If it is not static, does not
                // return exactly type (a subtype fails), or takes parameters, the scan ends with
                // NO_METHOD.
                if (!Modifier.isStatic(method.getModifiers()) || method.getReturnType() != type ||
                        method.getParameterTypes().length != 0) {
                    return NO_METHOD;
                }
                return method;
            }
        }
        return NO_METHOD;
    }



    /**
     * 获取缓存的工厂方法
     */
    public static <T> Method getCachedFactoryMethod(@NonNull Class<T> type) {
        Method method;
        synchronized (CACHE) {
            method = CACHE.get(type);
        }
        if (method == null) {
            // Re-checked under the lock so that one thread scans a class and stores its entry. The
            // scan runs while the lock is held.
            synchronized (CACHE) {
                method = CACHE.get(type);
                if (method == null) {
                    method = findFactoryMethod(type);
                    CACHE.put(type, method);
                }
            }
        }
        return method;
    }
}
