/*
 * Single-method contract: each get call returns a Flowable of T.
 */
package unnamed;

import io.reactivex.Flowable;

public interface SingleSupplier<T> {
    Flowable<T> get();
}
