package unnamed;

/**
 * represents an operation that accepts two input arguments and returns no
 * result.
 *
 */

public interface ThrowingBiConsumer<T1, T2> extends io.reactivex.functions.BiConsumer<T1, T2> {

    /**
     * 执行的动作
     */
    void accept(T1 t, T2 v) throws Exception;
}
