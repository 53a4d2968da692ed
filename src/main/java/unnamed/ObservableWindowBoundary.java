/*
 * Splits a source into overlapping windows. Each item from the boundary source opens a new window
 * that is emitted downstream. The selector maps that item to a closing source whose first signal
 * completes the window, and every source item goes to all open windows. Source items, window
 * openings and window closings pass through one queue, drained by drainLoop in one thread at a
 * time under the enter/leave work counter. windowCount covers the main source, the boundary source
 * and each live closing source; when it reaches zero the boundary and closing subscriptions are
 * disposed.
 */
package unnamed;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.observers.QueueDrainObserver;
import io.reactivex.internal.queue.MpscLinkedQueue;
import io.reactivex.observers.SerializedObserver;
import io.reactivex.internal.util.NotificationLite;
import io.reactivex.subjects.UnicastSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class ObservableWindowBoundary<T, B, V> extends SingleUpstreamOperator<T, Observable<T>> {
    public final ObservableSource<B> boundary;
    public final Function2<? super B, ? extends ObservableSource<V>> closingSelector;
    public final int windowSize;

    public ObservableWindowBoundary(ObservableSource<T> source, ObservableSource<B> boundary,
                                    Function2<? super B, ? extends ObservableSource<V>> closingSelector, int windowSize) {
        super(source);
        this.boundary = boundary;
        this.closingSelector = closingSelector;
        this.windowSize = windowSize;
    }

    @Override
    public void subscribeActual(Observer<? super Observable<T>> observer) {
        // Downstream is wrapped in a serializer because errors from the boundary and closing
        // sources can reach it from threads other than the main source.
        upstream.subscribe(new WindowBoundaryMainObserver<T, B, V>(new SerializedObserver<Observable<T>>(observer), boundary, closingSelector, windowSize));
    }

    public static final class WindowBoundaryMainObserver<T, B, V>
            extends QueueDrainObserver<T, Object, Observable<T>>
            implements Disposable {

        public final ObservableSource<B> boundary;
        public final Function2<? super B, ? extends ObservableSource<V>> closingSelector;
        public final int windowSize;
        public final CompositeDisposable disposables;

        public Disposable upstream;

        public final AtomicReference<Disposable> boundaryObserverRef = new AtomicReference<Disposable>();

        public final List<UnicastSubject<T>> windows;

        public final AtomicLong windowCount = new AtomicLong();

        public WindowBoundaryMainObserver(Observer<? super Observable<T>> actual, ObservableSource<B> boundary, Function2<? super B, ? extends ObservableSource<V>> closingSelector, int windowSize) {
            super(actual, new MpscLinkedQueue<Object>());
            this.boundary = boundary;
            this.closingSelector = closingSelector;
            this.windowSize = windowSize;
            this.disposables = new CompositeDisposable();
            this.windows = new ArrayList<UnicastSubject<T>>();
            // The initial 1 stands for the main source itself and is dropped by its onComplete or
            // onError.
            windowCount.lazySet(1);
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                // Downstream receives this observer before the boundary is subscribed, so a
                // dispose during that call keeps the boundary from being subscribed at all.
                downstream.onSubscribe(this);

                if (cancelled) {
                    return;
                }

                BoundaryObserver<T, B> bo = new BoundaryObserver<T, B>(this);

                // compareAndSet makes the boundary subscription happen at most once. The count is
                // raised before subscribing, so it already covers the boundary when that source
                // signals synchronously.
                if (boundaryObserverRef.compareAndSet(null, bo)) {
                    windowCount.getAndIncrement();

                    boundary.subscribe(bo);
                }
            }
        }

        @Override
        public void dispose() {
            // Only the flag is raised. drainLoop reads it and stops opening new windows, while
            // open windows keep receiving items.
            cancelled = true;
        }

        @Override
        public boolean isDisposed() {
            return cancelled;
        }

        @Override
        public void accept(Observer<? super Observable<T>> observer, Object value) {
            // not applicable
        }

        @Override
        public void onNext(T t) {
            // When no drain is running, the item goes straight to the windows without queueing. A
            // nonzero result from leave(-1) means events were queued meanwhile, so drainLoop
            // handles them. Otherwise the item is queued and left to whichever thread holds the
            // counter.
            if (fastEnter()) {
                for (UnicastSubject<T> w : windows) {
                    w.onNext(t);
                }
                if (leave(-1) == 0) {
                    return;
                }
            } else {
                queue.offer(NotificationLite.next(t));
                if (!enter()) {
                    return;
                }
            }
            drainLoop();
        }

        @Override
        public void onError(Throwable t) {
            // A second terminal signal goes to the global error handler instead of downstream.
            if (done) {
                RxErrorLogger.onError(t);
                return;
            }
            // error and done are set before draining, so the drain sees the terminal state once
            // the queue is empty and errors every open window.
            error = t;
            done = true;

            if (enter()) {
                drainLoop();
            }

            // Drops the main source's share of windowCount. At zero, the closing subscriptions are
            // disposed too.
            if (windowCount.decrementAndGet() == 0) {
                disposables.dispose();
            }

            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;

            if (enter()) {
                drainLoop();
            }

            if (windowCount.decrementAndGet() == 0) {
                disposables.dispose();
            }

            downstream.onComplete();
        }

        public void boundaryNext(B open) {
            // A null window marks this as an opening request carrying the boundary value.
            WindowEvent<T, B> we = new WindowEvent<T, B>(null, open);
            queue.offer(we);
            if (enter()) {
                drainLoop();
            }
        }

        public void boundaryError(Throwable ex) {
            // A boundary or closing failure disposes the main source and all closing subscriptions
            // before failing downstream through onError.
            upstream.dispose();
            disposables.dispose();
            onError(ex);
        }

        public void disposeBoundary() {
            // disposables holds the closing observers, and boundaryObserverRef holds the boundary
            // observer.
            disposables.dispose();
            DisposableHelper.dispose(boundaryObserverRef);
        }

        public void windowClosed(WindowEndObserver<T, V> endObserver) {
            // The finished closing observer is removed first so the composite does not grow with
            // closed windows. The event carries the window and a null value.
            disposables.delete(endObserver);
            WindowEvent<T, B> we = new WindowEvent<T, B>(endObserver.window, null);
            queue.offer(we);
            if (enter()) {
                drainLoop();
            }
        }

        public void drainLoop() {
            MpscLinkedQueue<Object> q = (MpscLinkedQueue<Object>) queue;
            Observer<? super Observable<T>> a = downstream;
            List<UnicastSubject<T>> ws = windows;

            // missed counts work announced by enter calls while draining. leave(-missed) subtracts
            // what was handled and returns what is left, so the loop exits only when nothing new
            // arrived.
            int missed = 1;
            for (;;) {

                boolean d = done;
                Object o = q.poll();
                boolean empty = o == null;

                // Terminal state is acted on only once the queue is empty, so queued items and
                // window events are delivered before windows are completed or errored.
                if (d && empty) {
                    disposeBoundary();
                    Throwable e = error;
                    if (e != null) {
                        for (UnicastSubject<T> w : ws) {
                            w.onError(e);
                        }
                    } else {
                        for (UnicastSubject<T> w : ws) {
                            w.onComplete();
                        }
                    }
                    ws.clear();
                    return;
                }

                if (empty) {
                    missed = leave(-missed);
                    if (missed == 0) {
                        break;
                    }
                } else {

                    if (o instanceof WindowEvent) {
                        @SuppressWarnings("unchecked")
                        WindowEvent<T, B> we = (WindowEvent<T, B>) o;

                        UnicastSubject<T> w = we.window;
                        if (w != null) {
                            // remove guards against closing a window twice or one already cleared.
                            // Only a real removal lowers windowCount, and at zero the
                            // subscriptions are disposed and draining stops.
                            if (ws.remove(w)) {
                                we.window.onComplete();
                                if (windowCount.decrementAndGet() == 0) {
                                    disposeBoundary();
                                    return;
                                }
                            }
                            continue;
                        }

                        // After dispose no window opens, but the opening event is still consumed.
                        if (cancelled) {
                            continue;
                        }

                        // windowSize is passed as the new window's buffer capacity hint.
                        w = UnicastSubject.create(windowSize);
                        ws.add(w);

                        a.onNext(w);

                        ObservableSource<V> p;

                        try {
                            p = ObjectHelper.requireNonNull(closingSelector.apply(we.value), "The ObservableSource supplied is null");
                        } catch (Throwable ex) {
                            Exceptions2.throwIfFatal(ex);
                            // A selector failure raises cancelled and errors downstream, so later
                            // opening events are skipped while the loop keeps draining.
                            cancelled = true;
                            a.onError(ex);
                            continue;
                        }

                        WindowEndObserver<T, V> endObserver = new WindowEndObserver<T, V>(this, w);
                        // add returns false once the composite is disposed, so no closing source
                        // is subscribed after termination. Otherwise windowCount grows by one for
                        // it.
                        if (disposables.add(endObserver)) {
                            windowCount.getAndIncrement();

                            p.subscribe(endObserver);
                        }
                    } else {
                        // Any entry that is not a WindowEvent is a queued source item, unwrapped
                        // and sent to every open window.
                        for (UnicastSubject<T> w : ws) {
                            w.onNext(NotificationLite.getValue(o));
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwards boundary signals to the parent. Items open windows, an error fails everything, and
     * completion is handled like completion of the main source.
     */
    public static final class BoundaryObserver<T, B> extends AbstractDisposableObserver<B> {

        public final WindowBoundaryMainObserver<T, B, ?> parent;

        public BoundaryObserver(WindowBoundaryMainObserver<T, B, ?> parent) {
            this.parent = parent;
        }

        @Override
        public void onNext(B t) {
            parent.boundaryNext(t);
        }

        @Override
        public void onError(Throwable t) {
            parent.boundaryError(t);
        }

        @Override
        public void onComplete() {
            parent.onComplete();
        }
    }

    /**
     * Watches the closing source of one window. done keeps error and completion from being handled
     * twice.
     */
    public static final class WindowEndObserver<T, V> extends AbstractDisposableObserver<V> {

        public final WindowBoundaryMainObserver<T, ?, V> parent;
        public final UnicastSubject<T> window;

        public boolean done;

        public WindowEndObserver(WindowBoundaryMainObserver<T, ?, V> parent, UnicastSubject<T> window) {
            this.parent = parent;
            this.window = window;
        }

        @Override
        public void onNext(V t) {
            // Disposing first stops further items before the window-closed event is queued.
            dispose();
            onComplete();
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                RxErrorLogger.onError(t);
                return;
            }
            done = true;
            parent.boundaryError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            parent.windowClosed(this);
        }
    }

    /**
     * Queue entry holding either a window to close or a boundary value that opens one; the other
     * field is null.
     */
    public static final class WindowEvent<T, B> {
        public final UnicastSubject<T> window;
        public final B value;

        public WindowEvent(UnicastSubject<T> window, B value) {
            this.window = window;
            this.value = value;
        }
    }
}
