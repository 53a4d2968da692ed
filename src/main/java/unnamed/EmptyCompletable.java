/*
 * Completes each subscriber at once through EmptyDisposable.complete, with no items or errors;
 * INSTANCE can be shared because the class holds no state.
 */
package unnamed;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;

import io.reactivex.internal.disposables.EmptyDisposable;

/**
 * Represents a complete Completable instance.
 */
public final class EmptyCompletable extends Completable {

    public static final Completable INSTANCE = new EmptyCompletable();

    @Override
    public void subscribeActual(CompletableObserver observer) {
        EmptyDisposable.complete(observer);
    }
}
