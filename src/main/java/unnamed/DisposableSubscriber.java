/*
 * Subscriber base that owns its upstream Subscription, a CompositeDisposable of extra resources,
 * and any demand requested before a subscription arrives. While upstream is still empty, request
 * adds to the requested counter through SubscriptionHelper.deferredRequest. onSubscribe then moves
 * that count to the new subscription before calling onStart, which by default asks for
 * Long.MAX_VALUE.
 */
package unnamed;

import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.EndConsumerHelper;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public abstract class DisposableSubscriber<T> implements FlowableSubscriber<T>, Disposable {
    public final AtomicReference<org.reactivestreams.Subscription> upstream = new AtomicReference<org.reactivestreams.Subscription>();

    public final CompositeDisposable disposables = new CompositeDisposable();

    public final AtomicLong requested = new AtomicLong();

    public final void add(Disposable resource) {
        ObjectHelper.requireNonNull(resource, "resource is null");
        disposables.add(resource);
    }

    @Override
    public final void dispose() {
        // The added resources are disposed only when this call did the cancelling, so repeated
        // dispose calls dispose them once.
        if (SubscriptionHelper.cancel(upstream)) {
            disposables.dispose();
        }
    }

    @Override
    public final boolean isDisposed() {
        return upstream.get() == SubscriptionHelper.CANCELLED;
    }

    @Override
    public final void onSubscribe(DemandSubscription s) {
        if (EndConsumerHelper.setOnce(upstream, s, DisposableSubscriber.class)) {
            // getAndSet(0) hands over the pending demand exactly once; for example, request(5) and
            // request(3) before subscription forward 8 here.
            long r = requested.getAndSet(0L);
            if (r != 0L) {
                s.request(r);
            }
            onStart();
        }
    }

    public void onStart() {
        request(Long.MAX_VALUE);
    }

    public final void request(long n) {
        SubscriptionHelper.deferredRequest(upstream, requested, n);
    }
}
