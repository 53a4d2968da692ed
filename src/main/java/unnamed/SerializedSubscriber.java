/*
 * Wraps a downstream subscriber so that onNext, onError and onComplete arriving from different
 * threads reach it one at a time. The first caller sets emitting and delivers directly. Callers
 * that arrive meanwhile store their signal as a NotificationLite value in the queue, and the
 * emitting thread replays it in drainLoop before clearing the flag. request and cancel pass
 * straight through to the upstream subscription.
 */
package unnamed;


import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.NotificationLite;

public final class SerializedSubscriber<T> implements FlowableSubscriber<T>, DemandSubscription {

    /**
     * Initial capacity of each queue created while a signal is in flight.
     */
    public static final int BUFFER_SIZE = 4;

    public final Observer3<? super T> downstream;
    public final boolean delayError;

    public DemandSubscription upstream;

    /**
     * emitting and queue are read and written only while holding the lock on this.
     */
    public boolean emitting;
    public AppendOnlyQueue<Object> queue;

    /**
     * Volatile so the checks made before taking the lock can drop signals after termination.
     */
    public volatile boolean done;

    public SerializedSubscriber(Observer3<? super T> downstream) {
        this(downstream, false);
    }

    public SerializedSubscriber(Observer3<? super T> downstream, boolean delayError) {
        this.downstream = downstream;
        this.delayError = delayError;
    }

    @Override
    public void onSubscribe(DemandSubscription s) {
        // validate rejects a second subscription, so downstream.onSubscribe runs at most once.
        if (SubscriptionHelper.validate(this.upstream, s)) {
            this.upstream = s;
            downstream.onSubscribe(this);
        }
    }

    @Override
    public void onNext(T t) {
        if (done) {
            return;
        }
        // A null item cancels the upstream and is turned into a NullPointerException error.
        if (t == null) {
            upstream.cancel();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                AppendOnlyQueue<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyQueue<Object>(BUFFER_SIZE);
                    queue = q;
                }
                q.add(NotificationLite.next(t));
                return;
            }

            emitting = true;
        }

        // Delivered outside the lock, so downstream code never runs while the lock is held.
        downstream.onNext(t);

        drainLoop();
    }

    @Override
    public void onError(Throwable t) {
        if (this.done) {
            RxErrorLogger.onError(t);
            return;
        }
        boolean reportError;
        synchronized (this) {
            if (done) {
                reportError = true;
            } else
            if (emitting) {
                // Another thread is emitting, so done is set now to drop later signals, and the
                // error is queued for the draining thread.
                this.done = true;

                AppendOnlyQueue<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyQueue<Object>(BUFFER_SIZE);
                    queue = q;
                }

                Object err = NotificationLite.error(t);
                // With delayError the error waits behind already queued items; otherwise it goes
                // to setFirst rather than being appended.
                if (delayError) {
                    q.add(err);
                } else {
                    q.setFirst(err);
                }
                return;
            } else {
                this.done = true;
                emitting = true;
                reportError = false;
            }
        }

        if (reportError) {
            RxErrorLogger.onError(t);
            return;
        }

        downstream.onError(t);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            // While another call is emitting, completion is only queued, and done is not set here.
            if (emitting) {
                AppendOnlyQueue<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyQueue<Object>(BUFFER_SIZE);
                    queue = q;
                }
                q.add(NotificationLite.complete());
                return;
            }

            done = true;
            emitting = true;
        }

        downstream.onComplete();
    }

    @Override
    public void request(long n) {
        upstream.request(n);
    }

    @Override
    public void cancel() {
        upstream.cancel();
    }

    /**
     * Repeatedly takes the whole queue under the lock and replays it outside the lock. emitting is
     * cleared only when the queue is found empty, so signals queued during a replay are picked up
     * in the next pass.
     */
    public void drainLoop() {
        for (;;) {
            AppendOnlyQueue<Object> q;
            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }

            // A true result from replayTo ends the loop with emitting still set.
            if (q.replayTo(downstream)) {
                return;
            }
        }
    }
}
