/*
 * A Maybe that runs the runnable on each subscription and then completes empty, or signals the
 * error the runnable throws. Disposal is checked before the run, after a failure and before
 * completion. call() runs the runnable directly and returns null.
 */
package unnamed;

import io.reactivex.disposables.Disposables;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.Callable;

public final class RunnableSingle<T> extends Maybe<T> implements Callable<T> {
    public final Runnable runnable;

    public RunnableSingle(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void subscribeActual(MaybeObserver<? super T> observer) {
        Disposable d = Disposables.empty();
        observer.onSubscribe(d);
        if (!d.isDisposed()) {
            try {
                runnable.run();
            } catch (Throwable e) {
                Exceptions2.throwIfFatal(e);
                // If disposal happened during the run, the error goes to the global handler
                // instead of the observer.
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

    @Override
    public T call() throws Exception {
        // Exceptions from the runnable propagate to the caller unchanged.
        runnable.run();
        return null;
    }
}
