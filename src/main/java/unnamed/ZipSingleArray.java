package unnamed;

import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.operators.single.SingleZipArray;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ZipSingleArray<T, R> extends Single<R> {
    public final Iterable<? extends Source<? extends T>> sources;
    public final Function2<? super Object[], ? extends R> zipper;

    public ZipSingleArray(Iterable<? extends Source<? extends T>> sources, Function2<? super Object[], ? extends R> zipper) {
        this.sources = sources;
        this.zipper = zipper;
    }

    @Override
    public void subscribeActual(SingleObserver<? super R> observer) {
        // Sources are collected before subscribing so the count is known up front; it decides
        // between the error, single-source and coordinator paths.
        Source[] sources = new Source[8];
        int count = 0;
        try {
            Iterator it = this.sources.iterator();
            while(it.hasNext()) {
                Source si = (Source)it.next();
                if (si == null) {
                    DisposableFactory.error(new NullPointerException("One of the sources is null"), observer);
                    return;
                }

                if (count == sources.length) {
                    // The array grows by a quarter each time it fills, so 8 slots become 10, then
                    // 12.
                    sources = Arrays.copyOf(sources, count + (count >> 2));
                }

                sources[count++] = si;
            }
        } catch (Throwable ex) {
            Exceptions2.throwIfFatal(ex);
            // Any failure while iterating is delivered to the observer as an error and nothing is
            // subscribed.
            DisposableFactory.error(ex, observer);
            return;
        }

        if (count == 0) {
            // An empty source list ends with NoSuchElementException, and the zipper is never
            // called.
            DisposableFactory.error(new NoSuchElementException(), observer);
            return;
        }
        // a single source is mapped directly, without a coordinator
        if (count == 1) {
            sources[0].subscribe(new SingleMap.SingleMapObserver(observer, new SingleZipMapper()));
            return;
        }

        SingleZipArray.ZipCoordinator<T, R> parent = new SingleZipArray.ZipCoordinator(observer, count, zipper);
        // The observer gets the coordinator before any source is subscribed, so it can dispose it
        // midway. The loop then stops subscribing the remaining sources.
        observer.onSubscribe(parent);

        for (int i = 0; i < count; ++i) {
            if (parent.isDisposed()) {
                return;
            }
            sources[i].subscribe(parent.observers[i]);
        }

    }

    /**
     * Wraps the lone value in a one-element array, so the zipper sees the same shape as with
     * several sources. A null result becomes an error.
     */
    public final class SingleZipMapper implements Function2<T, R> {
        @Override
        public R apply(T t) throws Exception {
            return ObjectHelper.requireNonNull(zipper.apply(new Object[]{t}), "The zipper returned a null value");
        }
    }
}
