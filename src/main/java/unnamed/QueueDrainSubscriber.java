/*
 * Base for RxJava-style subscribers that hand values to a downstream observer, either directly or
 * through a queue. It uses a work-in-progress counter, wip, and a demand counter, requested,
 * inherited from VolatileValues. A caller that moves wip up from 0 owns the emission path; other
 * callers only enqueue and bump wip. The owner then calls QueueDrainHelper.drainLoop with this
 * subscriber. Subclasses supply accept, which delivers one value and reports whether it counts
 * against demand, and the query methods expose cancellation, completion, error and demand through
 * the DrainSubscriber interface.
 */
package unnamed;

import io.reactivex.internal.fuseable.SimplePlainQueue;
import io.reactivex.internal.util.BackpressureHelper;

import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

public abstract class QueueDrainSubscriber<T, U, V> extends VolatileValues implements FlowableSubscriber<T>, DrainSubscriber<U, V> {

    /**
     * Downstream observer that receives accepted values and backpressure errors.
     */
    public final Observer3<? super V> actual;
    /**
     * Holds values that arrived while another call owned the emission path.
     */
    public final SimplePlainQueue<U> queue;

    /**
     * Set in this class only by fastPathEmitOrOffer, and read back through cancelled().
     */
    public volatile boolean cancelledFlag;

    public volatile boolean done;
    /**
     * Not assigned in this class; error() exposes whatever a subclass stores here.
     */
    public Throwable errorValue;

    public QueueDrainSubscriber(Observer3<? super V> actual, SimplePlainQueue<U> queue) {
        this.actual = actual;
        this.queue = queue;
    }

    @Override
    public final boolean enter() {
        // True only for the caller that raised wip from 0, which then owns draining; other callers
        // just add to the count, so the owner sees there is more work.
        return wip.getAndIncrement() == 0;
    }

    @Override
    public final boolean done() {
        return done;
    }

    /**
     * Claims the drain loop only if no other work is in progress.
     */
    public final boolean tryEnter() {
        // Reading first skips the compareAndSet when work is clearly in progress. Unlike enter, a
        // failed attempt leaves wip unchanged, so the caller still has to call enter after
        // queuing.
        return wip.get() == 0 && wip.compareAndSet(0, 1);
    }

    @Override
    public final boolean cancelled() {
        return cancelledFlag;
    }

    @Override
    public final Throwable error() {
        return errorValue;
    }

    @Override
    public final long requested() {
        return requested.get();
    }

    public final void fastPathEmit(U value, boolean delayError, CancelHandle dispose) {
        final Observer3<? super V> at = actual;

        final SimplePlainQueue<U> q = queue;

        if (tryEnter()) {

            long r = requested.get();
            // With no outstanding demand the value is not delivered: the resource is disposed and
            // the observer gets a MissingBackpressureException instead.
            if (r == 0L) {
                dispose.dispose();

                at.onError(new MissingBackpressureException("Could not emit buffer due to lack of requests"));
                return;
            }

            // Demand is decremented only when accept reports a delivery and demand is not
            // Long.MAX_VALUE, the value RxJava uses for unbounded.
            if (accept(at, value) && r != Long.MAX_VALUE) {
                produced(1L);
            }
            // Releases the claim. A non-zero result means other callers queued values in the
            // meantime, so this caller falls through and drains them.
            if (leave(-1) == 0) {
                return;
            }

        } else {
            // Queue first, then enter: if the owner leaves between these two steps, this caller
            // becomes the owner and drains its own value.
            q.offer(value);
            if (!enter()) {
                return;
            }
        }

        QueueDrainHelper.drainLoop(q, at, delayError, dispose, this);
    }

    /**
     * Emits the value directly only while the queue is empty, otherwise queues it behind the pending values.
     */
    public final void fastPathEmitOrOffer(U value, boolean delayError, CancelHandle dispose) {
        final Observer3<? super V> at = actual;
        final SimplePlainQueue<U> q = queue;

        if (tryEnter()) {
            long r = requested.get();
            if (r == 0L) {
                Exception exception = new MissingBackpressureException("Could not emit buffer due to lack of requests");
                cancelledFlag = true;
                dispose.dispose();
                at.onError(exception);
                return;
            }

            // Emitting directly only when the queue is empty keeps order, because pending values
            // must leave first. Otherwise the value goes to the back, and the claim still held
            // leads into drainLoop.
            if (q.isEmpty()) {
                if (accept(at, value) && r != Long.MAX_VALUE) {
                    produced(1L);
                }
                if (leave(-1) == 0) {
                    return;
                }
            } else {
                q.offer(value);
            }
        } else {
            q.offer(value);
            if (!enter()) {
                return;
            }
        }

        QueueDrainHelper.drainLoop(q, at, delayError, dispose, this);
    }

    /**
     * Adds the given amount to the work-in-progress counter.
     *
     * @param mode the amount to add
     * @return the new counter value
     */
    @Override
    public final int leave(int mode) {
        return wip.addAndGet(mode);
    }

    /**
     * Deducts the produced amount from the requested count.
     *
     * @param toConsume the number of produced elements to deduct
     * @return the remaining requested amount
     */
    @Override
    public final long produced(long toConsume) {
        return requested.addAndGet(-toConsume);
    }

    /**
     * The default delivers nothing and returns false, so produced is never called from the fast
     * paths unless a subclass overrides accept.
     */
    @Override
    public boolean accept(Observer3<? super V> s, U v) {
        return false;
    }

    /**
     * Non-positive n is rejected by SubscriptionHelper.validate; BackpressureHelper.add caps the
     * total at Long.MAX_VALUE instead of overflowing.
     */
    public final void addRequest(long n) {
        if (SubscriptionHelper.validate(n)) {
            BackpressureHelper.add(requested, n);
        }
    }

}
