/*
 * Flowable that runs its Callable once per subscriber and emits the non-null result as one item,
 * or the failure as an error; call() returns the same value synchronously.
 */
package unnamed;

import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.internal.subscriptions.DeferredScalarSubscription;

import java.util.concurrent.Callable;

public final class CallableSource<T> extends Flowable<T> implements Callable<T> {

    public final Callable<? extends T> callable;

    public CallableSource(Callable<? extends T> callable) {
        this.callable = callable;
    }

    @Override
    public T call() throws Exception {
        return ObjectHelper.requireNonNull(callable.call(), "The callable returned a null value");
    }

    @Override
    public void subscribeActual(Observer3<? super T> subscriber) {
        DeferredScalarSubscription<T> deferred = new DeferredScalarSubscription<>(subscriber);
        // The subscription is handed over before the callable runs, so a subscriber can cancel
        // early; a failure after cancellation goes to RxErrorLogger instead.
        subscriber.onSubscribe(deferred);

        T value;

        try {
            // A null result becomes a NullPointerException and takes the error path.
            value = ObjectHelper.requireNonNull(callable.call(), "The callable returned a null value");
        } catch (Throwable t) {
            Exceptions2.throwIfFatal(t);
            if (deferred.isCancelled()) {
                RxErrorLogger.onError(t);
            } else {
                subscriber.onError(t);
            }
            return;
        }

        deferred.complete(value);
    }
}
