/*
 * Wraps a Flowable source so that callbacks run when a subscription arrives, when demand is
 * requested and when the subscription is cancelled. subscribeActual subscribes an
 * OnSubscribeSubscriber to the source. That subscriber passes itself downstream as the
 * subscription, so downstream request and cancel calls reach it before going upstream. Its
 * upstream field doubles as the cancelled flag: once it holds SubscriptionHelper.CANCELLED,
 * completion is dropped and errors go to RxErrorLogger instead of downstream.
 */
package unnamed;

import io.reactivex.functions.LongConsumer;


import io.reactivex.internal.subscriptions.EmptySubscription;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

public final class DoOnSubscribeFlowable<T> extends SourceOperator<T, T> {

    public final ConsumerCallback<? super DemandSubscription> onSubscribe;

    public final LongConsumer onRequest;

    public final ThrowingRunnable onCancel;

    public DoOnSubscribeFlowable(Flowable<T> source,
                                 ConsumerCallback<? super DemandSubscription> onSubscribe,
                                 LongConsumer onRequest,
                                 ThrowingRunnable onCancel
    ) {
        super(source);
        this.onSubscribe = onSubscribe;
        this.onRequest = onRequest;
        this.onCancel = onCancel;
    }

    @Override
    public void subscribeActual(Observer3<? super T> s) {
        source.subscribe(new OnSubscribeSubscriber<T>(s, onSubscribe, onRequest, onCancel));
    }

    public static final class OnSubscribeSubscriber<T> implements FlowableSubscriber<T>, DemandSubscription {

        public final Observer3<? super T> downstream;

        public final ConsumerCallback<? super DemandSubscription> onSubscribeAction;

        public final ThrowingRunnable onCancelAction;

        public final LongConsumer onRequestAction;

        /**
         * Null until onSubscribe accepts a subscription; set to CANCELLED by cancel() or by a
         * failing onSubscribe callback.
         */
        public org.reactivestreams.Subscription upstream;

        public OnSubscribeSubscriber(Observer3<? super T> downstream,
                              ConsumerCallback<? super DemandSubscription> onSubscribeAction,
                              LongConsumer onRequestAction,
                              ThrowingRunnable onCancelAction) {
            this.downstream = downstream;
            this.onSubscribeAction = onSubscribeAction;
            this.onCancelAction = onCancelAction;
            this.onRequestAction = onRequestAction;
        }

        @Override
        public void onSubscribe(DemandSubscription s) {
            // If the callback throws, fatal errors are rethrown. Otherwise the incoming
            // subscription is cancelled, the error and the downstream are handed to
            // EmptyDemandSubscription.error, and this subscriber is never passed downstream.
            try {
                onSubscribeAction.accept(s);
            } catch (Throwable ex) {
                Exceptions2.throwIfFatal(ex);
                s.cancel();
                upstream = SubscriptionHelper.CANCELLED;
                EmptyDemandSubscription.error(ex, downstream);
                return;
            }

            // validate accepts only the first subscription, so a repeated onSubscribe neither
            // replaces upstream nor reaches downstream again.
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            if (upstream != SubscriptionHelper.CANCELLED) {
                downstream.onError(t);
            } else {
                RxErrorLogger.onError(t);
            }
        }

        @Override
        public void onComplete() {
            if (upstream != SubscriptionHelper.CANCELLED) {
                downstream.onComplete();
            }
        }

        @Override
        public void request(long n) {
            // A failing onRequest callback is logged, and the request is still forwarded upstream.
            try {
                onRequestAction.accept(n);
            } catch (Throwable ex) {
                Exceptions2.throwIfFatal(ex);
                RxErrorLogger.onError(ex);
            }

            upstream.request(n);
        }

        @Override
        public void cancel() {
            org.reactivestreams.Subscription s = upstream;
            // Marking CANCELLED before running the callback makes a second cancel do nothing, and
            // the upstream is cancelled even if the callback throws.
            if (s != SubscriptionHelper.CANCELLED) {
                upstream = SubscriptionHelper.CANCELLED;
                try {
                    onCancelAction.run();
                } catch (Throwable ex) {
                    Exceptions2.throwIfFatal(ex);
                    RxErrorLogger.onError(ex);
                }
                s.cancel();
            }
        }
    }
}
