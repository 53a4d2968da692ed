/*
 * Shared Maybe that, on subscribe, hands the observer EmptyDisposable.NEVER and then signals
 * nothing: no success, no completion and no error.
 */
package unnamed;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;

import io.reactivex.internal.disposables.EmptyDisposable;

public final class EmptyNeverObservable extends Maybe<Object> {

    public static final EmptyNeverObservable INSTANCE = new EmptyNeverObservable();

    @Override
    public void subscribeActual(MaybeObserver<? super Object> observer) {
        observer.onSubscribe(EmptyDisposable.NEVER);
    }

}
