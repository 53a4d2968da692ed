/*
 * Int predicate whose test may throw a checked exception of type E.
 */
package unnamed;

@FunctionalInterface
public interface ThrowingIntPredicate<E extends Throwable> {
    boolean test(int value) throws E;
}
