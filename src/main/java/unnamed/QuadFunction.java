/*
 * Re-declares RxJava's Function4.apply with @Nullable3 on every argument and the result.
 */
package unnamed;

public interface QuadFunction<T1, T2, T3, T4, R> extends io.reactivex.functions.Function4<T1, T2, T3, T4, R> {

	@Nullable3
    R apply(@Nullable3 T1 t1, @Nullable3 T2 t2, @Nullable3 T3 t3, @Nullable3 T4 t4) throws Exception;
}
