/*
 * Supplies a double and may throw the checked exception type E.
 */
package unnamed;

@FunctionalInterface
public interface ThrowingDoubleSupplier<E extends Throwable> {
    double getAsDouble() throws E;
}
