package unnamed;

/**
 * A generic interface to subscribe consumers to a data source.
 *
 * @param <T> the type of data
 */
public interface EmitterSource<T> {

    /**
     * Subscribe to a given data source to receive data
     *
     * @param emitter the consumer to receive data
     * @throws Exception if any error occurred
     */
    void subscribe(@NonNull2 DisposableEmitter<T> emitter) throws Exception;

}
