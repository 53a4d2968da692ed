/*
 * Single operator that transforms the success value of a source with mapper before passing it on.
 * subscribeActual subscribes a SingleMapObserver, which hands the upstream Disposable straight to
 * downstream, applies mapper in onSuccess, and forwards errors unchanged.
 */
package unnamed;

import io.reactivex.internal.functions.ObjectHelper;

/**
 * Maps the onSuccess item of the source SingleSource into a value of another type
 * and re-emits it.
 *
 * @param <T> the input value type
 * @param <R> the output value type
 */
public final class SingleMap<T, R> extends Single<R> {

    public final Source<? extends T> source;

    public final Function2<? super T, ? extends R> mapper;

    public SingleMap(Source<? extends T> source, Function2<? super T, ? extends R> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public void subscribeActual(final SingleObserver<? super R> t) {

        source.subscribe(new SingleMapObserver<T, R>(t, mapper));
    }

    public static final class SingleMapObserver<T, R> implements SingleObserver<T> {

        public final SingleObserver<? super R> downstream;

        public final Function2<? super T, ? extends R> mapper;

        public SingleMapObserver(SingleObserver<? super R> t, Function2<? super T, ? extends R> mapper) {
            this.downstream = t;
            this.mapper = mapper;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The upstream Disposable is passed on as is, so disposing downstream disposes the
            // source directly.
            downstream.onSubscribe(d);
        }

        @Override
        public void onSuccess(T value) {
            R v;
            try {
                // A null result becomes a NullPointerException with this message, so downstream
                // never receives null from onSuccess.
                v = ObjectHelper.requireNonNull(mapper.apply(value), "The mapper function returned a null value.");
            } catch (Throwable e) {
                Exceptions2.throwIfFatal(e);
                // A mapper failure is signalled through onError in place of onSuccess.
                onError(e);
                return;
            }

            // downstream.onSuccess sits outside the try so an exception thrown by downstream is
            // not taken for a mapper failure and reported again through onError.
            downstream.onSuccess(v);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

    }

}
