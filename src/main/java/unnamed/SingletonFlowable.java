/*
 * Flowable that holds one fixed value and offers it directly through call(). For each subscriber
 * it emits the value followed by completion, but only once demand arrives.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class SingletonFlowable<T> extends Flowable<T> implements ResultCallable<T> {

    public final T value;

    public SingletonFlowable(T value) {
        this.value = value;
    }

    @Override
    public T call() {
        return value;
    }

    @Override
    public void subscribeActual(Observer3<? super T> s) {
        s.onSubscribe(new ScalarSubscription<T>(s, value));
    }

    /**
     * 第一次有效的请求时发出唯一的值并完成；取消后不再发出
     */
    public static final class ScalarSubscription<T> extends AtomicInteger implements DemandSubscription {
        /**
         * Subscription state starts at NO_REQUEST and moves to REQUESTED on the first positive
         * request, or to CANCELLED.
         */
        public static final int NO_REQUEST = 0;
        public static final int REQUESTED = 1;
        public static final int CANCELLED = 2;

        public final Observer3<? super T> subscriber;
        public final T value;

        public ScalarSubscription(Observer3<? super T> subscriber, T value) {
            this.subscriber = subscriber;
            this.value = value;
        }

        @Override
        public void request(long n) {
            if (n <= 0) {
                return;
            }
            // The compare-and-set lets exactly one request emit, even under concurrent calls; e.g.
            // request(1) then request(5) emits once, and a cancel before any request makes it
            // fail.
            if (compareAndSet(NO_REQUEST, REQUESTED)) {
                subscriber.onNext(value);
                // A cancel issued from inside onNext suppresses onComplete.
                if (get() != CANCELLED) {
                    subscriber.onComplete();
                }
            }
        }

        @Override
        public void cancel() {
            set(CANCELLED);
        }
    }
}
