/*
 * Maybe that runs a ThrowingRunnable once per subscription and signals only completion or error,
 * never a value. The observer receives an empty Disposable first; the action runs only if that
 * Disposable is still undisposed, and signals are dropped when disposal happened while the action
 * ran. As a Callable, call runs the action directly and returns null.
 */
package unnamed;

import io.reactivex.disposables.Disposables;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.Callable;

/**
 * Wraps a ThrowingRunnable and runs it providing the consequent MaybeObserver with completion or error.
 *
 * @param <T> the value type
 */
public final class MaybeFromAction<T> extends Maybe<T> implements Callable<T> {
    public final ThrowingRunnable action;

    public MaybeFromAction(ThrowingRunnable action) {
        this.action = action;
    }

    @Override
    public void subscribeActual(MaybeObserver<? super T> observer) {
        Disposable d = Disposables.empty();
        observer.onSubscribe(d);
        if (!d.isDisposed()) {

            try {
                action.run();
            } catch (Throwable ex) {
                Exceptions2.throwIfFatal(ex);
                if (!d.isDisposed()) {
                    observer.onError(ex);
                } else {
                    // After disposal no observer may be signalled, so the error goes to the global
                    // error logger.
                    RxErrorLogger.onError(ex);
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
        action.run();
        return null;
    }
}
