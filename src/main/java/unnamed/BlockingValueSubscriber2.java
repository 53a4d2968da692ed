/*
 * Each onNext overwrites value without counting down, while onError drops the value, stores the
 * error and counts down.
 */
package unnamed;

public final class BlockingValueSubscriber2<T> extends BlockingSubscriber<T> {

    @Override
    public void onNext(T value) {
        this.value = value;
    }

    @Override
    public void onError(Throwable error) {
        value = null;
        this.error = error;
        countDown();
    }
}
