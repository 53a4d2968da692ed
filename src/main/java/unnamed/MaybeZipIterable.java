/*
 * Maybe that combines the values of an iterable of sources into one result through zipper. The
 * sources are first copied into an array. A null source or an iteration failure signals an error,
 * no sources completes empty, one source is mapped directly, and two or more are handed to
 * MaybeZipArray.
 */
package unnamed;

import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;

import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.operators.maybe.MaybeMap;
import io.reactivex.internal.operators.maybe.MaybeZipArray;

import java.util.Arrays;
import java.util.Iterator;

public final class MaybeZipIterable<T, R> extends Maybe<R> {

    public final Iterable<? extends ValueSource<? extends T>> sources;
    public final Function2<? super Object[], ? extends R> zipper;

    public MaybeZipIterable(Iterable<? extends ValueSource<? extends T>> sources, Function2<? super Object[], ? extends R> zipper) {
        this.sources = sources;
        this.zipper = zipper;
    }

    @Override
    public void subscribeActual(MaybeObserver<? super R> observer) {
        // Initial capacity is 8, and a full array grows by a quarter, so it goes 8, 10, 12, 15, 18
        // as sources arrive.
        ValueSource<? extends T>[] a = new ValueSource[8];
        ValueSource<? extends T>[] b;
        int n = 0;
        try {
            for(ValueSource<? extends T> p : sources) {
                if (p == null) {
                    EmptyDisposable.error(new NullPointerException("One of the sources is null"), observer);
                    return;
                }
                if (n == a.length) {
                    b = Arrays.copyOf(a, n + (n >> 2));
                } else {
                    b = a;
                }
                b[n++] = p;
                a = b;
            }
        } catch (Throwable ex) {
            // Fatal errors are rethrown; any other error is sent to the observer as onError.
            Exceptions2.throwIfFatal(ex);
            EmptyDisposable.error(ex, observer);
            return;
        }

        if (n == 0) {
            EmptyDisposable.complete(observer);
            return;
        }

        if (n == 1) {
            // A single source skips the zip coordinator: its value is wrapped in a one-element
            // array before zipper is called.
            new MaybeMap<T, R>((ValueSource<T>) a[0], new ZipArrayMapper()).subscribe(observer);
            return;
        }
        // MaybeZipArray's coordinator subscribes the sources in order, stopping once disposed,
        // and zips their values.
        new MaybeZipArray<T, R>(Arrays.copyOf(a, n), zipper).subscribe(observer);
    }

    /**
     * Adapter that calls zipper with a one-element array and fails on a null result.
     */
    public final class ZipArrayMapper implements Function2<T, R> {
        @Override
        public R apply(T t) throws Exception {
            return ObjectHelper.requireNonNull(zipper.apply(new Object[]{t}), "The zipper returned a null value");
        }
    }
}
