package unnamed;

/**
 * A Flowable that holds a single value.
 */
public abstract class ValueWrapper<K, T> extends Flowable<T> {

    /**
     * May be null; it is set once in the constructor.
     */
    public final K value;

    public ValueWrapper(@Nullable3 K value) {
        this.value = value;
    }

    /**
     * Returns the wrapped value.
     */
    @Nullable3
    public K getValue() {
        return value;
    }

}
