/*
 * Runs the wrapped Callable once per subscription and ignores its return value. It then completes
 * the observer, or signals the thrown error, unless the observer has already disposed.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;

import java.util.concurrent.Callable;

public final class CallableCompletable extends Completable {

    public final Callable<?> callable;

    public CallableCompletable(Callable<?> callable) {
        this.callable = callable;
    }

    @Override
    public void subscribeActual(final CompletableObserver observer) {
        final Disposable d = Disposables.empty();
        observer.onSubscribe(d);
        try {
            callable.call();
        } catch (Throwable e) {
            Exceptions2.throwIfFatal(e);
            // An error that arrives after disposal goes to RxErrorLogger rather than being
            // dropped.
            if (!d.isDisposed()) {
                observer.onError(e);
            } else {
                RxErrorLogger.onError(e);
            }
            return;
        }

        if (!d.isDisposed()) {
            observer.onComplete();
        }
    }

}
