/*
 * Base subscriber that keeps its Subscription and controls demand. onSubscribe stores the
 * subscription and runs onStart, which by default requests Long.MAX_VALUE, meaning unbounded
 * demand. Subclasses can override onStart to ask for less and later call request(n); request
 * before onSubscribe does nothing. cancel needs a stored subscription: called before onSubscribe
 * it throws NullPointerException.
 */
package unnamed;

import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.EndConsumerHelper;

import org.reactivestreams.Subscription;

public abstract class RequestingSubscriber<T> implements FlowableSubscriber<T> {

    public Subscription subscription;

    public final void request(long n) {
        if (subscription != null) subscription.request(n);
    }

    public void onStart() {
        request(Long.MAX_VALUE);
    }

    @Override
    public final void onSubscribe(Subscription s) {
        // Only when EndConsumerHelper.validate accepts s is it stored and onStart run.
        if (EndConsumerHelper.validate(this.subscription, s, getClass())) {
            this.subscription = s;
            onStart();
        }
    }

    public final void cancel() {
        Subscription subscription = this.subscription;
        // The CANCELLED marker is stored before the old subscription is cancelled, so later
        // request calls go to the marker instead of the cancelled subscription.
        this.subscription = SubscriptionHelper.CANCELLED;
        subscription.cancel();
    }
}
