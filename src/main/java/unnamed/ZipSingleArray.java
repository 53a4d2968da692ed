/*
 * Single that subscribes to every source taken from an Iterable and, once all of them succeed,
 * emits the zipper's result over their values in iteration order. The sources are first copied
 * into a growing array; an empty list, a null source or a failure while iterating is reported to
 * the observer as an error. A single source is mapped straight through the zipper, while two or
 * more go through a ZipCoordinator that gives each source its own ZipObserver and shares a
 * countdown and a value array among them.
 */
package unnamed;

import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class ZipSingleArray<T, R> extends Single<R> {
    public final Iterable<? extends Source<? extends T>> sources;
    public final Function2<? super Object[], ? extends R> zipper;

    public ZipSingleArray(Iterable<? extends Source<? extends T>> sources, Function2<? super Object[], ? extends R> zipper) {
        this.sources = sources;
        this.zipper = zipper;
    }

    @Override
    public void subscribeActual(SingleObserver<? super R> observer) {
        // Starts with room for 8 sources and grows by a quarter when full, e.g. the ninth source
        // grows the array from 8 to 10.
        Source[] sources = new Source[8];
        int count = 0;
        try {
            Iterator it = this.sources.iterator();
            while(it.hasNext()) {
                Source si = (Source)it.next();
                // A null source fails the whole zip before any source is subscribed.
                if (si == null) {
                    DisposableFactory.error(new NullPointerException("One of the sources is null"), observer);
                    return;
                }

                if (count == sources.length) {
                    sources = Arrays.copyOf(sources, count + (count >> 2));
                }

                sources[count++] = si;
            }
        } catch (Throwable ex) {
            Exceptions2.throwIfFatal(ex);
            DisposableFactory.error(ex, observer);
            return;
        }

        // An empty source list signals NoSuchElementException because there is nothing to zip.
        if (count == 0) {
            DisposableFactory.error(new NoSuchElementException(), observer);
            return;
        }
        // a single source is mapped directly, without a coordinator
        if (count == 1) {
            // SingleZipMapper wraps the lone value in a one-element array, so the zipper sees the
            // same Object[] shape as it does with many sources.
            sources[0].subscribe(new SingleMap.SingleMapObserver(observer, new SingleZipMapper()));
            return;
        }

        ZipCoordinator<T, R> parent = new ZipCoordinator(observer, count, zipper);
        // The observer receives the coordinator before any source is subscribed, so it already
        // holds the Disposable if a source signals synchronously.
        observer.onSubscribe(parent);

        for (int i = 0; i < count; ++i) {
            // Stops subscribing once an earlier source has failed or downstream has disposed, e.g.
            // if source 0 errors synchronously, the later sources are never subscribed.
            if (parent.isDisposed()) {
                return;
            }
            sources[i].subscribe(parent.observers[i]);
        }

    }

    public final class SingleZipMapper implements Function2<T, R> {
        @Override
        public R apply(T t) throws Exception {
            // A null zipper result becomes a NullPointerException thrown from apply.
            return ObjectHelper.requireNonNull(zipper.apply(new Object[]{t}), "The zipper returned a null value");
        }
    }

    /**
     * Holds one inner observer per source. When every source has succeeded, the zipper gets their
     * values in source order; the first error disposes the other sources and ends the zip.
     * The count left to succeed is the AtomicInteger value, and 0 means finished or disposed.
     */
    public static final class ZipCoordinator<T, R> extends AtomicInteger implements Disposable {
        public final SingleObserver<? super R> downstream;
        public final Function2<? super Object[], ? extends R> zipper;
        public final ZipObserver<T>[] observers;
        public final Object[] values;

        @SuppressWarnings("unchecked")
        public ZipCoordinator(SingleObserver<? super R> observer, int n, Function2<? super Object[], ? extends R> zipper) {
            // The counter starts at n, the number of successes still needed.
            super(n);
            this.downstream = observer;
            this.zipper = zipper;
            ZipObserver<T>[] o = new ZipObserver[n];
            for (int i = 0; i < n; i++) {
                o[i] = new ZipObserver<T>(this, i);
            }
            this.observers = o;
            this.values = new Object[n];
        }

        @Override
        public boolean isDisposed() {
            // Zero is reached after the last success as well as after dispose or an error, so a
            // finished zip also reports itself disposed.
            return get() <= 0;
        }

        @Override
        public void dispose() {
            // getAndSet ensures that only the first of competing dispose and error calls disposes
            // the inner observers.
            if (getAndSet(0) > 0) {
                for (ZipObserver<?> d : observers) {
                    d.dispose();
                }
            }
        }

        public void innerSuccess(T value, int index) {
            // Each observer writes only its own slot, and the atomic decrement that follows makes
            // every stored value visible to the thread that reaches zero.
            values[index] = value;
            // Only the success that takes the count from 1 to 0 calls the zipper, e.g. with 3
            // sources the last success to arrive triggers it whatever its index; after an error
            // has set the count to 0, a late success decrements it to -1 and is dropped.
            if (decrementAndGet() == 0) {
                R v;
                try {
                    v = ObjectHelper.requireNonNull(zipper.apply(values), "The zipper returned a null value");
                } catch (Throwable ex) {
                    Exceptions2.throwIfFatal(ex);
                    // A zipper exception or null result goes downstream as onError instead of
                    // onSuccess.
                    downstream.onError(ex);
                    return;
                }
                downstream.onSuccess(v);
            }
        }

        public void innerError(Throwable ex, int index) {
            // Only the first error while successes are still pending is delivered; the failing
            // observer is skipped because its source has already terminated.
            if (getAndSet(0) > 0) {
                for (int i = 0; i < observers.length; i++) {
                    if (i != index) {
                        observers[i].dispose();
                    }
                }
                downstream.onError(ex);
            } else {
                // Errors that arrive after the zip has ended or been disposed cannot reach
                // downstream, so they go to RxErrorLogger.
                RxErrorLogger.onError(ex);
            }
        }
    }

    public static final class ZipObserver<T> extends AtomicReference<io.reactivex.disposables.Disposable> implements SingleObserver<T> {
        public final ZipCoordinator<T, ?> parent;
        public final int index;

        public ZipObserver(ZipCoordinator<T, ?> parent, int index) {
            this.parent = parent;
            this.index = index;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // setOnce keeps the first Disposable so that dispose can cancel this source, and a
            // duplicate subscription is rejected.
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void onSuccess(T value) {
            parent.innerSuccess(value, index);
        }

        @Override
        public void onError(Throwable e) {
            parent.innerError(e, index);
        }

        public void dispose() {
            DisposableHelper.dispose(this);
        }
    }
}
