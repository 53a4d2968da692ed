/*
 * Functional interface that turns a value of type T into a primitive long.
 */
package unnamed;

public interface ToLongMapper<T> {
    long applyAsLong(T t);
}
