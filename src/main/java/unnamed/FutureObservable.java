/*
 * Turns a Future into a one-item Flowable. On subscribe it blocks the subscribing thread on
 * Future.get, using the timeout when a unit is given and no limit when the unit is null. It then
 * emits the value once requested and completes.
 */
package unnamed;

import io.reactivex.Flowable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.subscriptions.DeferredScalarSubscription;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscriber;

public final class FutureObservable<T> extends Flowable<T> {

    public final Future<? extends T> future;
    public final long timeout;
    public final TimeUnit unit;

    public FutureObservable(Future<? extends T> future, long timeout, TimeUnit unit) {
        this.future = future;
        this.timeout = timeout;
        this.unit = unit;
    }

    @Override
    public void subscribeActual(Subscriber<? super T> observer) {
        DeferredScalarSubscription<T> deferred = new DeferredScalarSubscription<T>(observer);
        observer.onSubscribe(deferred);
        T v;
        try {
            if (unit != null) {
                v = future.get(timeout, unit);
            } else {
                v = future.get();
            }
        } catch (Throwable t) {
            Exceptions.throwIfFatal(t);

            // Errors, a timeout included, are dropped if the subscriber has already cancelled.
            if (!deferred.isCancelled()) {
                observer.onError(t);
            }
            return;
        }

        // A null result is turned into an error, since Reactive Streams forbids null items.
        if (v == null) {
            observer.onError(new NullPointerException("The future returned null"));
        } else {
            deferred.complete(v);
        }
    }
}
