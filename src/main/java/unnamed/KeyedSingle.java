/*
 * Observable that carries a key, possibly null, fixed at construction and read through key or
 * getKey.
 */
package unnamed;

import io.reactivex.Observable;

public abstract class KeyedSingle<K, T> extends Observable<T> {

    public final K key;

    public KeyedSingle(@Nullable3 K key) {
        this.key = key;
    }

    @Nullable3
    public K getKey() {
        return key;
    }
}
