/*
 * Subscribes to two sources and emits true or false depending on whether their success values are
 * equal under ObjectHelper.equals. The two ZipObserver instances share one results array, one
 * success counter and one CompositeDisposable, each writing its value into its own slot. The
 * second success compares both slots and signals the result. The first error disposes both
 * subscriptions and is forwarded; any later error goes to RxErrorLogger instead.
 */
package unnamed;

import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.atomic.AtomicInteger;

public final class BothSucceedSingle<T> extends Single<Boolean> {

    public final Source<? extends T> first;

    public final Source<? extends T> second;

    public BothSucceedSingle(Source<? extends T> f, Source<? extends T> s) {
        this.first = f;
        this.second = s;
    }

    @Override
    public void subscribeActual(SingleObserver<? super Boolean> observer) {

        // Counts successes; onError raises it to 2, so no later success can make the count exactly
        // 2.
        AtomicInteger w = new AtomicInteger();
        Object[] r = new Object[2];

        CompositeDisposable set = new CompositeDisposable();
        // The container goes downstream before either source starts, so one dispose call cancels
        // both.
        observer.onSubscribe(set);

        first.subscribe(new ZipObserver<T>(0, set, r, observer, w));
        second.subscribe(new ZipObserver<T>(1, set, r, observer, w));
    }

    public static class ZipObserver<T> implements SingleObserver<T> {

        public final int index;
        public final SingleObserver<? super Boolean> downstream;
        public final CompositeDisposable disposable;
        public final Object[] values;
        public final AtomicInteger counter;

        public ZipObserver(int index, CompositeDisposable disposable, Object[] values, SingleObserver<? super Boolean> downstream, AtomicInteger counter) {
            this.index = index;
            this.disposable = disposable;
            this.values = values;
            this.downstream = downstream;
            this.counter = counter;
        }

        @Override
        public void onSubscribe(Disposable d) {
            disposable.add(d);
        }

        @Override
        public void onError(Throwable e) {
            // Retries until it either claims the terminal state or sees that another signal
            // already claimed it.
            for (; ; ) {
                int state = counter.get();
                if (state >= 2) {
                    // 抛出错误
                    RxErrorLogger.onError(e);
                    return;
                }
                if (counter.compareAndSet(state, 2)) {
                    disposable.dispose();
                    downstream.onError(e);
                    return;
                }
            }
        }

        @Override
        public void onSuccess(T value) {
            values[index] = value;
            // Only the second of two successes reads 2; after an error the count goes to 3, so
            // nothing further is emitted.
            if (counter.incrementAndGet() == 2) {
                downstream.onSuccess(ObjectHelper.equals(values[0], values[1]));
            }
        }
    }
}
