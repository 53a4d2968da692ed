package unnamed;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

public abstract class RequestingSubscriber<T> implements m71<T> {

    public a92 subscription;

    public final void request(long n) {
        if (subscription != null) subscription.request(n);
    }

    /**
     * By default requests Long.MAX_VALUE, which means unbounded demand. Override this to request
     * less.
     */
    public void onStart() {
        request(Long.MAX_VALUE);
    }

    @Override
    public final void onSubscribe(a92 s) {
        // Only when rl1.a accepts s is it stored and onStart run.
        if (rl1.a(this.subscription, s, getClass())) {
            this.subscription = s;
            onStart();
        }
    }

    /**
     * Marks the subscriber CANCELLED before cancelling the old subscription, so later request
     * calls go to CANCELLED.
     */
    public final void cancel() {
        a92 subscription = this.subscription;
        this.subscription = SubscriptionHelper.CANCELLED;
        subscription.cancel();
    }
}
