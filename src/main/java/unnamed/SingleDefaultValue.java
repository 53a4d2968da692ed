/*
 * Turns a Publisher into a Single that yields the last item the source emits, or defaultValue when
 * the source completes with none. DefaultValueSubscriber requests everything and overwrites value
 * on each onNext. On completion it emits the stored item, else the default, else a
 * NoSuchElementException. Errors pass straight to the observer. The upstream field doubles as the
 * disposed flag once set to CANCELLED.
 */
package unnamed;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.NoSuchElementException;

import org.reactivestreams.Subscription;

public final class SingleDefaultValue<T> extends Single<T> {
    public final Publisher<T> source;

    public final T defaultValue;

    public SingleDefaultValue(Publisher<T> source, T defaultValue) {
        this.source = source;
        this.defaultValue = defaultValue;
    }

    @Override
    public void subscribeActual(final SingleObserver<? super T> observer) {
        source.subscribe(new DefaultValueSubscriber<T>(observer, defaultValue));
    }

    public static final class DefaultValueSubscriber<T> implements FlowableSubscriber<T>, Disposable {
        public final SingleObserver<? super T> downstream;

        public final T defaultValue;

        /**
         * Set to SubscriptionHelper.CANCELLED on dispose, error and completion, which is exactly
         * what isDisposed checks.
         */
        public Subscription upstream;

        public T value;

        public DefaultValueSubscriber(SingleObserver<? super T> downstream, T defaultValue) {
            this.downstream = downstream;
            this.defaultValue = defaultValue;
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

        @Override
        public void onSubscribe(DemandSubscription s) {
            // validate refuses a second subscription, so only the first onSubscribe is kept and
            // passed downstream.
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;
                downstream.onSubscribe(this);
                // Demand is unbounded, so the whole source is drained. Items 1, 2, 3 leave value =
                // 3, which is what completion emits.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            value = t;
        }

        @Override
        public void onError(Throwable t) {
            upstream = SubscriptionHelper.CANCELLED;
            // Drops any stored item so an error never leads to a success signal.
            value = null;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            upstream = SubscriptionHelper.CANCELLED;
            T v = value;
            // A null stored value counts as no item and falls through to the default. If the
            // default is also null, the observer gets NoSuchElementException.
            if (v != null) {
                value = null;
                downstream.onSuccess(v);
            } else {
                v = defaultValue;
                if (v != null) {
                    downstream.onSuccess(v);
                } else {
                    downstream.onError(new NoSuchElementException());
                }
            }
        }
    }
}
