package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

/**
 * Static reflection helpers that classify types, supply zero-like defaults and build instances
 * through a declared constructor.
 */
public class ReflectUtils {

    /**
     * 获取类型默认值
     */
    public static Object defaultValue(Class<?> clazz) {
        // Primitives get a boxed Integer 0 (Boolean false for boolean; a boxed zero of their own type
        // for byte, short and char), and reflection widens it for long, float and double parameters.
        if (clazz.isPrimitive()) {
            if (clazz == byte.class) {
                return (byte) 0;
            } else if (clazz == short.class) {
                return (short) 0;
            } else if (clazz == char.class) {
                return (char) 0;
            }
            return clazz == boolean.class ? false : 0;
        } else {
            // Every reference type gets null, including boxed wrappers, so an Integer parameter
            // receives null rather than 0.
            return null;
        }
    }

    /**
     * 是否是基础类型
     */
    public static boolean isSimpleType(Class<?> clazz) {
        // Matching is by exact class, so subclasses of Date are not simple; void.class also passes
        // because isPrimitive is true for it.
        return clazz.isPrimitive()
                || clazz.equals(String.class)
                || clazz.equals(Boolean.class)
                || clazz.equals(Integer.class)
                || clazz.equals(Long.class)
                || clazz.equals(Float.class)
                || clazz.equals(Double.class)
                || clazz.equals(Byte.class)
                || clazz.equals(Character.class)
                || clazz.equals(Short.class)
                || clazz.equals(Date.class)
                || clazz.equals(byte[].class)
                || clazz.equals(Byte[].class);
    }

    /**
     * 创建一个新的实例
     */
    public static <T> T newInstance(Class<T> clazz)
            throws IllegalAccessException, InvocationTargetException, InstantiationException {
        Constructor<?>[] declaredConstructors = clazz.getDeclaredConstructors();
        if (declaredConstructors.length > 0) {
            // Only this first constructor is tried, even when another declared constructor takes
            // no arguments.
            Constructor<?> declaredConstructor = declaredConstructors[0];
            Class<?>[] parameterTypes = declaredConstructor.getParameterTypes();
            if (parameterTypes.length == 0) {
                // Makes private constructors callable as well.
                declaredConstructor.setAccessible(true);
                return (T) declaredConstructor.newInstance();
            } else {
                // Each argument is the type's default, e.g. a constructor (int, String, boolean)
                // is called with 0, null and false.
                Object[] args = new Object[parameterTypes.length];
                for (int i = 0; i < parameterTypes.length; i++) {
                    args[i] = ReflectUtils.defaultValue(parameterTypes[i]);
                }
                declaredConstructor.setAccessible(true);
                // Exceptions thrown by the constructor, such as one rejecting a null argument,
                // arrive wrapped in InvocationTargetException.
                return (T) declaredConstructor.newInstance(args);
            }
        }
        // Reached for types with no declared constructor, such as interfaces, arrays and primitive
        // classes.
        return null;
    }
}
