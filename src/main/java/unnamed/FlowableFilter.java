/*
 * Passes on only the upstream values the predicate accepts, testing them either in onNext or, when
 * fusion is negotiated, inside poll. A predicate failure in onNext goes to fail, which ends the
 * stream with that error.
 */
package unnamed;

import io.reactivex.internal.observers.BasicFuseableObserver;

import io.reactivex.Observer;
import io.reactivex.functions.Predicate;

/**
 * Filters out upstream values that doesn't satisfy the given predicate.
 *
 * @param <T> the value type
 */
public final class FlowableFilter<T> extends SingleUpstreamOperator<T, T> {

    public final Predicate<? super T> predicate;

    public FlowableFilter(ObservableSource<T> source, Predicate<? super T> predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        upstream.subscribe(new FilterSubscriber<>(observer, predicate));
    }

    public static final class FilterSubscriber<T> extends BasicFuseableObserver<T, T> {

        public final Predicate<? super T> predicate;

        public FilterSubscriber(Observer<? super T> actual, Predicate<? super T> predicate) {
            super(actual);
            this.predicate = predicate;
        }

        @Override
        public void onNext(T t) {
            // In fused mode onNext only signals that values are ready, so null is forwarded and
            // the test happens in poll instead.
            if (sourceMode != 0) {
                downstream.onNext(null);
                return;
            }

            boolean b;

            try {
                b = predicate.test(t);
            } catch (Throwable e) {
                fail(e);
                return;
            }
            if (b) {
                downstream.onNext(t);
            }
        }

        @Override
        public int requestFusion(int mode) {
            // Passes the fusion request upstream but refuses it when the boundary flag is set, so
            // fusion does not move the predicate onto another thread.
            return transitiveBoundaryFusion(mode);
        }

        @Nullable3
        @Override
        public T poll() throws Exception {
            // Keeps pulling until a value passes or null comes back, meaning nothing is ready now;
            // a predicate exception propagates to the caller of poll.
            for (;;) {
                T v = qd.poll();
                if (v == null || predicate.test(v)) {
                    return v;
                }
            }
        }
    }
}
