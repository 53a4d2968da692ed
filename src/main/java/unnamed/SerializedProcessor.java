/*
 * Wraps a ReactiveResult so that onSubscribe, onNext, onError and onComplete reach it one at a
 * time even when called from several threads. A caller that finds emitting false claims it under
 * the lock and calls upstream directly; callers arriving meanwhile add a notification to a lazily
 * created queue that the emitter drains afterwards. The done flag stops intake after the first
 * terminal signal, while state queries and subscriptions go straight to upstream.
 */
package unnamed;

import io.reactivex.internal.util.NotificationLite;

public final class SerializedProcessor<T> extends ReactiveResult<T> {

    public final ReactiveResult<T> upstream;

    /**
     * emitting and queue change only inside synchronized(this); done is volatile so the unlocked
     * fast-path checks see it.
     */
    public boolean emitting;
    public AppendOnlyQueue<Object> queue;
    public volatile boolean done;

    public SerializedProcessor(ReactiveResult<T> upstream) {
        this.upstream = upstream;
    }

    @Override
    @Nullable3
    public Throwable getError() {
        return upstream.getError();
    }

    @Override
    public boolean isOnNext() {
        return upstream.isOnNext();
    }

    @Override
    public boolean isOnComplete() {
        return upstream.isOnComplete();
    }

    @Override
    public boolean isOnError() {
        return upstream.isOnError();
    }

    /**
     * Takes whole batches until none is left, clearing emitting in the same locked step, so a
     * concurrent caller either adds to a queue this loop will see or becomes the next emitter.
     */
    public void drainQueue() {
        for (; ; ) {
            AppendOnlyQueue<Object> q;
            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }

            // Replayed outside the lock so upstream callbacks never run while holding it; signals
            // queued during the replay form the next batch.
            q.replayTo(upstream);
        }
    }

    @Override
    public void subscribeActual(Observer3<? super T> s) {
        upstream.subscribe(s);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            // Checked again under the lock because another thread may set done between the two
            // checks.
            if (done) {
                return;
            }
            done = true;

            // While another thread is emitting, the completion is queued for that thread's drain
            // instead of being delivered here.
            if (emitting) {
                AppendOnlyQueue<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyQueue<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.complete());
                return;
            }
            emitting = true;
        }

        upstream.onComplete();
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            RxErrorLogger.log(t);
            return;
        }

        boolean emit;
        synchronized (this) {
            // done here means another thread terminated between the unlocked check and the lock,
            // so the error is only logged.
            if (done) {
                emit = true;
            } else {
                done = true;

                if (emitting) {
                    AppendOnlyQueue<Object> q = queue;
                    if (q == null) {
                        q = new AppendOnlyQueue<Object>(4);
                        queue = q;
                    }
                    q.setFirst(NotificationLite.error(t));
                    return;
                }
                emit = false;
                emitting = true;
            }
        }

        if (emit) {
            RxErrorLogger.log(t);
            return;
        }

        upstream.onError(t);
    }

    @Override
    public void onNext(T t) {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                AppendOnlyQueue<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyQueue<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.next(t));
                return;
            }
            emitting = true;
        }

        upstream.onNext(t);
        // Delivers whatever other threads queued while this call held emitting.
        drainQueue();
    }

    @Override
    public void onSubscribe(DemandSubscription s) {
        boolean cancel;
        // A subscription arriving after termination is cancelled instead of forwarded.
        if (!done) {
            synchronized (this) {
                if (!done) {
                    if (emitting) {
                        AppendOnlyQueue<Object> q = queue;
                        if (q == null) {
                            q = new AppendOnlyQueue<Object>(4);
                            queue = q;
                        }
                        q.add(NotificationLite.subscription(s));
                        return;
                    }
                    emitting = true;
                    cancel = false;
                } else {
                    cancel = true;
                }
            }
        } else {
            cancel = true;
        }
        if (cancel) {
            s.cancel();
        } else {
            upstream.onSubscribe(s);
            drainQueue();
        }
    }
}
