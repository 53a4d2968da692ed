/*
 * Single that succeeds with the Flowable item at a zero-based index, or with defaultValue if the
 * source completes first. subscribeActual subscribes an ElementAtObserver, which requests every
 * item, counts them, and on reaching the index cancels upstream and signals success. A source that
 * ends early yields defaultValue, or NoSuchElementException when defaultValue is null. The
 * upstream field doubles as the disposed flag: it is set to SubscriptionHelper.CANCELLED on every
 * terminal path and on dispose. fuseToFlowable returns an equivalent FlowableElementAt with
 * errorOnEmpty set, passed through RxErrorLogger.onAssembly.
 */
package unnamed;


import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.fuseable.FuseToFlowable;
import io.reactivex.internal.operators.flowable.FlowableElementAt;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.NoSuchElementException;

/**
 * Emits only the element at the given index position or signals a
 * default value if specified, otherwise signals NoSuchElementException.
 *
 * @param <T> the value type of the source flowable
 */
public final class SingleElementAt<T> extends Single<T>
        implements FuseToFlowable<T> {

    public final Flowable<T> source;

    public final long index;

    public final T defaultValue;

    public SingleElementAt(Flowable<T> source, long index, T defaultValue) {
        this.source = source;
        this.index = index;
        this.defaultValue = defaultValue;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(new ElementAtObserver<T>(observer, index, defaultValue));
    }

    @Override
    public Flowable<T> fuseToFlowable() {
        return RxErrorLogger.onAssembly(new FlowableElementAt<T>(source, index, defaultValue, true));
    }

    public static final class ElementAtObserver<T> implements FlowableSubscriber<T>, Disposable {
        public final SingleObserver<? super T> downstream;
        public final long index;
        public final T defaultValue;

        public org.reactivestreams.Subscription upstream;

        public long count;

        public boolean done;

        public ElementAtObserver(SingleObserver<? super T> downstream, long index, T defaultValue) {
            this.downstream = downstream;
            this.index = index;
            this.defaultValue = defaultValue;
        }

        @Override
        public void onSubscribe(org.reactivestreams.Subscription s) {
            if (SubscriptionHelper.validate(upstream, s)) {
                this.upstream = s;

                // Downstream receives this observer as its Disposable before any request is made,
                // so it can dispose before items flow.
                downstream.onSubscribe(this);

                // The request is unbounded because the position is only found by counting every
                // item up to the index.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            // Example: with index 1, the first item moves count from 0 to 1 and the second item
            // matches.
            long i = count;
            if (i == index) {
                done = true;
                upstream.cancel();
                // Storing CANCELLED makes isDisposed return true from here on.
                upstream = SubscriptionHelper.CANCELLED;
                downstream.onSuccess(t);
                return;
            }
            count = i + 1;
        }

        @Override
        public void onError(Throwable t) {
            // Errors after success or termination cannot reach the single downstream and go to
            // RxErrorLogger.
            if (done) {
                RxErrorLogger.onError(t);
                return;
            }
            done = true;
            upstream = SubscriptionHelper.CANCELLED;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            // Marked before the done check, so isDisposed reports true after any completion, even
            // one that follows a success.
            upstream = SubscriptionHelper.CANCELLED;
            if (!done) {
                done = true;
                T v = defaultValue;
                if (v != null) {
                    downstream.onSuccess(v);
                } else {
                    downstream.onError(new NoSuchElementException());
                }
            }
        }

        @Override
        public void dispose() {
            upstream.cancel();
            upstream = SubscriptionHelper.CANCELLED;
        }

        @Override
        public boolean isDisposed() {
            return upstream == SubscriptionHelper.CANCELLED;
        }
    }
}
