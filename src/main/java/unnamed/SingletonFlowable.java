package unnamed;

import io.reactivex.internal.subscriptions.ScalarSubscription;

/**
 * call() returns the held value directly, so it can be read without subscribing.
 */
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
        // ScalarSubscription emits the value once it is requested, then completes.
        s.onSubscribe(new ScalarSubscription<T>(s, value));
    }
}
