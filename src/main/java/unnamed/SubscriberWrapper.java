/*
 * Bridges a Disposable-based upstream to an Observer3 downstream that expects a subscription with
 * cancel and request. Only the subscription and the terminal signals are passed on.
 */
package unnamed;

import io.reactivex.internal.disposables.DisposableHelper;

public final class SubscriberWrapper<T> implements ResultObserver, DemandSubscription {
    public final Observer3<? super T> downstream;
    public Disposable upstream;

    public SubscriberWrapper(Observer3<? super T> actual) {
        this.downstream = actual;
    }

    @Override
    public void cancel() {
        this.upstream.dispose();
    }

    @Override
    public void request(long n) {
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (DisposableHelper.validate(this.upstream, d)) {
            this.upstream = d;
            this.downstream.onSubscribe(this);
        }
    }

    @Override
    public void onComplete() {
        this.downstream.onComplete();
    }

    @Override
    public void onError(Throwable t) {
        this.downstream.onError(t);
    }
}
