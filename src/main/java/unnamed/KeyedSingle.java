package unnamed;

/**
 * The key is fixed at construction and returned unchanged by getKey.
 */
public abstract class KeyedSingle<K, T> extends x71<T> {

    public final K key;

    public KeyedSingle(@x81 K key) {
        this.key = key;
    }

    @x81
    public K getKey() {
        return key;
    }
}
