/*
 * Single that, on every subscription, hands the observer a disposable and then emits its stored
 * value synchronously.
 */
package unnamed;

public final class JustSingle<T> extends Single<T> {

    public final T value;

    public JustSingle(final T value) {
        this.value = value;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> s) {
        s.onSubscribe(DisposableFactory.create());
        s.onSuccess(value);
    }
}
