/*
 * Adapts a Publisher into an Observable. Each subscribeActual call subscribes the source again
 * with a new PublisherSubscriber, which forwards items, errors and completion unchanged to the
 * observer. On subscription it requests Long.MAX_VALUE, which is an unbounded demand, and
 * disposing the observer cancels the subscription.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

/**
 * Wraps a Publisher instance and calls its subscribe method for
 * each incoming observer.
 *
 * @param <T> the element type of the flow
 */
public final class FlowableFromPublisher<T> extends Observable<T> {

    public final Publisher<? extends T> source;

    public FlowableFromPublisher(Publisher<? extends T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        source.subscribe(new PublisherSubscriber<T>(observer));
    }

    public static final class PublisherSubscriber<T> implements FlowableSubscriber<T>, Disposable {

        public final Observer<? super T> downstream;

        public org.reactivestreams.Subscription upstream;

        public PublisherSubscriber(Observer<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(final DemandSubscription s) {
            // validate rejects a second subscription while upstream is already set, so the
            // downstream gets onSubscribe only once.
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;
                // Downstream gets onSubscribe before the demand is requested, so it is ready, and
                // can dispose, before the first item arrives.
                downstream.onSubscribe(this);
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            upstream.cancel();
            // isDisposed compares against this CANCELLED marker, so it reports true only after
            // dispose has run.
            upstream = SubscriptionHelper.CANCELLED;
        }

        @Override
        public boolean isDisposed() {
            return upstream == SubscriptionHelper.CANCELLED;
        }
    }
}
