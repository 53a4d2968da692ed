/*
 * RxJava Function6 whose six arguments and result are marked @Nullable3.
 */
package unnamed;

public interface Function6<T1, T2, T3, T4, T5, T6, R> extends io.reactivex.functions.Function6<T1, T2, T3, T4, T5, T6, R> {
    @Nullable3
    R apply(@Nullable3 T1 t1, @Nullable3 T2 t2, @Nullable3 T3 t3, @Nullable3 T4 t4, @Nullable3 T5 t5, @Nullable3 T6 t6) throws Exception;
}
