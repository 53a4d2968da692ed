/*
 * Lets an object report whether its data is valid and produce a frozen value of type T.
 */
package unnamed;

public interface Freezable<T> {
    boolean isDataValid();

    T freeze();
}
