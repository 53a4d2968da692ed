/*
 * Declares one operation that maps a value of type T to an int.
 */
package unnamed;

public interface ToIntMapper<T> {

    int applyAsInt(T value);
}
