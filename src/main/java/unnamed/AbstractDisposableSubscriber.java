/*
 * Holds one upstream subscription in an atomic reference so a subscriber can cancel itself and
 * report whether it is cancelled. onSubscribe stores the subscription only once and then runs
 * onStart, which by default requests Long.MAX_VALUE items. cancel and dispose both go through
 * SubscriptionHelper.cancel, after which isDisposed returns true.
 */
package unnamed;

import io.reactivex.internal.util.EndConsumerHelper;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 可以自取消订阅的订阅者
 */
public abstract class AbstractDisposableSubscriber<T> implements FlowableSubscriber<T>, Disposable {

    public final AtomicReference<org.reactivestreams.Subscription> upstream = new AtomicReference<org.reactivestreams.Subscription>();

    @Override
    public final void onSubscribe(DemandSubscription s) {
        if (EndConsumerHelper.setOnce(upstream, s, getClass())) {
            onStart();
        }
    }

    /**
     * 取消订阅
     */
    public final void cancel() {
        dispose();
    }

    /**
     * 取消订阅
     */
    @Override
    public final void dispose() {
        SubscriptionHelper.cancel(upstream);
    }

    /**
     * 判断该连接是否被取消
     * @return 是否被取消
     */
    @Override
    public final boolean isDisposed() {
        return upstream.get() == SubscriptionHelper.CANCELLED;
    }

    /**
     * Called once the upstream sets a Subscription on this AbstractDisposableSubscriber
     */
    public void onStart() {
        upstream.get().request(Long.MAX_VALUE);
    }

    /**
     * 请求数据
     * @param n 请求的数量
     */
    public final void request(long n) {
        // Precondition: onSubscribe must already have stored a subscription, because before that
        // the reference holds null.
        upstream.get().request(n);
    }
}
