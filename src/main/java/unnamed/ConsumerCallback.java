package unnamed;

public interface ConsumerCallback<T> extends io.reactivex.functions.Consumer<T> {

    /**
     * Performs an operation with the given value.
     *
     * @param t The value
     * @throws Exception Any exception that signals something went wrong
     */
    void accept(T t) throws Exception;
}
