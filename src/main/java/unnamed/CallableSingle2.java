/*
 * Observable that calls the wrapped Callable once per subscription and emits its single non-null
 * result, or its error, to the observer. It also implements Callable, so the same value can be
 * pulled directly without subscribing.
 */
package unnamed;


import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.ExceptionHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.internal.observers.DeferredScalarDisposable;

import java.util.concurrent.Callable;

public final class CallableSingle2<T> extends Observable<T> implements Callable<T> {

    public final Callable<? extends T> callable;

    public CallableSingle2(Callable<? extends T> callable) {
        this.callable = callable;
    }

    @Override
    public T call() throws Exception {
        return ObjectHelper.requireNonNull(callable.call(), "The callable returned a null value");
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        DeferredScalarDisposable<T> d = new DeferredScalarDisposable<T>(observer);
        observer.onSubscribe(d);
        // The observer may dispose inside onSubscribe; the callable is then never invoked.
        if (d.isDisposed()) {
            return;
        }

        T value;

        try {
            value = ObjectHelper.requireNonNull(callable.call(), "Callable returned null");
        } catch (Throwable e) {
            // Fatal errors are rethrown here instead of being delivered as onError.
            Exceptions2.throwIfFatal(e);
            if (!d.isDisposed()) {
                observer.onError(e);
            } else {
                // A disposed observer can no longer receive the error, so it goes to the global
                // error handler instead of being dropped.
                RxErrorLogger.onError(e);
            }
            return;
        }

        // Emits the value and then completion through the deferred-scalar disposable.
        d.complete(value);
    }
}
