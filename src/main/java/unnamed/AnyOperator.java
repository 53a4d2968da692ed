/*
 * Reports whether any upstream value passes a predicate, as a single Boolean. The operator wraps
 * each downstream observer in an AnySubscriber, which sits between upstream and downstream. It
 * tests values until one matches, then cancels upstream and emits true. If upstream completes with
 * no match it emits false, and errors are passed through.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;
import io.reactivex.functions.Predicate;

import io.reactivex.internal.disposables.DisposableHelper;

public final class AnyOperator<T> extends SingleUpstreamOperator<T, Boolean> {
    public final Predicate<? super T> predicate;

    public AnyOperator(ObservableSource<T> source, Predicate<? super T> predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(Observer<? super Boolean> observer) {
        // Each subscription gets a fresh AnySubscriber, so the done flag is kept per subscriber.
        upstream.subscribe(new AnySubscriber<T>(observer, predicate));
    }

    /**
     * AnySubscriber is also the Disposable handed downstream, so downstream disposal goes straight
     * to upstream.
     */
    public static final class AnySubscriber<T> implements StreamObserver<T>, Disposable {

        public final Observer<? super Boolean> downstream;

        public final Predicate<? super T> predicate;

        public Disposable upstream;

        /**
         * Set once a terminal event is sent, so later signals from upstream are ignored or only
         * logged.
         */
        public boolean done;

        public AnySubscriber(Observer<? super Boolean> downstream, Predicate<? super T> predicate) {
            this.downstream = downstream;
            this.predicate = predicate;
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Only the first subscription is accepted; a repeated onSubscribe is rejected by the
            // helper.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            if (done) {
                return;
            }

            boolean b;
            try {
                b = predicate.test(value);
            } catch (Throwable e) {
                // Fatal errors are rethrown; other predicate failures cancel upstream before the
                // error is reported.
                Exceptions2.throwIfFatal(e);
                upstream.dispose();
                onError(e);
                return;
            }
            // With values 1, 2, 3 and predicate x > 1, the value 2 emits true and completes, and 3
            // is never tested.
            if (b) {
                done = true;
                upstream.dispose();

                downstream.onNext(true);
                downstream.onComplete();
            }
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                // An error that arrives after the result goes to the global handler, so downstream
                // sees just one terminal event.
                RxErrorLogger.onError(e);
                return;
            }
            done = true;

            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            // Completion with no match means false.
            if (!done) {
                done = true;
                downstream.onNext(false);
                downstream.onComplete();
            }
        }
    }
}
