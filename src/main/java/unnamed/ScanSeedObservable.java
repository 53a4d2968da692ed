/*
 * A Single whose subscription first creates a fresh seed from seedSupplier. It then subscribes the
 * Publisher source with a ReduceWithSeed.ReduceSeedObserver that holds the observer, the
 * accumulator and that seed.
 */
package unnamed;

import io.reactivex.functions.BiFunction;
import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.concurrent.Callable;

public final class ScanSeedObservable<T, R> extends Single<R> {
    public final Publisher<T> source;
    public final Callable<R> seedSupplier;
    public final BiFunction<R, ? super T, R> accumulator;

    public ScanSeedObservable(Publisher<T> source, Callable<R> seedSupplier, BiFunction<R, ? super T, R> accumulator) {
        this.source = source;
        this.seedSupplier = seedSupplier;
        this.accumulator = accumulator;
    }

    @Override
    public void subscribeActual(SingleObserver<? super R> observer) {
        R seed;
        try {
            // A null or throwing seedSupplier stops the subscription before it starts.
            // Exceptions2.throwIfFatal examines the error, the error is passed with the observer
            // to DisposableFactory.error, and the source is never subscribed.
            seed = ObjectHelper.requireNonNull(this.seedSupplier.call(), "The seedSupplier returned a null value");
        } catch (Throwable error) {
            Exceptions2.throwIfFatal(error);
            DisposableFactory.error(error, observer);
            return;
        }

        this.source.subscribe(new ReduceWithSeed.ReduceSeedObserver<T, R>(observer, this.accumulator, seed));
    }
}
