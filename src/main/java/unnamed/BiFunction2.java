/*
 * Two-argument function type whose apply may throw any checked Exception.
 */
package unnamed;

public interface BiFunction2<T1, T2, R> {

        @NonNull2
        R apply(@NonNull2 T1 t1, @NonNull2 T2 t2) throws Exception;
    }
