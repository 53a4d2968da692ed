/*
 * Static helpers that move queued items to an observer while handling cancellation, termination
 * and outstanding demand. drainLoop and drainLoopFused poll a queue repeatedly and ask a
 * checkTerminated variant whether to stop. They use the drain object's leave count so that only
 * one pass runs, and signals that arrive meanwhile are folded into it. drain,
 * postCompleteRequested and drainRequested share an AtomicLong whose sign bit marks completion and
 * whose low 63 bits hold outstanding requests. drain sets that bit after a first pass, and
 * postCompleteRequested resumes emission when requests arrive afterward.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;
import io.reactivex.internal.util.BackpressureHelper;

import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.internal.fuseable.SimplePlainQueue;
import io.reactivex.internal.fuseable.SimpleQueue;
import io.reactivex.internal.queue.SpscArrayQueue;
import io.reactivex.internal.queue.SpscLinkedArrayQueue;
import io.reactivex.internal.util.ObservableQueueDrain;

import java.util.Queue;
import java.util.concurrent.atomic.AtomicLong;

public final class QueueDrainHelper {
    /** Utility class. */
    public QueueDrainHelper() {
        throw new IllegalStateException("No instances!");
    }

    /**
     * Low 63 bits of the shared state: the outstanding request count.
     */
    public static final long REQUEST_MASK = Long.MAX_VALUE;
    /**
     * Sign bit of the shared state: set once the source has completed and only queued items
     * remain.
     */
    public static final long COMPLETED_MASK = Long.MIN_VALUE;

    /**
     * Emits one item per outstanding request. If an item is available while requested() is zero,
     * the queue is cleared, the resource is disposed and the observer gets
     * MissingBackpressureException, so the item is never held back.
     */
    public static <T, U> void drainLoop(SimplePlainQueue<T> q, Observer3<? super U> actual, boolean delayError, Disposable dispose,
                                 DrainSubscriber<T, U> qd) {
        // Counts the work already covered by this pass. leave(-missed) hands that back, and its
        // result is treated as the count still pending; a non-zero result makes the loop run
        // again.
        int missed = 1;

        for (;;) {

            // done is read before polling, so a done flag paired with an empty poll means nothing
            // more can arrive.
            boolean d = qd.done();

            T v = q.poll();

            boolean empty = v == null;

            if (checkTerminated(d, empty, actual, delayError, q, qd)) {
                if (dispose != null) {
                    dispose.dispose();
                }
                return;
            }

            if (empty) {
                missed = qd.leave(-missed);
                if (missed == 0) {
                    break;
                }
            } else {

                long r = qd.requested();

                if (r != 0L) {
                    if (qd.accept(actual, v)) {
                        // An unbounded request (Long.MAX_VALUE) is never decremented, and produced
                        // is called only when accept returns true.
                        if (r != Long.MAX_VALUE) {
                            qd.produced(1L);
                        }
                    }
                } else {
                    q.clear();
                    if (dispose != null) {
                        dispose.dispose();
                    }
                    actual.onError(new MissingBackpressureException("Could not emit value due to lack of requests."));
                    return;
                }
            }
        }
    }

    /**
     * Adds n to the request part with saturating addition and keeps the completed bit. It drains
     * only when the previous state was exactly COMPLETED_MASK, meaning completed with no
     * outstanding demand, and returns true only then. For example, state MIN_VALUE and n 5 start a
     * drain with requested MIN_VALUE|5.
     */
    public static <T> boolean postCompleteRequested(long n, Observer3<? super T> actual, Queue<T> queue, AtomicLong state, ThrowingBooleanSupplier isCancelled) {
        for (;;) {
            long r = state.get();
            long u = (r & COMPLETED_MASK) | BackpressureHelper.addCap(r & REQUEST_MASK, n);

            if (state.compareAndSet(r, u)) {
                if (r == COMPLETED_MASK) {
                    drainRequested(n | COMPLETED_MASK, actual, queue, state, isCancelled);
                    return true;
                }
                return false;
            }
        }
    }

    /**
     * Returns true when the loop must stop, and cancellation wins by discarding queued items. With
     * delayError, an error or completion is signaled only after the queue is empty. Without it, an
     * error is signaled at once and queued items are dropped, while completion still waits for an
     * empty queue.
     */
    public static <T, U> boolean checkTerminated(boolean isDone, boolean isEmpty, Observer3<?> actual, boolean delayError, SimpleQueue<?> q, DrainSubscriber<T, U> qd) {
        if (qd.cancelled()) {
            q.clear();
            return true;
        }

        if (isDone) {
            if (delayError) {
                if (isEmpty) {
                    Throwable err = qd.error();
                    if (err != null) {
                        actual.onError(err);
                    } else {
                        actual.onComplete();
                    }
                    return true;
                }
            } else {
                Throwable err = qd.error();
                if (err != null) {
                    q.clear();
                    actual.onError(err);
                    return true;
                } else
                if (isEmpty) {
                    actual.onComplete();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Works like drainLoop but keeps no request accounting: every polled item goes to accept,
     * whose result is ignored. Termination is also checked before each inner pass, using isEmpty.
     */
    public static <T, U> void drainLoopFused(SimplePlainQueue<T> q, Observer<? super U> actual, boolean delayError, Disposable dispose,
                                      ObservableQueueDrain<T, U> qd) {
        int missed = 1;

        for (;;) {
            if (checkTerminatedFused(qd.done(), q.isEmpty(), actual, delayError, q, dispose, qd)) {
                return;
            }

            for (;;) {
                boolean d = qd.done();
                T v = q.poll();

                boolean empty = v == null;

                if (checkTerminatedFused(d, empty, actual, delayError, q, dispose, qd)) {
                    return;
                }

                if (empty) {
                    missed = qd.leave(-missed);
                    if (missed == 0) {
                        return;
                    }
                    break;
                }
                qd.accept(actual, v);
            }
        }
    }

    /**
     * Makes the same decisions as checkTerminated, but disposes the given resource on cancellation
     * and before any terminal signal.
     */
    public static <T, U> boolean checkTerminatedFused(boolean isDone, boolean isEmpty, Observer<?> actual, boolean delayError, SimpleQueue<?> q,
                                               Disposable dispose, ObservableQueueDrain<T, U> qd) {
        if (qd.cancelled()) {
            q.clear();
            if (dispose != null) {
                dispose.dispose();
            }
            return true;
        }

        if (isDone) {
            if (delayError) {
                if (isEmpty) {
                    if (dispose != null) {
                        dispose.dispose();
                    }
                    Throwable err = qd.error();
                    if (err != null) {
                        actual.onError(err);
                    } else {
                        actual.onComplete();
                    }
                    return true;
                }
            } else {
                Throwable err = qd.error();
                if (err != null) {
                    q.clear();
                    if (dispose != null) {
                        dispose.dispose();
                    }
                    actual.onError(err);
                    return true;
                } else
                if (isEmpty) {
                    if (dispose != null) {
                        dispose.dispose();
                    }
                    actual.onComplete();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A negative size selects an unbounded linked queue that takes the magnitude as its capacity
     * hint, so -16 gives SpscLinkedArrayQueue(16). Otherwise it returns a fixed-capacity array
     * queue of that size.
     */
    public static <T> SimpleQueue<T> createQueue(int bufferSize) {
        if (bufferSize < 0) {
            return new SpscLinkedArrayQueue<T>(-bufferSize);
        }
        return new SpscArrayQueue<T>(bufferSize);
    }

    public static void requestN(DemandSubscription s, int prefetch) {
        // A negative prefetch means unbounded demand.
        s.request(prefetch < 0 ? Long.MAX_VALUE : prefetch);
    }

    /**
     * Returns true if the supplier returns true or throws an exception.
     * @param cancelled the supplier
     * @return true if the drain loop should quit
     */
    public static boolean getAsBooleanSafe(ThrowingBooleanSupplier cancelled) {
        try {
            return cancelled.getAsBoolean();
        } catch (Throwable ex) {
            // Any failure that throwIfFatal does not rethrow is treated as cancellation, so the
            // caller stops draining.
            Exceptions2.throwIfFatal(ex);
            return true;
        }
    }

    /**
     * Emits queued items up to the demand in requested, which may carry the completed bit. Returns
     * true once it has signaled completion or seen cancellation, and false when demand ran out
     * with items still queued.
     */
    public static <T> boolean drainRequested(
            final long requested,
            final Observer3<? super T> downstream,
            final Queue<T> queue,
            final AtomicLong state,
            final ThrowingBooleanSupplier cancelled) {

        long r = requested;
        // emitted count, carrying the completed flag of the requested value
        long e = requested & COMPLETED_MASK;

        for (;;) {

            // With requested COMPLETED_MASK|3, e starts at COMPLETED_MASK and three onNext calls
            // bring it to COMPLETED_MASK|3, which ends this inner loop.
            while (e != r) {
                if (getAsBooleanSafe(cancelled)) {
                    return true;
                }

                T t = queue.poll();

                // An empty poll while demand remains means everything was delivered, so completion
                // is signaled.
                if (t == null) {
                    downstream.onComplete();
                    return true;
                }

                downstream.onNext(t);
                e++;
            }

            if (getAsBooleanSafe(cancelled)) {
                return true;
            }
            if (queue.isEmpty()) {
                downstream.onComplete();
                return true;
            }
            // If the state changed, more requests arrived, and the outer loop keeps emitting
            // toward the new r without resetting e.
            r = state.get();
            if (r == e) {
                // Subtracts what was emitted. In the example the state drops to COMPLETED_MASK,
                // and zero remaining demand ends the drain, leaving later requests to
                // postCompleteRequested.
                r = state.addAndGet(-(e & REQUEST_MASK));
                if ((r & REQUEST_MASK) == 0L) {
                    return false;
                }

                e = r & COMPLETED_MASK;
            }
        }
    }

    /**
     * Handles completion of the source. An empty queue completes at once; otherwise items are
     * drained against the current demand, and then the completed bit is set by CAS.
     */
    public static <T> void drain(Observer3<? super T> actual,
                          Queue<T> queue, AtomicLong state, ThrowingBooleanSupplier isCancelled) {
        if (queue.isEmpty()) {
            actual.onComplete();
            return;
        }

        long r = state.get();
        if (drainRequested(r, actual, queue, state, isCancelled)) {
            return;
        }

        for (;;) {
            r = state.get();
            if ((r & COMPLETED_MASK) != 0L) {
                break;
            }

            long u = r | COMPLETED_MASK;
            if (state.compareAndSet(r, u)) {
                // A nonzero prior state means requests arrived after the first pass, so this
                // caller drains them. With zero, a later postCompleteRequested sees exactly
                // COMPLETED_MASK and drains instead.
                if (r != 0L) {
                    drainRequested(u, actual, queue, state, isCancelled);
                }
                break;
            }
        }
    }
}
