/*
 * Turns an asynchronous source into a blocking result: onSubscribe requests unbounded demand,
 * onComplete releases a latch of count one, and blockingGet waits on that latch, then rethrows
 * error if set or returns value, so both must be written before onComplete runs.
 */
package unnamed;

import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BlockingHelper;
import io.reactivex.internal.util.ExceptionHelper;

import org.reactivestreams.Subscription;

import java.util.concurrent.CountDownLatch;

public abstract class BlockingSubscriber<T> extends CountDownLatch implements FlowableSubscriber<T> {


    public T value;

    public Throwable error;

    public Subscription upstream;

    public volatile boolean done;

    public BlockingSubscriber() {
        super(1);
    }

    @Override
    public final void onSubscribe(DemandSubscription s) {
        // RxJava's validate accepts s only while no upstream is set, so a second subscription is
        // rejected.
        if (SubscriptionHelper.validate(this.upstream, s)) {
            this.upstream = s;
            if (!done) {
                s.request(Long.MAX_VALUE);
                // done is volatile and checked again because it can change during request; the
                // upstream is then dropped and cancelled.
                if (done) {
                    this.upstream = SubscriptionHelper.CANCELLED;
                    s.cancel();
                }
            }
        }
    }

    @Override
    public final void onComplete() {
        countDown();
    }

    /**
     * Blocks until completion and returns the received value, or rethrows
     * the error if it completed with one.
     * @return the received value
     */
    public final T blockingGet() {
        if (getCount() != 0) {
            try {
                BlockingHelper.verifyNonBlocking();
                await();
            } catch (InterruptedException e) {
                Subscription d = upstream;
                upstream = SubscriptionHelper.CANCELLED;
                if (d != null) {
                    d.cancel();
                }
                throw ExceptionHelper.wrapOrThrow(e);
            }
        }

        Throwable e = error;
        if (e != null) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
        // May be null if completion arrived without a value being stored.
        return value;
    }
}
