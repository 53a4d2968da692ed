/*
 * Observable operator that passes each upstream item through mapper and rejects null results, with
 * support for operator fusion. subscribeActual wraps the downstream observer in MapSubscriber and
 * subscribes it to upstream. In fused mode the subscriber forwards null as a drain signal and maps
 * items as the downstream polls them.
 */
package unnamed;

import io.reactivex.internal.observers.BasicFuseableObserver;

import io.reactivex.Observer;
import io.reactivex.internal.functions.ObjectHelper;

public final class MapMaybe<T, U> extends SingleUpstreamOperator<T, U> {

    public final Function2<? super T, ? extends U> mapper;

    public MapMaybe(ObservableSource<T> source, Function2<? super T, ? extends U> mapper) {
        super(source);
        this.mapper = mapper;
    }

    @Override
    public void subscribeActual(Observer<? super U> observer) {
        upstream.subscribe(new MapSubscriber<T, U>(observer, mapper));
    }

    public static final class MapSubscriber<T, U> extends BasicFuseableObserver<T, U> {

        public final Function2<? super T, ? extends U> mapper;

        public MapSubscriber(Observer<? super U> observer, Function2<? super T, ? extends U> mapper) {
            super(observer);
            this.mapper = mapper;
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            // In fused mode a null onNext tells the downstream to call poll, where the mapping
            // happens.
            if (sourceMode != 0) {
                downstream.onNext(null);
                return;
            }

            U v;
            try {
                v = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper function returned a null value.");
            } catch (Throwable ex) {
                // fail disposes the upstream and reports the error downstream; the done check then
                // drops later items.
                fail(ex);
                return;
            }

            downstream.onNext(v);
        }

        @Nullable3
        @Override
        public U poll() throws Exception {
            Object o = qd.poll();
            // A null from the queue means empty and is returned as is; the mapper runs only on
            // real items.
            return o != null ? ObjectHelper.requireNonNull(mapper.apply((T) o), "The mapper function returned a null value.") : null;
        }

        @Override
        public int requestFusion(int mode) {
            // Fusion is granted only when the request lacks the async boundary flag, since
            // otherwise the mapper would run on the polling thread.
            return transitiveBoundaryFusion(mode);
        }
    }
}
