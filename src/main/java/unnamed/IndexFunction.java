package unnamed;

/**
 * Function that receives an index and returns a value based on that index.
 *
 * @param <T> the value type returned
 */
public interface IndexFunction<T extends Object> {
    /**
     * Return a value based on the index provided.
     *
     * @param index the index
     * @return the value based on the index
     * @throws Exception Exception
     */
    @NonNull2
    T apply(int index) throws Exception;
}
