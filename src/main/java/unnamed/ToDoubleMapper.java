/*
 * Maps a value of type T to a primitive double.
 */
package unnamed;

public interface ToDoubleMapper<T> {
    double applyAsDouble(T t);
}
