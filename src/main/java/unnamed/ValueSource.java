/*
 * Re-declares RxJava's MaybeSource.subscribe so its observer parameter carries the Nullable3
 * annotation.
 */
package unnamed;

import io.reactivex.MaybeObserver;

public interface ValueSource<T> extends io.reactivex.MaybeSource<T> {

    void subscribe(@Nullable3 MaybeObserver<? super T> observer);
}
