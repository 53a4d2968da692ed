/*
 * Supplier whose get may throw an exception of type E, including checked ones.
 */
package unnamed;

@FunctionalInterface
public interface ThrowingSupplier<T, E extends Throwable> {
    T get() throws E;
}
