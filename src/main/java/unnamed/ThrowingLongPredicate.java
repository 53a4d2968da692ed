package unnamed;

/**
 * Long predicate whose test may throw the checked exception type E.
 */
@TypeAnnotation
public interface ThrowingLongPredicate<E extends Throwable> {
    boolean test(long value) throws E;
}
