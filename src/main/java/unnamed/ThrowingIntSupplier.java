/*
 * Supplies an int and may throw a checked exception of type E.
 */
package unnamed;

@TypeAnnotation
public interface ThrowingIntSupplier<E extends Throwable> {
    int getAsInt() throws E;
}
