/*
 * Observable operator that passes on only the upstream item at a zero-based index, or falls back
 * when the source ends early. subscribeActual wraps each downstream Observer in an
 * ElementAtMaybeObserver, which counts items and, on reaching the index, disposes upstream, emits
 * that item and completes. If upstream completes first, it emits defaultValue when non-null,
 * errors with NoSuchElementException when defaultValue is null and errorOnEmpty is set, and
 * otherwise just completes. The done flag gates onNext, onError and onComplete, so downstream sees
 * a single terminal signal.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.NoSuchElementException;

/**
 * emits the nth item from the upstream Observable or a default value if the specified index is out of bounds.
 *
 * @param <T> the value type
 */
public final class ElementAtMaybe<T> extends SingleUpstreamOperator<T, T> {
    public final long index;

    public final T defaultValue;

    public final boolean errorOnEmpty;

    public ElementAtMaybe(ObservableSource<T> source,
                          long index, T defaultValue, boolean errorOnEmpty) {
        super(source);
        this.index = index;
        this.defaultValue = defaultValue;
        this.errorOnEmpty = errorOnEmpty;
    }

    @Override
    public void subscribeActual(Observer<? super T> t) {
        upstream.subscribe(new ElementAtMaybeObserver<T>(t, index, defaultValue, errorOnEmpty));
    }

    public static final class ElementAtMaybeObserver<T> implements StreamObserver<T>, Disposable {

        public final Observer<? super T> downstream;

        public final long index;

        public final T defaultValue;

        public final boolean errorOnEmpty;

        public Disposable upstream;

        /**
         * Number of items seen so far, which is also the index of the next item to arrive.
         */
        public long count;

        public boolean done;

        public ElementAtMaybeObserver(Observer<? super T> actual, long index,
                                      T defaultValue, boolean errorOnEmpty) {
            this.downstream = actual;
            this.index = index;
            this.defaultValue = defaultValue;
            this.errorOnEmpty = errorOnEmpty;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second Disposable while one is already held, so only the first
            // subscription is kept.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                // Passing this observer downstream routes downstream disposal to upstream through
                // dispose().
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            long c = count;
            // Example: with index 2, the items at counts 0 and 1 only advance count, and the third
            // item is emitted; a negative index never matches, so such a stream ends through
            // onComplete.
            if (c == index) {
                // done is set before disposing and emitting, so any late upstream signal is
                // dropped or, for errors, sent to RxErrorLogger.
                done = true;
                upstream.dispose();
                downstream.onNext(t);
                downstream.onComplete();
                return;
            }
            count = c + 1;
        }

        @Override
        public void onError(Throwable e) {
            // An error after the element was emitted, or after another terminal signal, cannot
            // reach downstream any more and goes to the global error logger.
            if (done) {
                RxErrorLogger.onError(e);
                return;
            }
            done = true;
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            if (!done) {
                done = true;
                T v = defaultValue;

                // A null defaultValue with errorOnEmpty false yields a plain empty completion.
                if (v == null && errorOnEmpty) {
                    downstream.onError(new NoSuchElementException());
                } else {
                    if (v != null) {
                        downstream.onNext(v);
                    }

                    downstream.onComplete();
                }
            }
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}
