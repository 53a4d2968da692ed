/*
 * Adapts a Callable into a Maybe, and each subscriber triggers one fresh call. A non-null result
 * is emitted through onSuccess, a null result becomes onComplete, and a thrown exception becomes
 * onError. The disposable handed to the observer is checked before the call and again before each
 * signal, so a subscriber that disposes receives nothing. Errors that arrive after disposal go to
 * RxErrorLogger instead.
 */
package unnamed;

import io.reactivex.disposables.Disposables;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.Callable;

/**
 * Calls a Callable and emits its resulting single value or signals its exception.
 */
public final class CallableMaybe<T> extends Maybe<T> implements Callable<T> {
    public final Callable<? extends T> callable;

    public CallableMaybe(Callable<? extends T> callable) {
        this.callable = callable;
    }

    @Override
    public void subscribeActual(MaybeObserver<? super T> observer) {
        Disposable d = Disposables.empty();
        observer.onSubscribe(d);
        if (d.isDisposed()) {
            return;
        }

        T result;

        try {
            result = callable.call();
        } catch (Throwable ex) {
            // Fatal throwables are rethrown here instead of being delivered to the observer.
            Exceptions2.throwIfFatal(ex);
            if (!d.isDisposed()) {
                observer.onError(ex);
            } else {
                RxErrorLogger.onError(ex);
            }
            return;
        }

        if (!d.isDisposed()) {
            if (result == null) {
                observer.onComplete();
            } else {
                observer.onSuccess(result);
            }
        }
    }

    @Override
    public T call() throws Exception {
        return callable.call();
    }
}
