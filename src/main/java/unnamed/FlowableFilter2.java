/*
 * Relays source items downstream while the predicate holds, and ends the stream at the first item
 * that fails it: that item is dropped, the source is cancelled and downstream completes. For
 * example, with source 1, 2, 5, 3 and predicate x < 4, downstream receives 1 and 2, then
 * onComplete. FilterSubscriber sits between the two and passes request and cancel straight
 * upstream. Its done flag blocks any signal after the first terminal one.
 */
package unnamed;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.plugins.RxJavaPlugins;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class FlowableFilter2<T> extends Flowable<T> {
    public final Flowable<T> source;

    public final Predicate<? super T> predicate;

    public FlowableFilter2(Flowable<T> source, Predicate<? super T> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(Subscriber<? super T> observer) {
        source.subscribe(new FilterSubscriber<T>(observer, predicate));
    }

    public static final class FilterSubscriber<T> implements FlowableSubscriber<T>, Subscription {

        public final Predicate<? super T> predicate;

        public final Subscriber<? super T> downstream;

        public Subscription upstream;

        public boolean done;

        public FilterSubscriber(Subscriber<? super T> actual, Predicate<? super T> predicate) {
            this.downstream = actual ;
            this.predicate = predicate;
        }

        @Override
        public void onSubscribe(Subscription s) {
            // A second subscription is rejected: validate cancels it and reports the problem to
            // RxJavaPlugins.
            if (SubscriptionHelper.validate(upstream, s)) {
                upstream = s;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            boolean b;

            try {
                b = predicate.test(t);
            } catch (Throwable e) {
                // Fatal errors are rethrown. Other errors cancel the source before the error goes
                // downstream, so the source stops emitting.
                Exceptions.throwIfFatal(e);
                upstream.cancel();
                onError(e);
                return;
            }

            // 条件不满足时结束
            if (!b) {
                done = true;
                upstream.cancel();
                downstream.onComplete();
                return;
            }
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            // An error that arrives after termination, including after the early completion in
            // onNext, goes to the global handler rather than downstream.
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;

            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;

            downstream.onComplete();
        }

        @Override
        public void cancel() {
            upstream.cancel();
        }

        @Override
        public void request(long n) {
            // Requests pass through unchanged, so the item that fails the predicate still uses up
            // one unit of demand.
            upstream.request(n);
        }
    }
}
