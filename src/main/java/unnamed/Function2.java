/*
 * Re-declares RxJava's Function.apply so its parameter carries the Nullable3 annotation.
 */
package unnamed;

public interface Function2<T, R> extends io.reactivex.functions.Function<T, R> {
    R apply(@Nullable3 T t) throws Exception;

}
