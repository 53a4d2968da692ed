package unnamed;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.util.NotificationLite;

/**
 * Wraps a Subject so that its onSubscribe, onNext, onError and onComplete may be called from
 * several threads: a caller that finds another one emitting queues its signal, and the emitting
 * one replays the queue before it leaves.
 */
public final class SerializedSubject<T> extends Subject<T> {

    public static final int BUFFER_SIZE = 4;

    public final Subject<T> actual;

    public boolean emitting;
    public AppendOnlyQueue<Object> queue;

    public volatile boolean done;

    public SerializedSubject(Subject<T> actual) {
        this.actual = actual;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        actual.subscribe(observer);
    }

    @Override
    public void onSubscribe(Disposable d) {
        boolean cancel;
        if (!done) {
            synchronized (this) {
                if (done) {
                    cancel = true;
                } else {
                    if (emitting) {
                        queue().add(NotificationLite.disposable(d));
                        return;
                    }
                    emitting = true;
                    cancel = false;
                }
            }
        } else {
            cancel = true;
        }
        // A subject that has terminated takes no more upstreams.
        if (cancel) {
            d.dispose();
        } else {
            actual.onSubscribe(d);
            emitLoop();
        }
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
                queue().add(NotificationLite.next(t));
                return;
            }
            emitting = true;
        }
        actual.onNext(t);
        emitLoop();
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            RxErrorLogger.onError(t);
            return;
        }
        boolean reportError;
        synchronized (this) {
            if (done) {
                reportError = true;
            } else {
                done = true;
                if (emitting) {
                    // The error goes ahead of the queued items.
                    queue().setFirst(NotificationLite.error(t));
                    return;
                }
                reportError = false;
                emitting = true;
            }
        }
        if (reportError) {
            RxErrorLogger.onError(t);
            return;
        }
        actual.onError(t);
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
            done = true;
            if (emitting) {
                queue().add(NotificationLite.complete());
                return;
            }
            emitting = true;
        }
        actual.onComplete();
    }

    /** Called under the lock: the queue, made on first use. */
    public AppendOnlyQueue<Object> queue() {
        AppendOnlyQueue<Object> q = queue;
        if (q == null) {
            q = new AppendOnlyQueue<Object>(BUFFER_SIZE);
            queue = q;
        }
        return q;
    }

    /** Replays what other callers queued meanwhile, until the queue stays empty or a terminal signal passes. */
    public void emitLoop() {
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
            if (q.replayTo(actual)) {
                return;
            }
        }
    }

    @Override
    public Throwable getThrowable() {
        return actual.getThrowable();
    }

    @Override
    public boolean hasComplete() {
        return actual.hasComplete();
    }

    @Override
    public boolean hasThrowable() {
        return actual.hasThrowable();
    }

    @Override
    public boolean hasObservers() {
        return actual.hasObservers();
    }
}
