/*
 * Reflection checks on declared network service interfaces and their generic types.
 * validateServiceInterface rejects classes and interfaces that extend others. hasUnresolvableType
 * walks a type tree for type variables or wildcards, and getParameterUpperBound picks one type
 * argument, unwrapping a wildcard to its first upper bound.
 */
package com.jalvirex.android.rxandmvplib;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * 网络接口声明(接口方法 + 参数注解)的反射检查
 */
public class Utils {

    /**
     * 接口必须是 interface，且不继承其它接口
     */
    public static <T> void validateServiceInterface(Class<T> service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        if (service.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
    }

    /**
     * @return 类型中是否含有类型变量或通配符
     */
    public static boolean hasUnresolvableType(Type type) {
        // Plain classes, array classes included, are fully resolved.
        if (type instanceof Class<?>) {
            return false;
        }
        if (type instanceof ParameterizedType) {
            // One unresolved argument at any depth makes the whole type unresolved:
            // List<Map<String, T>> gives true, List<String> gives false.
            for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                if (hasUnresolvableType(argument)) {
                    return true;
                }
            }
            return false;
        }
        if (type instanceof GenericArrayType) {
            return hasUnresolvableType(((GenericArrayType) type).getGenericComponentType());
        }
        if (type instanceof TypeVariable || type instanceof WildcardType) {
            return true;
        }
        // Any other Type implementation is rejected rather than treated as resolved.
        throw new IllegalArgumentException("Unexpected type " + type);
    }

    /**
     * @return 第 index 个类型实参；是 "? extends X" 时为 X
     */
    public static Type getParameterUpperBound(int index, ParameterizedType type) {
        Type[] types = type.getActualTypeArguments();
        if (index < 0 || index >= types.length) {
            throw new IllegalArgumentException("Index " + index + " not in range [0," + types.length + ") for " + type);
        }
        Type paramType = types[index];
        if (paramType instanceof WildcardType) {
            // For List<? extends Number>, index 0 gives Number. List<?> and List<? super Integer>
            // both give Object, their reflected upper bound.
            return ((WildcardType) paramType).getUpperBounds()[0];
        }
        return paramType;
    }
}
