package unnamed;

import io.reactivex.internal.disposables.EmptyDisposable;

/**
 * Subscribers receive only onSubscribe and then never another signal. All users share the single
 * INSTANCE.
 */
public final class EmptyNeverObservable extends Observable3<Object> {

    public static final EmptyNeverObservable INSTANCE = new EmptyNeverObservable();

    @Override
    public void subscribeActual(DownstreamSingleObserver<? super Object> observer) {
        observer.onSubscribe(EmptyDisposable.NEVER);
    }

}
