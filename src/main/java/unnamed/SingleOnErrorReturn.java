/*
 * Wraps a Source so that an error from it reaches the subscriber as a success value. That value is
 * the errorMapper's result when a mapper is set, otherwise the fixed fallbackValue. Subscription
 * and success signals pass through unchanged.
 */
package unnamed;

import io.reactivex.exceptions.CompositeException;

/**
 * Signals the specified value as success in case the current Single signals an error.
 *
 * @param <T>
 *          the value type
 */
public final class SingleOnErrorReturn<T> extends Single<T> {
    public final Function2<? super Throwable, ? extends T> errorMapper;

    public final T fallbackValue;

    public final Source<? extends T> source;

    public SingleOnErrorReturn(Source<? extends T> source, Function2<? super Throwable, ? extends T> errorMapper, T fallbackValue) {
        this.source = source;
        this.errorMapper = errorMapper;
        this.fallbackValue = fallbackValue;
    }

    @Override
    public void subscribeActual(final SingleObserver<? super T> observer) {

        // Each subscription gets its own ErrorReturnObserver, which as an inner class reads the
        // mapper and fallback of this instance.
        source.subscribe(new ErrorReturnObserver(observer));

    }

    public final class ErrorReturnObserver implements SingleObserver<T> {

        public final SingleObserver<? super T> downstream;

        public ErrorReturnObserver(SingleObserver<? super T> observer) {
            this.downstream = observer;
        }

        @Override
        public void onSubscribe(Disposable d) {
            downstream.onSubscribe(d);
        }

        @Override
        public void onSuccess(T value) {
            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            T v;
            // A non-null mapper takes precedence; fallbackValue is used only when the mapper is
            // null.
            if (errorMapper != null) {
                try {
                    v = errorMapper.apply(e);
                } catch (Throwable ex) {
                    // The mapper's error first goes to Exceptions2.throwIfFatal; if that returns,
                    // the original error and the mapper's error reach downstream together in a
                    // CompositeException.
                    Exceptions2.throwIfFatal(ex);
                    downstream.onError(new CompositeException(e, ex));
                    return;
                }
            } else {
                v = fallbackValue;
            }

            // A null result, whether from the mapper or from a null fallback, becomes a
            // NullPointerException caused by the original error, so downstream never gets a null
            // success.
            if (v == null) {
                NullPointerException npe = new NullPointerException("Value supplied was null");
                npe.initCause(e);
                downstream.onError(npe);
                return;
            }

            downstream.onSuccess(v);
        }

    }
}
